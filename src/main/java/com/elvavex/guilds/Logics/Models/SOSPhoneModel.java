/*
 * The emergency phone list that getSOSPhones returns.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class SOSPhoneModel {
    public List<SOSPhoneItemModel> items;
}
