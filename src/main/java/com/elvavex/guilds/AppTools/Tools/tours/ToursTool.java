/*
 * Registers the travel tours tool by building a ToolInfo with its title, icon, description and a
 * ToursFragment from newInstance(1, false).
 */
package com.elvavex.guilds.AppTools.Tools.tours;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.AppTools.Tools.ToursFragment;

public class ToursTool {

    public static ToolInfo create() {

        return new ToolInfo("تور های مسافرتی",
                R.drawable.tours_icon,
                "در این بخش می توانید لیستی از تور های مسافرتی موجود را مشاهده نمایید.",
                1,
                ToursFragment.newInstance(1, false),
                "ELVAVEX_TOURS_TOOL_FRAGMENT");

    }

}
