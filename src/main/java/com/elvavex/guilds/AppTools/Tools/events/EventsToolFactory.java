/*
 * Builds the events entry for the tools list: a ToolInfo that combines its title, icon,
 * description, the value 1 and a fixed tag with one ToursFragment instance built with false when
 * this method runs.
 */
package com.elvavex.guilds.AppTools.Tools.events;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.AppTools.Tools.ToursFragment;

public class EventsToolFactory {
    /**
     * The events tool is the ToursFragment list of data type 4.
     */
    public static ToolInfo createEventsTool() {
        return new ToolInfo("رویداد ها", R.drawable.event_icon, "در این بخش می توانید " +
                "لیستی از تور های مسافرتی موجود را مشاهده نمایید.", 1,
                ToursFragment.newInstance(4, false), "ELVAVEX_EVENTS_TOOL_FRAGMENT");
    }
}
