package com.elvavex.guilds.AppTools.Tools.events;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.AppTools.Tools.ToursFragment;

public class EventsToolFactory {
    /**
     * The events tool reuses ToursFragment and differs from the gas station tool only by passing 4
     * instead of 2.
     */
    public static ToolInfo createEventsTool() {
        return new ToolInfo("رویداد ها", R.drawable.event_icon, "در این بخش می توانید " +
                "لیستی از تور های مسافرتی موجود را مشاهده نمایید.", 1,
                ToursFragment.newInstance(4, false), "ELVAVEX_EVENTS_TOOL_FRAGMENT");
    }
}
