/*
 * Registers the hotel reservation tool, pairing a new HotelReservationFragment with its title,
 * icon, description, the value 1 and a fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.hotel;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class HotelToolFactory {
    public static ToolInfo createHotelTool() {
        return new ToolInfo("رزرو  هتل", R.drawable.hotel_icon, "در این بخش امکان جستجو و " +
                "رزرو هتل فراهم شده است.", 1,
                new HotelReservationFragment(), "ELVAVEX_HOTEL_RESERVATION_TOOL_FRAGMENT");
    }
}
