/*
 * Robolectric tests of the intro pager: paging right through the slides, jumping to the last page,
 * and that page's login and register buttons. The buttons are checked by the ACTION_CODE extra of
 * the intent the activity starts next.
 */
package com.elvavex.guilds.Activities;

import static com.elvavex.guilds.Activities.SplashActivityTest.next;
import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuildsIntroActivityTest {
    /**
     * Builds a new intro and taps the left button; the wait confirms it reached the last page,
     * where the right (next) button is gone.
     */
    private static GuildsIntroActivity lastPage() {
        GuildsIntroActivity intro = Robolectric.buildActivity(GuildsIntroActivity.class).setup().get();
        tap(intro, R.id.introPagerLeftButton);
        waitUntil(intro, "no next button on the last page", () -> find(intro, R.id.introPagerRightButton) == null);
        return intro;
    }

    @Test
    public void theSlidesLeadToTheLastPageWhoseButtonsOpenLoginAndRegister() {
        GuildsIntroActivity intro = Robolectric.buildActivity(GuildsIntroActivity.class).setup().get();
        // Three taps, each followed by 700 ms for the page scroll to settle, move from the first
        // slide to the fourth.
        for (int i = 0; i < 3; i++) {
            tap(intro, R.id.introPagerRightButton);
            waitMs(intro, 700);
        }
        assertEquals("همراه با ابزار های مفید سفر", AppDriver.text(intro, R.id.introTitle));

        GuildsIntroActivity login = lastPage();
        tap(login, R.id.introLoginButton);
        assertEquals(MainActivity.ACTION_LOGIN, next(login).getIntExtra("ACTION_CODE", 0));

        // A new activity for each button, since tapping the first one has already started the next
        // screen.
        GuildsIntroActivity register = lastPage();
        tap(register, R.id.introRegisterButton);
        assertEquals(MainActivity.ACTION_REGISTER, next(register).getIntExtra("ACTION_CODE", 0));
    }

    @Test
    public void swipingOffTheLastPageAndQuicklyBackKeepsItsButtons() {
        GuildsIntroActivity intro = lastPage();
        ViewPager pager = intro.findViewById(R.id.introPager);
        // Leaves the last page and comes straight back with no animation, then waits 1 s to check
        // that the login button is still visible.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(4, false);
        waitMs(intro, 1000);
        assertNotNull(find(intro, R.id.introLoginButton));
    }
}
