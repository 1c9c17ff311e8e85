/*
 * Registers the gas station tool as a ToursFragment list built with 2 and false, together with its
 * title, icon, description, the value 1 and a fixed fragment tag.
 */
package com.elvavex.guilds.AppTools.Tools.gasstation;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.AppTools.Tools.ToursFragment;

public class GasStationToolFactory {
    public static ToolInfo createGasStationTool() {
        return new ToolInfo("پمپ بنزین ها", R.drawable.gas_station_icon, "در این بخش می " +
                "توانید لیستی از تور های مسافرتی موجود را مشاهده نمایید.", 1,
                ToursFragment.newInstance(2, false), "ELVAVEX_GAS_STATION_TOOL_FRAGMENT");
    }
}
