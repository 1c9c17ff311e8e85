/*
 * Builds the ToolInfo for the distance tool from a Persian title and description, the distance
 * icon, a new DistanceToolFragment and a fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.distance;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class DistanceToolFactory {
    public static ToolInfo create() {
        return new ToolInfo("محاسبه فاصله",
                R.drawable.distance_icon,
                "در این بخش می توانید فاصله\u200cی بین ۲ شهر را بدست آوید.", 1,
                new DistanceToolFragment(),
                "ELVAVEX_DISTANCES_TOOL_FRAGMENT");
    }

}
