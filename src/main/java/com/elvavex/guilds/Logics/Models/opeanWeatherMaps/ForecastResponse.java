/*
 * The daily forecast; list holds one ForecastItem per day.
 */
package com.elvavex.guilds.Logics.Models.opeanWeatherMaps;

import java.util.List;

public class ForecastResponse {
    public List<ForecastItem> list;
}
