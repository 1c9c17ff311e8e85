package com.elvavex.guilds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.features.AppConfig;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.calendar.DateUtils;
import com.elvavex.guilds.search.CountryCache;
import com.elvavex.guilds.search.SearchBuilder;
import com.elvavex.guilds.search.TaskScheduler;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.search.storage.query.SearchRequestSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {

    @Test
    public void sessionFlagsAreKeptInPreferences() {
        SharedPreferences stored = GuildsApp.getInstance().getSharedPreferences("UserSession", 0);
        assertTrue(UserSession.shouldShowIntro());
        assertTrue(UserSession.isGuest());

        UserSession.saveCredentials("ali_r", "secret1");
        assertEquals("ali_r", stored.getString("userName", null));
        assertFalse(UserSession.isGuest());
        assertFalse(UserSession.isLoggedIn());
        assertFalse(UserSession.shouldShowIntro());

        UserSession.saveCredentials("", "");
        UserSession.setLoggedOut(true);
        assertTrue(stored.getBoolean("loggedOut", false));
        assertTrue(UserSession.isLoggedIn());
        assertTrue(UserSession.shouldShowIntro());

        UserSession.setGuestMode();
        assertFalse(UserSession.shouldShowIntro());
        assertNull(UserSession.getLastLocation());
    }

    @Test
    public void gregorianDatesBecomePersian() {
        DateUtils.PersianDate nowruz = DateUtils.toPersian(new DateUtils.PersianDate(2024, 2, 20));
        assertEquals("1403/1/1", nowruz.toDisplayString());
        DateUtils.PersianDate date = DateUtils.toPersian(new DateUtils.PersianDate(2000, 0, 1));
        assertEquals("دی", DateUtils.monthNames[date.getMonth()]);
        assertEquals(1378, date.getYear());
        assertEquals(11, date.getDay());
        assertEquals("۱ فروردین ۱۴۰۳", TextFormatter.formatDate("2024-03-20T10:15:00"));
    }

    @Test
    public void accountInputRules() {
        assertTrue(TextFormatter.isValidUserName("ali_r.1"));
        assertFalse(TextFormatter.isValidUserName("al"));
        assertFalse(TextFormatter.isValidUserName("علی رضا"));
        assertTrue(TextFormatter.isValidPassword("secret1"));
        assertFalse(TextFormatter.isValidPassword("12345"));
        assertTrue(TextFormatter.isValidEmail("ali@mail.example"));
        assertFalse(TextFormatter.isValidEmail("ali@"));
    }

    @Test
    public void offlineSearchReadsTheLocalCopy() {
        final List<SearchItems> found = new ArrayList<>();
        SearchRequestSender.SearchRequestListener collect = new SearchRequestSender.SearchRequestListener() {
            @Override
            public void onItemsReceived(List<SearchItems> items) {
                found.addAll(items);
            }
        };
        SearchRequestSender.getInstance().send(Arrays.asList(item(1, "Hadrian Gate"), item(2, "Old Harbour")), collect);
        SearchRequestSender.getInstance().send(Arrays.asList(item(1, "Hadrian's Gate")), collect);
        found.clear();

        new SearchBuilder().setOffset(0).setLimit(10).search(2, new SearchBuilder.SearchListener() {
            @Override
            public void onSearchStarted(int type) {
            }

            @Override
            public void onSearchResults(List<SearchItems> items, int type) {
                found.addAll(items);
            }

            @Override
            public void onSearchError(String message, int type) {
            }
        });
        assertEquals(2, found.size());
        assertEquals("Hadrian's Gate", found.get(1).title);

        found.clear();
        new SearchRequestSender(GuildsApp.getInstance()).setKeyWord("Harbour").setLimit(10).send(collect);
        assertEquals(1, found.size());
    }

    @Test
    public void shippedDataFeedsTheForms() {
        final List<OfflineCityModel> cities = new ArrayList<>();
        CountryCache.loadCities("1", "7", new CountryCache.CityCallback() {
            @Override
            public void onCities(List<OfflineCityModel> list) {
                cities.addAll(list);
            }
        });
        assertEquals("1266", cities.get(0).id);
        assertEquals(38, AppConfig.getConfig().category.categories.get(0).subCategories.get(0).id);
        assertTrue(TaskScheduler.getInstance().getCityModel().tourism.review.length() > 0);
    }

    private static SearchItems item(int id, String title) {
        SearchItems item = new SearchItems();
        item.id = id;
        item.type = "Site";
        item.title = title;
        return item;
    }
}
