/*
 * Registers the road traffic tool by building a ToolInfo with its title, icon, empty description
 * and a new RoadTrafficFragment.
 */
package com.elvavex.guilds.AppTools.Tools.roadTraffic;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class RoadTrafficTool {

    public static ToolInfo create() {

        return new ToolInfo("ترافیک راه ها",
                R.drawable.traffic_icon,
                "",
                1,
                new RoadTrafficFragment(),
                "ELVAVEX_TRAFFIC_TOOL_FRAGMENT");

    }

}
