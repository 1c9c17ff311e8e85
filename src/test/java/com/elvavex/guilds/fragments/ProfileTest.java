/*
 * Covers the profile screens end to end against the local backend: editing personal details,
 * changing the password, and uploading, choosing and deleting profile photos. It also checks the
 * score screen and closing the app while that screen is still loading. openProfile registers and
 * signs in a fresh account and opens its profile from settings. saved, photos and scores read back
 * what the server or the screen holds, and pick and pickAndCrop drive the list and crop dialogs
 * that the photo test chains together.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.*;
import static com.elvavex.guilds.LocalBackend.await;
import static com.elvavex.guilds.LocalBackend.login;
import static com.elvavex.guilds.LocalBackend.register;
import static com.elvavex.guilds.fragments.AddPlaceTest.select;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** A new account signed in, its profile opened from settings. */
    static MainActivity openProfile(String userName) throws Exception {
        // Registers on the backend before signing in, so each test gets its own account with
        // password "secret1".
        register(userName, "secret1");
        signIn(userName, "secret1");
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.profileButton);
        // Waits until the profile shows this user's name, which means the server's profile data
        // has arrived.
        waitUntil(a, "the profile", () -> find(a, R.id.profileUserName) != null && text(a, R.id.profileUserName).equals(userName));
        return a;
    }

    static UserProfileModel saved() throws Exception {
        // Blocks on the profile request for the signed-in user's id and returns its data.
        return await((Callback<OauthResponse<UserProfileModel>> cb) -> ApiManager.getInstance().getProfile(ApiStatics.oauthModel.userID, cb)).body().data;
    }

    @Test
    public void editedNamesCityAndBirthdayAreSavedAndShownAgain() throws Exception {
        MainActivity a = openProfile("nika");
        ((EditText) find(a, R.id.profileFirstName)).setText("نیکا");
        ((EditText) find(a, R.id.profileLastName)).setText("صالحی");
        // The city spinner is chosen after the province, since city position 2 is read under
        // province position 1.
        select(a, R.id.profileProvinceSpinner, 1);
        select(a, R.id.profileCitySpinner, 2);
        select(a, R.id.profileBirthDayYearSpinner, 34);
        select(a, R.id.profileBirthDayMonthSpinner, 3);
        select(a, R.id.profileBirthDayDaySpinner, 9);
        // The year text is read from the spinner so the check below does not depend on the year
        // list's contents.
        String year = (String) ((Spinner) find(a, R.id.profileBirthDayYearSpinner)).getSelectedItem();
        tap(a, R.id.profileSubmitButton);
        waitUntil(a, "the update", () -> "پروفایل با موفقیت ویرایش شد.".equals(toastText()));
        UserProfileModel user = saved();
        assertEquals("نیکا صالحی", user.firstName + " " + user.lastName);
        // The backend must map city position 2 under province 1 to city id 1267.
        assertEquals(1267, user.cityRef);
        // The birthday is stored as year, month and day joined by dashes without zero padding,
        // built from month position 3 and day position 9.
        assertEquals(year + "-3-9", user.userBirthDay);

        tap(a, R.id.profileBackButton);
        tap(a, R.id.profileButton);
        waitUntil(a, "the profile again", () -> find(a, R.id.profileFirstName) != null && text(a, R.id.profileFirstName).equals("نیکا"));
        waitMs(a, 500);
        // On reopening, the spinners must be restored from the saved profile, including the city
        // after the province.
        assertEquals(year, ((Spinner) find(a, R.id.profileBirthDayYearSpinner)).getSelectedItem());
        assertEquals(3, ((Spinner) find(a, R.id.profileBirthDayMonthSpinner)).getSelectedItemPosition());
        assertEquals(9, ((Spinner) find(a, R.id.profileBirthDayDaySpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) find(a, R.id.profileCitySpinner)).getSelectedItemPosition());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        MainActivity a = openProfile("pari");
        tap(a, R.id.profileChangePassButton);
        ((EditText) find(a, R.id.profileChangePassCurrentPass)).setText("wrong1");
        ((EditText) find(a, R.id.profileChangePassNewPass)).setText("newpass1");
        ((EditText) find(a, R.id.profileChangePassNewPassConfirm)).setText("newpass1");
        tap(a, R.id.profileSubmitButton);
        // The wrong current password is reported right after the tap, without any wait.
        assertEquals("رمز عبور فعلی وارده شده اشتباه است.", toastText());
        ((EditText) find(a, R.id.profileChangePassCurrentPass)).setText("secret1");
        ((EditText) find(a, R.id.profileChangePassNewPassConfirm)).setText("newpass2");
        tap(a, R.id.profileSubmitButton);
        assertEquals("تکرار رمز عبور اشتباه است", toastText());
        // A mismatched confirmation must be refused before anything changes, so the old password
        // still logs in.
        assertEquals(200, login("pari", "secret1").code());
        ((EditText) find(a, R.id.profileChangePassNewPassConfirm)).setText("newpass1");
        tap(a, R.id.profileSubmitButton);
        waitUntil(a, "the change", () -> "رمز عبور با موفقیت تغییر کرد.".equals(toastText()));
        // After the change, the old password gets 400 from the backend and the new one gets 200.
        assertEquals(400, login("pari", "secret1").code());
        assertEquals(200, login("pari", "newpass1").code());
    }

    /** Taps the row of a ListDialog. */
    static void pick(Activity a, int row) {
        ((ViewGroup) find(a, R.id.reportIssueHolder)).getChildAt(2 * row).performClick();
        waitMs(a, 300);
    }

    /** Answers the gallery intent with a 300x200 picture, then confirms the crop. */
    static void pickAndCrop(Activity a) throws Exception {
        pickImage(a, 300, 200);
        // The crop screen is ready once its image view has a drawable.
        waitUntil(a, "the picture to crop", () -> find(a, R.id.cropImageView) != null && ((ImageView) find(a, R.id.cropImageView)).getDrawable() != null);
        tap(a, R.id.selectCrop);
        waitUntil(a, "the upload", () -> find(a, R.id.questionDialogMessage) != null);
        // Confirms the question dialog shown after the crop uploads.
        tap(a, R.id.rightButton);
    }

    static List<PhotoModel> photos() throws Exception {
        // Lists the signed-in user's photos of type "profile", page size 20, offset 0.
        return await((Callback<PhotoMetaDataModel> cb) -> ApiManager.getInstance().photo(ApiStatics.oauthModel.userID, "profile", 20, 0, cb)).body().data;
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedListedSetAsMainAndDeleted() throws Exception {
        // Storage and camera permissions are granted up front, so no permission prompt interrupts
        // the picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity a = openProfile("mina");
        tap(a, R.id.ProfileUserImage);
        // Option 1 from the profile image's list starts the gallery pick.
        pick(a, 1);
        pickAndCrop(a);
        tap(a, R.id.profileImageAddFab);
        tap(a, R.id.uploadDialogGalleryButton);
        // The second upload goes through the gallery's add button, giving two photos.
        pickAndCrop(a);
        List<PhotoModel> uploaded = photos();
        assertEquals(2, uploaded.size());
        try (InputStream in = new URL(uploaded.get(0).picture.largeImageUrl).openStream()) {
            Bitmap square = BitmapFactory.decodeStream(in);
            // The 300x200 picture must come back as a 200x200 square, so the crop cuts it to the
            // shorter side.
            assertEquals(200, square.getWidth());
            assertEquals(200, square.getHeight());
        }

        tap(a, R.id.profileGalleryBackButton);
        tap(a, R.id.profileBackButton);
        tap(a, R.id.profileButton);
        // Waits for the profile's user data before opening its image dialog.
        waitUntil(a, "the profile", () -> ((ProfileFragment) shownFragment(a)).user != null);
        tap(a, R.id.ProfileUserImage);
        tap(a, R.id.profileImageDialogChangeButton);
        pick(a, 2);
        RecyclerView grid = find(a, R.id.profileGalleryRecyclerView);
        waitUntil(a, "both photos listed", () -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        waitMs(a, 300);
        pick(a, 1);
        // Row 1 is the older upload, uploaded.get(1); option 1 makes it the main photo, checked
        // both in the adapter and on the server.
        waitUntil(a, "the older photo as main", () -> ((ProfileImageFragment) shownFragment(a)).galleryAdapter.selectedPhotoId == uploaded.get(1).id);
        assertEquals(uploaded.get(1).id, saved().mainProfilePicture.id);
        grid.getChildAt(0).performClick();
        waitMs(a, 300);
        pick(a, 0);
        // Option 0 on row 0 asks for confirmation before deleting, and the tap confirms it.
        tap(a, R.id.rightButton);
        waitUntil(a, "one photo left", () -> grid.getChildCount() == 1);
        assertEquals(uploaded.get(1).id, photos().get(0).id);
        // Only the older photo must remain on the server.
        assertEquals(1, photos().size());
    }

    @Test
    public void myScoreFollowsWhatTheUserDid() throws Exception {
        register("roya", "secret1");
        signIn("roya", "secret1");
        RateRequestModel rate = new RateRequestModel();
        rate.objectId = 6;
        rate.objectType = "Site";
        rate.rateNumber = 4;
        // A rating and a like on site 6 are sent directly through ApiManager, so the score screen
        // has activity to count.
        await((Callback<SimpleResponseModel> cb) -> ApiManager.getInstance().sendRate(rate, cb));
        await((Callback<OauthResponse<LikeDislikeResponseModel>> cb) ->
                ApiManager.getInstance().addLike(new LikeDislikeModel(6, LikeDislikeModel.Types.likeSite), cb));
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.ratesButton);
        // The screen shows 16 score cells; the two halves of eight are expected to hold the same
        // values.
        waitUntil(a, "the scores", () -> scores(a).size() == 16);
        assertEquals("[۱, ۲, ۰, ۰, ۰, ۰, ۰, ۳]", scores(a).subList(0, 8).toString());
        assertEquals("[۱, ۲, ۰, ۰, ۰, ۰, ۰, ۳]", scores(a).subList(8, 16).toString());
    }

    @Test
    public void closingTheAppBeforeMyScoreComesIsQuiet() throws Exception {
        signIn("ali", "ali12345");
        ActivityController<MainActivity> app = buildHome();
        MainActivity a = app.get();
        waitMs(a, 500);
        tap(a, R.id.toolbarSettingButton);
        find(a, R.id.ratesButton).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        // Destroys the activity while the scores request is still pending.
        app.pause().stop().destroy();
        // The test passes if the late answer is handled without throwing.
        waitMs(a, 1000); // the scores come to a screen that is gone
    }

    static List<String> scores(Activity a) {
        // Collects the text of every score cell under the decor view, in the order findAll returns
        // them.
        return findAll(a.getWindow().getDecorView(), R.id.userRatingCellRate).stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }
}
