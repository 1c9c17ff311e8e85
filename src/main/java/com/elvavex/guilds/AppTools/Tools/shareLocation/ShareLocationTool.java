/*
 * Registers the location sharing tool by building a ToolInfo that carries its title, icon,
 * description text and a new ShareLocationToolFragment.
 */
package com.elvavex.guilds.AppTools.Tools.shareLocation;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class ShareLocationTool {

    public static ToolInfo create() {

       return new ToolInfo("ارسال موقعیت",
               R.drawable.place_icon,
               "توسط این ابزار می توانید موقعیت جغرافیایی حال حاضر خود را با دوستان خود به اشتراک بگذارید.",
               1,
               new ShareLocationToolFragment(),
               "ELVAVEX_SHARE_LOCATION_TOOL_FRAGMENT");

    }

}
