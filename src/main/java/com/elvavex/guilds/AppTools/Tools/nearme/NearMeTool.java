/*
 * Builds the ToolInfo entry for the near-me tool, whose screen is a ToursFragment created with
 * arguments 3 and true, under a fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.nearme;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.AppTools.Tools.ToursFragment;

public class NearMeTool
{
    public static ToolInfo create()
    {
        return new ToolInfo("اطراف من", R.drawable.near_me_icon, "در این بخش می توانید لیستی از تور های مسافرتی موجود را مشاهده نمایید.", 1, ToursFragment.newInstance(3, true), "ELVAVEX_NEAR_ME_TOOL_FRAGMENT");
    }
}
