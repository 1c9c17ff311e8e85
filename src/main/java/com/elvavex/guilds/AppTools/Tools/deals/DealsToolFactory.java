/*
 * Builds the ToolInfo for the deals tool from a Persian title and description, the deal icon, a
 * new DealsToolFragment and a fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.deals;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class DealsToolFactory {
    public static ToolInfo create() {
        return new ToolInfo("تخفیف ها",
                R.drawable.deal_icon,
                "نمایش لیست تخفیف ها", 1,
                new DealsToolFragment(),
                "ELVAVEX_DEALS_TOOL_FRAGMENT");
    }
}
