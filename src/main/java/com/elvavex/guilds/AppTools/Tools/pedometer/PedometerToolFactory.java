/*
 * Builds the ToolInfo entry for the step-counter tool from a Persian title, an icon, a Persian
 * description, the value 1, a fresh fragment and a tag.
 */
package com.elvavex.guilds.AppTools.Tools.pedometer;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class PedometerToolFactory {

    public static ToolInfo createPedometerTool() {
        return new ToolInfo("گام شمار",
                R.drawable.pedometer_icon,
                "توسط این ابزار گام های شما را شمرده و نمایش می دهد.",
                1,
                new PedometerToolFragment(),
                "ELVAVEX_PEDOMETER_TOOL_FRAGMENT");
    }
}
