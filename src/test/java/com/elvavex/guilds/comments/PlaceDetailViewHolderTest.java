/*
 * Checks the place page's like, rate and edit controls against the local backend, and the star row
 * built by PlaceDetailViewHolder. The like test compares the count text only with its value before
 * the taps, since the server sets the number. It then stores a like for site 3 directly through
 * ApiManager, so the page still shows not-liked and its next like is refused. The guest test reads
 * site 4's like count from the server before and after the taps to show nothing was sent. The star
 * test builds the holder on a freshly inflated layout with a hand-made SiteModel.
 */
package com.elvavex.guilds.comments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.toastText;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static com.elvavex.guilds.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailViewHolderTest {

    @Test
    public void aLikeAndAnUnlikeShowTheServerCountAndARefusedLikeTurnsGrayAgain() throws Exception {
        AppDriver.signInNewUser("liker");
        MainActivity activity = AppDriver.openHome();
        AppDriver.openFromMapList(activity, "آبشار دودن پایین");
        // Both views are found once, and the waits below poll their text and colour.
        TextView count = find(activity, R.id.innerPageLokeCount), like = find(activity, R.id.innerPageLikeButton);
        String before = count.getText().toString();
        tap(activity, R.id.innerPageLikeButton);
        waitUntil(activity, "liked", () -> !count.getText().toString().equals(before));
        // Red marks a place the user has liked.
        assertEquals(ContextCompat.getColor(activity, R.color.red), like.getCurrentTextColor());
        tap(activity, R.id.innerPageLikeButton);
        waitUntil(activity, "unliked", () -> count.getText().toString().equals(before));

        // Site 3 is taken to be the opened place. This like goes around the page, so the page's
        // next tap is expected to be refused and the button to return to gray.
        await((Callback<OauthResponse<LikeDislikeResponseModel>> cb) -> ApiManager.getInstance().addLike(new LikeDislikeModel(3, "likeSite"), cb));
        tap(activity, R.id.innerPageLikeButton);
        waitUntil(activity, "refused", () -> "خطا، قبلا این مورد را پسندیده اید".equals(toastText()));
        assertEquals(ContextCompat.getColor(activity, R.color.gray), like.getCurrentTextColor());
    }

    @Test
    public void aGuestIsAskedToLogInToLikeRateOrEditAndNothingIsSent() throws Exception {
        AppDriver.signIn("", "");
        MainActivity activity = AppDriver.openHome();
        AppDriver.openFromMapList(activity, "ساحل کنیالتی");
        // Site 4 is taken to be the opened place, and its server count must be unchanged after the
        // three taps.
        int likes = likes(4);
        String[] asked = {"برای لایک، باید با نام کاربری خود وارد شوید.", "برای ثبت امتیاز باید با نام کاربری خود وارد شوید.",
                "برای ویرایش مکان باید با نام کاربری خود وارد شوید."};
        int[] buttons = {R.id.innerPageLikeButton, R.id.innerRateHolder, R.id.innerPageEdit};
        // asked[i] pairs with buttons[i]. Each message is read from the question dialog, then
        // leftButton dismisses the dialog.
        for (int i = 0; i < 3; i++) {
            tap(activity, buttons[i]);
            assertEquals(asked[i], AppDriver.text(activity, R.id.questionDialogMessage));
            tap(activity, R.id.leftButton);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(likes, likes(4));
    }

    @Test
    public void theTenPointRateShowsAsFiveStarsWithAHalfStarOnlyForAFraction() throws Exception {
        AppDriver.signIn("", "");
        MainActivity activity = AppDriver.openHome();
        // Each glyph carries a leading space. The rate is out of ten and is halved onto five
        // stars. For example, 7 gives 3.5: three filled, one half, one empty. 6 gives exactly 3,
        // with no half star. 0.5 gives 0.25, which still shows one half star. Non-numbers such as
        // "-" and the empty string give five empty stars.
        String f = " " + activity.getString(R.string.starFilledIcon), h = " " + activity.getString(R.string.starHalfIcon),
                e = " " + activity.getString(R.string.starEmptyIcon);
        assertEquals(e + e + e + e + e, stars(activity, "-"));
        assertEquals(e + e + e + e + e, stars(activity, ""));
        assertEquals(h + e + e + e + e, stars(activity, "0.5"));
        assertEquals(f + f + f + e + e, stars(activity, "6"));
        assertEquals(f + f + f + h + e, stars(activity, "7"));
        assertEquals(f + f + f + f + h, stars(activity, "9.0"));
        assertEquals(f + f + f + f + f, stars(activity, "10"));
    }

    /**
     * await throws AssertionError if the call fails, so a failed read cannot pass as an unchanged
     * count.
     */
    private static int likes(int site) throws InterruptedException {
        return await((Callback<OauthResponse<SiteModel>> cb) -> ApiManager.getInstance().site(site, cb)).body().data.likeCount;
    }

    private static String stars(MainActivity activity, String rate) {
        SiteModel place = new SiteModel();
        place.id = 1;
        place.objectType = "Site";
        place.rate = rate;
        View view = LayoutInflater.from(activity).inflate(R.layout.inner_page_info_layout, null);
        // The constructor fills the inflated view, and the rate text is then read from
        // innerPageRate.
        new PlaceDetailViewHolder(view, activity, place, null);
        return ((TextView) view.findViewById(R.id.innerPageRate)).getText().toString();
    }
}
