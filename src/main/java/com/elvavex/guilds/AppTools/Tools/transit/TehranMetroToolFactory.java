/*
 * Builds the ToolInfo entry whose fragment is a TransitMapFragment for index 0 of IMAGE_URLS,
 * registered under its own fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.transit;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class TehranMetroToolFactory {

    public static ToolInfo create() {
        return new ToolInfo("مترو تهران", R.drawable.metro_icon, "", 1,
                TransitMapFragment.newInstance(0), "ELVAVEX_TEHRAN_METRO_TOOL_FRAGMENT");
    }

}
