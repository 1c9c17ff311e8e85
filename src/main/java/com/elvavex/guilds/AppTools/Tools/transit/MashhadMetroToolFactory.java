/*
 * Builds the ToolInfo entry whose fragment is a TransitMapFragment for index 2 of IMAGE_URLS,
 * registered under its own fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.transit;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class MashhadMetroToolFactory {

    public static ToolInfo create() {
        return new ToolInfo("مترو مشهد", R.drawable.metro_icon, "", 1,
                TransitMapFragment.newInstance(2), "ELVAVEX_MASHHAD_METRO_TOOL_FRAGMENT");
    }

}
