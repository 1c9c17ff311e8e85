/*
 * Tests the login, register, forgot-password and guest flows of the sign-in screen against the
 * local backend. The open helper starts MainActivity with an ACTION_CODE extra to choose the login
 * or register form. submit fills the fields and taps the submit button, and toast waits for the
 * resulting message. Each test starts with the backend running and no OAuth model, so assertions
 * on ApiStatics.oauthModel reflect only what that test did.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.search.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterFragmentTest {
    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        LocalBackend.start();
        // Clearing the stored token makes the app start signed out; the assertNull after a failed
        // login depends on it.
        ApiStatics.oauthModel = null;
    }

    /** MainActivity as the intro's login (1) or register (2) button opens it. */
    private static MainActivity open(int actionCode) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ACTION_CODE", actionCode)).setup().get();
        waitMs(activity, 500);
        return activity;
    }

    private static void submit(MainActivity activity, String userName, String password, String email) {
        ((EditText) find(activity, R.id.loginRegisterUserName)).setText(userName);
        ((EditText) find(activity, R.id.loginRegisterPassword)).setText(password);
        // Passing null leaves the email field untouched, as the login form does not need it.
        if (email != null)
            ((EditText) find(activity, R.id.loginRegisterEmail)).setText(email);
        tap(activity, R.id.loginResigerSubmit);
    }

    /**
     * Returns the first toast that appears. Callers reset ShadowToast first wherever an earlier
     * toast could otherwise be returned.
     */
    private static String toast(MainActivity activity) {
        waitUntil(activity, "a toast", () -> AppDriver.toastText() != null);
        return AppDriver.toastText();
    }

    @Test
    public void aNewUserRegistersLogsOutAndLogsInAgainToHome() {
        MainActivity activity = open(MainActivity.ACTION_REGISTER);
        submit(activity, "neda_k", "neda12345", "neda@example.com");
        waitUntil(activity, "the profile after registering", () -> shownFragment(activity) instanceof ProfileFragment);
        assertEquals("neda_k", UserSession.getUsername());
        assertFalse(UserSession.isGuest());

        tap(activity, R.id.profileLogoutButton);
        // Confirms the logout question dialog.
        tap(activity, R.id.rightButton);
        // After logout the session must be back to guest and must ask for the intro again.
        assertTrue(UserSession.isGuest() && UserSession.shouldShowIntro());

        MainActivity again = open(MainActivity.ACTION_LOGIN);
        submit(again, "neda_k", "neda12345", null);
        waitUntil(again, "home after logging in", () -> shownFragment(again) instanceof HomeFragment);
        assertFalse(UserSession.isGuest());
        assertNotNull(ApiStatics.oauthModel.userID);
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequestAndAWrongPasswordShowsTheError() throws Exception {
        MainActivity activity = open(MainActivity.ACTION_LOGIN);
        submit(activity, "", "ali12345", null);
        assertNotNull(((EditText) find(activity, R.id.loginRegisterUserName)).getError());
        submit(activity, "ali", "ali 12345", null);
        assertNotNull(((EditText) find(activity, R.id.loginRegisterPassword)).getError());
        // Field errors must stop submission before the loading dialog opens; an empty dialog list
        // shows that no request was made.
        assertTrue("no request sent", ShadowDialog.getShownDialogs().isEmpty());

        submit(activity, "ali", "wrong12345", null);
        assertEquals("نام کاربری یا کلمه عبور اشتباه است", toast(activity));
        // A rejected password must leave no token and keep the login fragment on screen.
        assertNull(ApiStatics.oauthModel);
        assertTrue(shownFragment(activity) instanceof LoginRegisterFragment);
        ShadowToast.reset();
        // A 200 answer with an empty JSON body, the only answer inside the lambda, must still be
        // treated as a failed login.
        LocalBackend.whileAnswering(200, "{}", () -> {
            submit(activity, "ali", "ali12345", null);
            assertEquals("خطا در ورود کاربر، از دوباره تلاش کنید", toast(activity));
        });
        // The loading dialog must be dismissed on that failure path as well.
        assertFalse("the loading dialog closed", ShadowDialog.getLatestDialog().isShowing());

        tap(activity, R.id.loginViewRegisterButton);
        // Gives the switch to the register form time to finish before its fields are filled.
        waitMs(activity, 400);
        submit(activity, "sara", "sara12345", "sara-at-example.com");
        // An email without an @ must be flagged on the field rather than sent.
        assertNotNull(((EditText) find(activity, R.id.loginRegisterEmail)).getError());
        ShadowToast.reset();
        submit(activity, "sara", "sara12345", "sara2@example.com");
        // The username already exists on the backend, so registration must fail with this message.
        assertEquals("این نام کاربری قبلا ثبت شده است", toast(activity));
    }

    @Test
    public void forgotPasswordWithTheUsersEmailShowsTheSuccessDialog() {
        MainActivity activity = open(MainActivity.ACTION_LOGIN);
        tap(activity, R.id.loginResigerForgot);
        ((EditText) find(activity, R.id.loginRegisterEmail)).setText("sara@example.com");
        tap(activity, R.id.loginResigerSubmit);
        waitUntil(activity, "the success dialog", () -> find(activity, R.id.questionDialogMessage) != null);
        assertEquals("ایمیل بازیابی رمز عبور برای شما ارسال شد، برای تغییر رمز عبور خود به ایمیل خود مراجعه کنید.",
                AppDriver.text(activity, R.id.questionDialogMessage));
    }

    @Test
    public void aGuestAskedToLogInFromTheSettingsComesBackThereSignedIn() throws Exception {
        // Empty credentials start a guest session, so settings leads to the login prompt.
        AppDriver.signIn("", "");
        MainActivity activity = AppDriver.openHome();
        tap(activity, R.id.toolbarSettingButton);
        tap(activity, R.id.profileButton);
        // Confirms the dialog asking the guest to log in.
        tap(activity, R.id.rightButton);
        waitMs(activity, 400);
        // When login is reached from settings, the guest entry must be absent.
        assertNull("no guest entry here", find(activity, R.id.loginResigerGuest));
        submit(activity, "ali", "ali12345", null);
        // After logging in, the app returns to settings instead of home, and settings then offers
        // log out.
        waitUntil(activity, "the settings again", () -> shownFragment(activity) instanceof SettingFragment);
        assertEquals("ali", UserSession.getUsername());
        assertNotNull(find(activity, R.id.logOutButton));
    }

    @Test
    public void guestEntryReachesHome() {
        MainActivity activity = open(MainActivity.ACTION_LOGIN);
        tap(activity, R.id.loginResigerGuest);
        waitUntil(activity, "home", () -> shownFragment(activity) instanceof HomeFragment);
        assertTrue(UserSession.isGuest());
        assertFalse(UserSession.shouldShowIntro());
        // Guest entry still obtains an access token from the backend.
        assertNotNull(ApiStatics.oauthModel.access_token);
    }
}
