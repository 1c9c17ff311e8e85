package com.elvavex.guilds.Activities;

import static com.elvavex.guilds.Activities.SplashActivityTest.next;
import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuildsIntroActivityTest {
    private static GuildsIntroActivity lastPage() {
        GuildsIntroActivity intro = Robolectric.buildActivity(GuildsIntroActivity.class).setup().get();
        tap(intro, R.id.introPagerLeftButton);
        waitMs(intro, 1000);
        assertNull("no next button on the last page", find(intro, R.id.introPagerRightButton));
        return intro;
    }

    @Test
    public void theSlidesLeadToTheLastPageWhoseButtonsOpenLoginAndRegister() {
        GuildsIntroActivity intro = Robolectric.buildActivity(GuildsIntroActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(intro, R.id.introPagerRightButton);
            waitMs(intro, 700);
        }
        assertEquals("همراه با ابزار های مفید سفر", ((TextView) find(intro, R.id.introTitle)).getText().toString());

        GuildsIntroActivity login = lastPage();
        tap(login, R.id.introLoginButton);
        assertEquals(MainActivity.ACTION_LOGIN, next(login).getIntExtra("ACTION_CODE", 0));

        GuildsIntroActivity register = lastPage();
        tap(register, R.id.introRegisterButton);
        assertEquals(MainActivity.ACTION_REGISTER, next(register).getIntExtra("ACTION_CODE", 0));
    }
}
