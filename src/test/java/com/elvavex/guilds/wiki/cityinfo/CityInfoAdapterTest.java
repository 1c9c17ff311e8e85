package com.elvavex.guilds.wiki.cityinfo;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityInfoAdapterTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCityRowShowsItsTextAndLinksAndAClimateRowAlsoItsSeasons() {
        CityInfoAdapter adapter = new CityInfoAdapter(RuntimeEnvironment.getApplication());
        CityInfoItem city = new CityInfoItem();
        city.iconRes = R.string.infoIcon;
        city.title = "درباره آنتالیا";
        city.content = "شهر قدیم را در <a href=\"/fa/place/1\">کاله ایچی</a> ببینید.";
        CityInfoItem weather = new CityInfoItem();
        weather.iconRes = R.string.infoIcon;
        weather.title = "آب و هوا";
        weather.header = "اقلیم";
        weather.content = "مدیترانه ای";
        weather.climate = new CityInfoItem.Climate();
        weather.climate.highTemperatureSummer = "34";
        weather.climate.lowTemperatureWinter = "6";
        adapter.addItem(city);
        adapter.addItem(weather);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("درباره آنتالیا", text(row.itemView, R.id.wikiCityRowTitle));
        assertEquals("شهر قدیم را در کاله ایچی ببینید.", text(row.itemView, R.id.wikiCityRowContent));
        Spanned content = (Spanned) ((TextView) row.itemView.findViewById(R.id.wikiCityRowContent)).getText();
        assertEquals("https://cityguide.example/fa/place/1", content.getSpans(0, content.length(), URLSpan.class)[0].getURL());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.wikiCityRowHeader).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.wikiCitySeasonHolder).getVisibility());

        row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("اقلیم", text(row.itemView, R.id.wikiCityRowHeader));
        assertEquals("۳۴", text(row.itemView, R.id.summerMaxTV));
        assertEquals("۶", text(row.itemView, R.id.winterMinTV));
    }
}
