/*
 * Builds the tool-list entry for the weather tool, pairing its title, icon and description with a
 * WeatherFragment instance and a fixed tag string.
 */
package com.elvavex.guilds.AppTools.Tools.Weather;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class WeatherTool {

    public static ToolInfo create() {
        return new ToolInfo(
                "آب و هوا",
                R.drawable.weather_icon,
                "در این بخش می توانید از آخرین وضعیت آب و هوایی منطقه با خبر باشید.",
                1,
                new WeatherFragment(),
                "ELVAVEX_WEATHER_TOOL_FRAGMENT");
    }
}
