/*
 * Robolectric tests of the splash screen's routing against a local backend. A first start goes to
 * the intro, and a start after guest entry goes to MainActivity with SHOW_MAP. A newer release
 * shows a soft or a forced update dialog, and leaving early starts nothing. A null update body,
 * and a failed connection followed by a retry, both go on to the intro.
 */
package com.elvavex.guilds.Activities;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // Each test starts the local backend first, so the app's requests have a server to reach.
        LocalBackend.start();
    }

    /** The next screen the activity starts, within 10 s. */
    static Intent next(Activity activity) {
        // Polls with frames drawn until a start is queued, then takes it off the queue, so a later
        // call sees the one after it.
        waitUntil(activity, "the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dialogTitle(Activity activity) {
        waitUntil(activity, "a dialog", () -> find(activity, R.id.questionDialogTitle) != null);
        return AppDriver.text(activity, R.id.questionDialogTitle);
    }

    @Test
    public void firstStartShowsTheIntroAndAfterGuestEntryARestartGoesHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intro = next(splash);
        assertEquals(GuildsIntroActivity.class.getName(), intro.getComponent().getClassName());

        GuildsIntroActivity introActivity = Robolectric.buildActivity(GuildsIntroActivity.class, intro).setup().get();
        // The left button jumps to the last page, where the guest button appears.
        tap(introActivity, R.id.introPagerLeftButton);
        waitUntil(introActivity, "the last page", () -> find(introActivity, R.id.introLoginAsGuestButton) != null);
        tap(introActivity, R.id.introLoginAsGuestButton);
        assertTrue(next(introActivity).getBooleanExtra("SHOW_MAP", false));

        // A new splash must now skip the intro, because the guest entry happened above.
        SplashActivity restart = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = next(restart);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("SHOW_MAP", false));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndAForcedOneOffersOnlyItsDownloadLinks() {
        try {
            // With release(2, 1) the dialog can be dismissed; its left button goes on to the
            // intro.
            LocalBackend.release(2, 1);
            SplashActivity soft = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("بروزرسانی جدید موجود است", dialogTitle(soft));
            tap(soft, R.id.leftButton);
            assertEquals(GuildsIntroActivity.class.getName(), next(soft).getComponent().getClassName());

            // With release(2, 2) the dialog is the forced one: its right button opens the list of
            // download links, and clicking the first row's cell opens the link and finishes the
            // splash.
            LocalBackend.release(2, 2);
            SplashActivity forced = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("نیاز به بروزرسانی", dialogTitle(forced));
            tap(forced, R.id.rightButton);
            ((View) find(forced, R.id.dialogListCellTitle).getParent()).performClick();
            assertEquals("https://www.travelapp.example/antalya.apk", shadowOf(forced).getNextStartedActivity().getDataString());
            assertTrue(forced.isFinishing());
        } finally {
            // Puts back release(1, 1) even when an assertion fails, so the other tests see no
            // update.
            LocalBackend.release(1, 1);
        }
    }

    @Test
    public void aUserWhoLeavesBeforeTheUpdateCheckIsNotTakenToAnotherScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed before the update check answers; 6 s of waiting must still start no
        // screen.
        splash.onBackPressed();
        AppDriver.waitMs(splash, 6000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void anUpdateAnswerWithANullBodyGoesOn() throws Exception {
        // While the block runs, the backend answers 200 with the JSON body null, and the splash
        // must still reach the intro.
        LocalBackend.whileAnswering(200, "null", () -> {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(GuildsIntroActivity.class.getName(), next(splash).getComponent().getClassName());
        });
    }

    @Test
    public void withNoServerTheConnectionErrorShowsAndRetryGoesOnOnceTheServerAnswers() throws Exception {
        // start returns the backend's address, which is kept so it can be restored.
        String server = LocalBackend.start();
        // Points the app at an address where the connection fails, as the error dialog below
        // expects.
        LocalBackend.pointAppAt("http://127.0.0.1:1/");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("خطا در ارتباط با سرور", dialogTitle(splash));
            LocalBackend.pointAppAt(server);
            // The retry happens after the app is pointed back at the server, so it must now reach
            // the intro.
            tap(splash, R.id.rightButton);
            assertEquals(GuildsIntroActivity.class.getName(), next(splash).getComponent().getClassName());
        } finally {
            // Restores the backend address even if an assertion fails, so later tests reach the
            // server.
            LocalBackend.pointAppAt(server);
        }
    }
}
