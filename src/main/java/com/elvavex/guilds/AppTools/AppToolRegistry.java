/*
 * Builds the list of tool cells once, on the first getInstance call, and serves it to the tools
 * grid and to lookups by name. getTools hands out the list object itself and getTool scans it from
 * the start, so both see the tools in the order of this list.
 */
package com.elvavex.guilds.AppTools;

import com.elvavex.guilds.AppTools.Tools.Weather.WeatherTool;
import com.elvavex.guilds.AppTools.Tools.deals.DealsToolFactory;
import com.elvavex.guilds.AppTools.Tools.distance.DistanceToolFactory;
import com.elvavex.guilds.AppTools.Tools.events.EventsToolFactory;
import com.elvavex.guilds.AppTools.Tools.flashlight.FlashLightToolFactory;
import com.elvavex.guilds.AppTools.Tools.gasstation.GasStationToolFactory;
import com.elvavex.guilds.AppTools.Tools.hotel.HotelToolFactory;
import com.elvavex.guilds.AppTools.Tools.nearme.NearMeTool;
import com.elvavex.guilds.AppTools.Tools.newspapers.NewspapersTool;
import com.elvavex.guilds.AppTools.Tools.notes.NotesTool;
import com.elvavex.guilds.AppTools.Tools.pedometer.PedometerToolFactory;
import com.elvavex.guilds.AppTools.Tools.phonenumbers.PhoneNumbersToolFactory;
import com.elvavex.guilds.AppTools.Tools.roadTraffic.RoadTrafficTool;
import com.elvavex.guilds.AppTools.Tools.salavatcounter.SalavatCounterToolFactory;
import com.elvavex.guilds.AppTools.Tools.shareLocation.ShareLocationTool;
import com.elvavex.guilds.AppTools.Tools.tehranTraffic.TehranTrafficTool;
import com.elvavex.guilds.AppTools.Tools.tours.ToursTool;
import com.elvavex.guilds.AppTools.Tools.transit.MashhadMetroToolFactory;
import com.elvavex.guilds.AppTools.Tools.transit.TehranBrtToolFactory;
import com.elvavex.guilds.AppTools.Tools.transit.TehranMetroToolFactory;

import java.util.Arrays;
import java.util.List;

/**
 * Every tool of the tools grid, looked up by its name.
 */
public class AppToolRegistry {
    private static AppToolRegistry instance;
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, so a new tool has to be added to this call. Every factory
     * runs when the registry is built.
     */
    private final List<ToolInfo> tools = Arrays.asList(
            WeatherTool.create(), NotesTool.create(), PedometerToolFactory.createPedometerTool(),
            FlashLightToolFactory.createFlashLightTool(), SalavatCounterToolFactory.createSalavatCounterTool(),
            DistanceToolFactory.create(), TehranMetroToolFactory.create(), TehranBrtToolFactory.create(),
            MashhadMetroToolFactory.create(), HotelToolFactory.createHotelTool(),
            PhoneNumbersToolFactory.createPhoneNumbersTool(), RoadTrafficTool.create(), TehranTrafficTool.create(),
            NewspapersTool.create(), DealsToolFactory.create(), EventsToolFactory.createEventsTool(),
            ToursTool.create(), ShareLocationTool.create(), NearMeTool.create(),
            GasStationToolFactory.createGasStationTool());

    public static AppToolRegistry getInstance() {
        // Created on first use, so the tool factories run then and not when the class loads.
        if (instance == null)
            instance = new AppToolRegistry();
        return instance;
    }

    /**
     * Every tool; the grid passes null for the types.
     */
    public List<ToolInfo> getTools(int... types) {
        // The types argument is ignored; every caller gets the same list object, so a change made
        // through set is seen everywhere.
        return tools;
    }

    /**
     * Returns null when no tool has this name.
     */
    public ToolInfo getTool(String name) {
        // The first tool whose name equals the argument wins; a null argument matches nothing and
        // yields null.
        for (ToolInfo tool : tools)
            if (tool.getName().equals(name))
                return tool;
        return null;
    }
}
