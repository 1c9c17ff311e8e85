/*
 * Builds the ToolInfo entry for the salavat counter tool from a Persian title, an icon, a
 * description of the saved count, the value 4, a fresh fragment and a tag.
 */
package com.elvavex.guilds.AppTools.Tools.salavatcounter;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class SalavatCounterToolFactory {

    public static ToolInfo createSalavatCounterTool() {
        return new ToolInfo("صلوات شمار",
                R.drawable.counter_icon,
                "ابزار ساده صلوات شمار با امکان نگهداری تعداد صلوات های شمرده شده بعد از بسته شدن برنامه.",
                4,
                new SalavatCounterToolFragment(),
                "ELVAVEX_SALAVAT_COUNTER_TOOL_FRAGMENT");
    }
}
