package com.elvavex.guilds.wiki.cityinfo;

import android.text.Spanned;

/**
 * A city wiki row; rows with a climate also show the seasons' temperatures.
 */
public class CityInfoItem {
    public int iconRes;
    public String title;
    public String header;
    public String content;
    public Spanned spannedContent;
    public Climate climate;

    public static class Climate {
        public String highTemperatureSpring, lowTemperatureSpring, highTemperatureSummer, lowTemperatureSummer,
                highTemperatureAutumn, lowTemperatureAutumn, highTemperatureWinter, lowTemperatureWinter;
    }
}
