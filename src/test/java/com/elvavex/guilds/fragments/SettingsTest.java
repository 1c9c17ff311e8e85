/*
 * Checks the settings screen reached from the home toolbar, using AppDriver's static helpers and
 * Robolectric shadows. The tests cover the user name and counts after a sign-in with two
 * favourites and one submitted place, the profile round trip, a favourited place reappearing under
 * favourites and opening again, logout leading to GuildsIntroActivity also after a fresh
 * SplashActivity start, and the version in the about mail. Each test signs in for itself.
 * lastStarted drains the application's queue of started activities, so each call sees only the
 * starts made since the previous call.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.GuildsIntroActivity;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Activities.SplashActivity;
import com.elvavex.guilds.data.local.places.ArchivedPlace;
import com.elvavex.guilds.data.local.places.PlaceRepository;
import com.elvavex.guilds.search.FavoritesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowsTheUserAndTheCounts() throws Exception {
        signIn("ali", "ali12345");
        // Two favourites, ids 6 and 7, so the favourite count below reads two.
        FavoritesManager.getInstance().add(6, "Site");
        FavoritesManager.getInstance().add(7, "Site");
        ArchivedPlace kept = new ArchivedPlace();
        kept.title = "کافه ساحل";
        // The callback is empty and the test does not wait on it; this place is what makes the
        // suggestion count read one.
        PlaceRepository.getInstance().submitPlace(kept, places -> { });
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        assertEquals("@ali", text(a, R.id.settingUserNameTV));
        // The counts are shown in Persian digits, so the expected strings are ۲ and ۱, not 2 and
        // 1.
        assertEquals("۲", text(a, R.id.settingFavoriteCount));
        assertEquals("۱", text(a, R.id.settingSuggestCount));
        tap(a, R.id.profileButton);
        // The back tap is made only after the profile's user has loaded; the name asserted after
        // it is the one the settings screen shows on return.
        waitUntil(a, "the profile", () -> ((ProfileFragment) shownFragment(a)).user != null);
        tap(a, R.id.profileBackButton);
        assertEquals("علی رضایی", text(a, R.id.settingUserProfileNameTV));
    }

    @Test
    public void aFavouritedPlaceShowsInFavouritesAndOpens() throws Exception {
        signIn("ali", "ali12345");
        MainActivity a = openHome();
        // This tab's place list supplies the first place tapped.
        tap(a, R.id.menuBarItem2Holder);
        waitUntil(a, "the place list", () -> find(a, R.id.listOverMapItem) != null);
        tap(a, R.id.listOverMapItem);
        waitUntil(a, "the place page", () -> find(a, R.id.innerPageFavoriteButton) != null);
        // Kept so that both the favourites entry and the reopened page can be matched against it.
        String title = text(a, R.id.placeTitle);
        tap(a, R.id.innerPageFavoriteButton);
        tap(a, R.id.innerPageInfoBackButton);
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.favoritsButton);
        waitUntil(a, "the favourite", () -> find(a, R.id.listOverMapItemTitle) != null);
        assertEquals(title, text(a, R.id.listOverMapItemTitle));
        tap(a, R.id.listOverMapItem);
        waitUntil(a, "the place page again", () -> shownFragment(a) instanceof InnerPageFragment);
        assertEquals(title, text(a, R.id.placeTitle));
    }

    @Test
    public void logoutReturnsToTheIntroAndARestartShowsIt() throws Exception {
        signIn("ali", "ali12345");
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.logOutButton);
        // The asserts that follow show that this tap goes through with the logout.
        tap(a, R.id.rightButton);
        assertEquals(GuildsIntroActivity.class.getName(), lastStarted());
        assertTrue(a.isFinishing());

        // A fresh splash start after logout must also lead to the intro, which proves the logout
        // outlasts the activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes on its own; the wait ends when it does.
        waitUntil(splash, "the next screen", splash::isFinishing);
        assertEquals(GuildsIntroActivity.class.getName(), lastStarted());
    }

    /** The activity of this app started last (other apps' screens, such as the permission request, left out). */
    static String lastStarted() {
        // Stays null if no started intent names a component.
        String last = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        // Intents without a component are skipped, and the last one with a component wins.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) last = i.getComponent().getClassName();
        return last;
    }

    @Test
    public void aboutMailCarriesTheVersion() throws Exception {
        signIn("", "");
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.aboutAppButton);
        tap(a, R.id.aboutMailButton);
        // peekNextStartedActivity leaves the intent queued. The mail is read from its EXTRA_INTENT
        // because the started intent wraps it.
        Intent mail = shadowOf(a).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject must end with the version text "1.0".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("نسخه: 1.0"));
    }
}
