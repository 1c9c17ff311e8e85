/*
 * Builds the ToolInfo entry whose fragment is a TransitMapFragment for index 1 of IMAGE_URLS,
 * registered under its own fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.transit;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class TehranBrtToolFactory {

    public static ToolInfo create() {
        return new ToolInfo("پایانه مسافربری", R.drawable.bus_icon, "", 1,
                TransitMapFragment.newInstance(1), "ELVAVEX_TEHRAN_BRT_TOOL_FRAGMENT");
    }

}
