/*
 * Registers the Tehran traffic tool by building a ToolInfo with its title, icon, empty description
 * and a new TehranTrafficFragment.
 */
package com.elvavex.guilds.AppTools.Tools.tehranTraffic;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class TehranTrafficTool {

    public static ToolInfo create() {

        return new ToolInfo("ترافیک تهران",
                R.drawable.traffic_icon,
                "",
                1,
                new TehranTrafficFragment(),
                "ELVAVEX_TRAFFIC_TEHRAN_TOOL_FRAGMENT");

    }

}
