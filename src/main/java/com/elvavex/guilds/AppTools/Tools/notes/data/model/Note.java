package com.elvavex.guilds.AppTools.Tools.notes.data.model;

import java.util.Calendar;
import java.util.UUID;

/**
 * A note kept on the device. preview and dateText are display caches and are not stored.
 */
public class Note {
    public String guid = UUID.randomUUID().toString();
    public String body = "";
    public transient String preview;
    public transient String dateText;
    public boolean saved;
    public long timestamp = System.currentTimeMillis();

    public String getId() {
        return guid;
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }
}
