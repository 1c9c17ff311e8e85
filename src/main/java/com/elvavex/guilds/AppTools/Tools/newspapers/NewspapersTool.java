/*
 * Builds the ToolInfo entry for the newspapers tool, with an empty description and a
 * NewspapersFragment as its screen.
 */
package com.elvavex.guilds.AppTools.Tools.newspapers;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class NewspapersTool
{
    public static ToolInfo create()
    {
        return new ToolInfo("روزنامه ها", R.drawable.newspapers_icon, "", 1, new NewspapersFragment(), "ELVAVEX_NEWS_PAPERS_TOOL_FRAGMENT");
    }
}
