/*
 * Robolectric tests that open information tools from the home screen's tool grid and check what
 * each one shows. They cover map images whose stored timestamps are either renewed or kept, a
 * hotel search with date, nights, sorting, a star filter and paging, a phone-number list that
 * retries and then serves its rows with the server stopped, a province road-traffic list, a city
 * traffic image and a paged newspaper viewer. Each test opens home into the shared activity field
 * before the helpers read it. LocalBackend.whileStopped and whileAnswering wrap only the steps
 * that must meet a dead or malformed server, and the steps after them expect a normal answer
 * again.
 */
package com.elvavex.guilds.AppTools.Tools;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.openTool;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.tapRow;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.AppTools.Tools.hotels.list.HotelResultAdapter;
import com.elvavex.guilds.UIs.Widgets.ElvavexRatingBar;
import com.elvavex.guilds.navigation.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.smartlab.persiandatepicker.PersianDatePicker;
import ir.smartlab.persiandatepicker.util.PersianCalendar;
import uk.co.senab.photoview.PhotoView;

/** Transit maps, hotels, phone numbers, road and Tehran traffic, newspapers: each opened from the tools grid. */
@RunWith(RobolectricTestRunner.class)
public class InfoToolsTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86400000), used to put stored stamps one day
     * behind or ahead of now.
     */
    private static final long DAY = 86400000L;
    /**
     * Assigned by each test from AppDriver.openHome; showsImage reads it, so it must be set before
     * that helper is called.
     */
    private MainActivity activity;

    /**
     * Runs before every test, so each test starts after the same sign-in call.
     */
    @Before
    public void signIn() throws Exception {
        AppDriver.signIn("", "");
    }

    /**
     * Waits until the PhotoView with id imageView holds a drawable, passing what as the
     * description of the wait.
     */
    private void showsImage(String what) {
        PhotoView image = find(activity, R.id.imageView);
        waitUntil(activity, what, () -> image.getDrawable() != null);
    }

    @Test
    public void eachTransitMapShowsItsImageUnderAStampRenewedAfterThirtyDaysAndAFailedLoadRetries() throws Exception {
        long valid = System.currentTimeMillis() + DAY;
        // MAP1's stamp is a day in the past and MAP2's a day ahead, so only MAP1 should be
        // renewed.
        PreferenceStore.putLong("METRO_BRT_MAP1", System.currentTimeMillis() - DAY);
        PreferenceStore.putLong("METRO_BRT_MAP2", valid);
        // Home opens only after both stamps are stored, so the map tools see them.
        activity = AppDriver.openHome();
        for (String map : new String[]{"مترو تهران", "پایانه مسافربری", "مترو مشهد"}) {
            openTool(activity, map);
            showsImage(map);
            // Back press plus a short wait returns to the grid before the next map tool is opened.
            activity.onBackPressed();
            waitMs(activity, 300);
        }
        long renewed = PreferenceStore.getLong("METRO_BRT_MAP1");
        // The renewed stamp must fall between 29 and 31 days from now, which is thirty days with
        // one day of margin on either side.
        assertTrue(renewed > System.currentTimeMillis() + 29 * DAY && renewed < System.currentTimeMillis() + 31 * DAY);
        // A stamp still in the future is left exactly as stored.
        assertEquals(valid, PreferenceStore.getLong("METRO_BRT_MAP2"));

        // With the server stopped, opening the map fails and must show the retry view; the retry
        // is tapped only after the block, when the server answers again.
        LocalBackend.whileStopped(() -> {
            openTool(activity, "مترو تهران");
            waitUntil(activity, "the failed load's retry", () -> find(activity, R.id.retryView) != null);
        });
        AppDriver.tapText(activity, "تلاش دوباره");
        showsImage("the map, once the server answers");
    }

    @Test
    public void hotelSearchForAntalyaListsItsHotelsInTheChosenOrderPageByPage() {
        activity = AppDriver.openHome();
        openTool(activity, "رزرو  هتل");
        AutoCompleteTextView destination = find(activity, R.id.hotelReservationDestination);
        destination.setText("آنتالیا");
        tap(activity, R.id.hotelReservationDate);
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(1405, 10, 3);
        ((PersianDatePicker) find(activity, R.id.persianDatePicker)).setDisplayPersianDate(date);
        tap(activity, R.id.dialogDatePickerSubmitButton);
        assertEquals("۱۴۰۵/۱۰/۳", AppDriver.text(activity, R.id.hotelReservationDate));
        // One tap on plus adds a night, and sort option 1 is chosen; the short wait lets the
        // selection settle before the search.
        tap(activity, R.id.hotelNightCountPlus);
        ((Spinner) find(activity, R.id.hotelSortSpinner)).setSelection(1);
        waitMs(activity, 100);
        tap(activity, R.id.hotelReservationSearchButton);

        RecyclerView list = find(activity, R.id.hotelSearchResutRecyclerView);
        // The first page must bring at least five rows; scrolling to row 4 then must load a second
        // page that brings the total to exactly six.
        waitUntil(activity, "first page", () -> list.getAdapter().getItemCount() >= 5);
        list.scrollToPosition(4);
        waitUntil(activity, "second page", () -> list.getAdapter().getItemCount() == 6);
        HotelResultAdapter hotels = (HotelResultAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // All six names are read in adapter order, so the assertion checks both the paging and the
        // chosen sort order.
        for (int i = 0; i < 6; i++) names.add(hotels.getItem(i).name);
        assertEquals(Arrays.asList("هتل ریکسوس داون تاون", "هتل آپارتمان لارا", "هتل خان", "هتل آکرا", "هتل رامادا پلازا",
                "بوتیک هتل کاله ایچی"), names);
        list.scrollToPosition(0);
        waitMs(activity, 100);
        // After scrolling back to the top, the price text is expected with grouped Persian digits.
        assertEquals("شروع قیمت از ۷,۸۰۰,۰۰۰ تومان", AppDriver.text(activity, R.id.hotelCellPrice));
        // Tapping the first row must start an activity whose data is that hotel's page address.
        tapRow(activity, list, 0);
        assertEquals("https://hotels.travelapp.example/antalya/rixos-downtown", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hotelFormAsksForAKnownDestinationAndFiltersByStars() {
        activity = AppDriver.openHome();
        openTool(activity, "رزرو  هتل");
        // An empty destination is refused with a toast before any search runs.
        tap(activity, R.id.hotelReservationSearchButton);
        assertEquals("مقصد خود را وارد کنید", AppDriver.toastText());
        ((TextView) find(activity, R.id.hotelReservationDestination)).setText("آنتالیای");
        // A name that only resembles a known destination is refused with a different toast.
        tap(activity, R.id.hotelReservationSearchButton);
        assertEquals("مقصد مورد نظر معتبر نمی باشد.", AppDriver.toastText());

        ((TextView) find(activity, R.id.hotelReservationDestination)).setText("آنتالیا");
        ((ElvavexRatingBar) find(activity, R.id.hotelStarsPicker)).getChildAt(3).performClick();
        // The star picker's fourth child is clicked before searching, so only four-star hotels
        // should come back.
        tap(activity, R.id.hotelReservationSearchButton);
        RecyclerView list = find(activity, R.id.hotelSearchResutRecyclerView);
        waitUntil(activity, "four-star hotels", () -> list.getAdapter().getItemCount() > 0);
        // The extra wait lets any later rows arrive, so the count of exactly one is not read too
        // early.
        waitMs(activity, 500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("هتل خان", ((HotelResultAdapter) list.getAdapter()).getItem(0).name);
    }

    @Test
    public void phoneNumbersRetryAnAnswerWithoutThemShowAndDialThenSurviveWithTheServerStopped() throws Exception {
        activity = AppDriver.openHome();
        // The server answers 200 with an empty JSON object; the tool must treat this answer
        // without data as a failure and show its retry view.
        LocalBackend.whileAnswering(200, "{}", () -> { // an answer without data
            openTool(activity, "تلفن های ضروری");
            waitUntil(activity, "the retry", () -> find(activity, R.id.retryView) != null);
        });
        AppDriver.tapText(activity, "تلاش دوباره");
        RecyclerView list = find(activity, R.id.phoneToolRecycler);
        // Once the retry succeeds, five numbers are listed, and the first row dials tel:112.
        waitUntil(activity, "numbers", () -> list.getAdapter().getItemCount() == 5);
        tapRow(activity, list, 0);
        assertEquals("tel:112", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        waitMs(activity, 300);

        // Reopened with the server stopped, the tool must still list the five numbers from the
        // earlier load and show the first title.
        LocalBackend.whileStopped(() -> {
            openTool(activity, "تلفن های ضروری");
            waitMs(activity, 1500);
            RecyclerView cached = find(activity, R.id.phoneToolRecycler);
            assertEquals(5, cached.getAdapter().getItemCount());
            assertEquals("اورژانس و فوریت ها", AppDriver.text(activity, R.id.title));
        });
    }

    @Test
    public void aProvinceShowsItsRoadTrafficImage() {
        activity = AppDriver.openHome();
        openTool(activity, "ترافیک راه ها");
        RecyclerView list = find(activity, R.id.trafficRecyclerView);
        // The list must hold 31 provinces; row 7 is tapped, and its title keeps a leading space,
        // as asserted, before the image is awaited.
        waitUntil(activity, "31 provinces", () -> list.getAdapter().getItemCount() == 31);
        tapRow(activity, list, 7);
        assertEquals(" تهران", ((TextView) list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.trafficCellTitle)).getText());
        showsImage("Tehran province traffic");
    }

    @Test
    public void tehranTrafficShowsItsImage() {
        activity = AppDriver.openHome();
        openTool(activity, "ترافیک تهران");
        showsImage("Tehran traffic");
    }

    /**
     * The newspaper viewer starts at page 1 of 4 with no left button; three right taps reach page
     * 4, where the right button is gone, and one left tap returns to page 3 and shows it again.
     */
    @Test
    public void newspapersPageForwardAndBack() {
        activity = AppDriver.openHome();
        openTool(activity, "روزنامه ها");
        TextView index = find(activity, R.id.indexTv);
        waitUntil(activity, "pages", () -> index.length() > 0);
        assertEquals("۱ از ۴", index.getText().toString());
        assertNull(find(activity, R.id.exchangeLeftButton));
        for (int i = 0; i < 3; i++) tap(activity, R.id.exchangeRightButton);
        assertEquals("۴ از ۴", index.getText().toString());
        assertNull(find(activity, R.id.exchangeRightButton));
        tap(activity, R.id.exchangeLeftButton);
        assertEquals("۳ از ۴", index.getText().toString());
        assertTrue(find(activity, R.id.exchangeRightButton).isShown());
    }
}
