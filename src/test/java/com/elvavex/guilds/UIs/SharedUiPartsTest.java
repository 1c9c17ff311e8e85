/*
 * Drives MainActivity through AppDriver against the local backend. The first test signs in, waits
 * for markers on the home map, and raises the route and logout questions. assertQuestion compares
 * the title, message and icon views by id, then closes the dialog with back. The second test signs
 * in as a guest and opens the second menu tab while the API points at a closed port, where the
 * category list is expected to show its retry view.
 */
package com.elvavex.guilds.UIs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Question dialogs and retry views show the texts their callers give, each in its place. */
@RunWith(RobolectricTestRunner.class)
public class SharedUiPartsTest {

    @Test
    public void dialogsShowTheirCallersTitleMessageAndIcon() throws Exception {
        AppDriver.signIn("ali", "ali12345");
        MainActivity a = AppDriver.openHome();
        GoogleMap map = AppDriver.map(a, R.id.homeFragmentMapView);
        // Markers arrive from the backend after the map opens, so calling get(0) before they
        // arrive would fail on an empty list.
        AppDriver.waitUntil(a, "markers", () -> !map.getMarkers().isEmpty());

        // the route question names its parts by role: setIcon(int), setTitle, setMessage
        map.clickMarker(map.getMarkers().get(0));
        AppDriver.tap(a, R.id.homeTraceRouteButton);
        assertQuestion(a, "مسیریابی", "انتخاب برنامه برای مسیر یابی", a.getString(R.string.googleMapIcon));

        // the logout question gives the icon to setTitle(int), the title to setMessage, the message to setIcon
        AppDriver.tap(a, R.id.toolbarSettingButton);
        AppDriver.tap(a, R.id.logOutButton);
        assertQuestion(a, "خروج از حساب کاربری", "آیا قصد خروج از حساب کاربری خود را دارید؟", a.getString(R.string.powerOffIcon));
    }

    @Test
    public void retryViewShowsItsCallersGlyphMessageAndAction() throws Exception {
        AppDriver.signIn("", "");
        // whileStopped restores the backend URL in a finally block, so a failing assertion here
        // does not leave later tests pointed at the closed port.
        LocalBackend.whileStopped(() -> {
            MainActivity a = AppDriver.openHome();
            AppDriver.tap(a, R.id.menuBarItem2Holder);
            AppDriver.waitUntil(a, "the retry view", () -> AppDriver.find(a, R.id.categoryListRetryView) != null);
            RetryView retry = AppDriver.find(a, R.id.categoryListRetryView);
            // The retry view's first three children are expected to hold the glyph, the message
            // and the action, in that order.
            assertEquals(asList(a.getString(R.string.warningIcon), "هیچ مورد ذخیره شده ای وجود ندارد", "بررسی مجدد"),
                    asList(text(retry, 0), text(retry, 1), text(retry, 2)));
        });
    }

    /**
     * Fails unless the child is shown, which requires the child and every ancestor to be visible
     * and attached. A child that is not a TextView throws ClassCastException.
     */
    private static String text(ViewGroup parent, int child) {
        View v = parent.getChildAt(child);
        assertTrue(v.isShown());
        return ((TextView) v).getText().toString();
    }

    private static void assertQuestion(MainActivity a, String title, String message, String icon) {
        assertEquals(asList(title, message, icon), asList(AppDriver.text(a, R.id.questionDialogTitle),
                AppDriver.text(a, R.id.questionDialogMessage), AppDriver.text(a, R.id.questionDialogIcon)));
        // Backing out closes the dialog, so the next getLatestDialog call and the next tap meet
        // the following question.
        ShadowDialog.getLatestDialog().onBackPressed();
    }
}
