/*
 * Contact details of a place: address, phone and fax numbers, post box, web address, email and
 * social links.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class ContactInfoModel {
    public String address;
    public String cellPhoneNumber;
    public List<String> phoneNumbers;
    public String cityCode;
    public String fax;
    public String p_O_Box;
    public String webUrl;
    public String email;
    public String facebookUrl;
    public String twitterUrl;
    public String googlePlusUrl;
    public String instagramUrl;
}
