/*
 * Builds the ToolInfo entry for the emergency phone list tool from a title, an icon, a
 * description, the value 1, a fresh fragment and a tag.
 */
package com.elvavex.guilds.AppTools.Tools.phonenumbers;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class PhoneNumbersToolFactory {

    public static ToolInfo createPhoneNumbersTool() {
        return new ToolInfo("تلفن های ضروری",
                R.drawable.rss_icon,
                "تلفن های ضروری.",
                1,
                new PhoneNumbersToolFragment(),
                "ELVAVEX_PHONE_NUMBERS_TOOL_FRAGMENT");
    }
}
