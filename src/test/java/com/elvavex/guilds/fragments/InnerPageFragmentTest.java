/*
 * Exercises a place's detail page end to end against the local backend. The tests open a place
 * from the map list and check its address, comments and replies. They post a comment and a reply
 * and read both back through ApiManager. They like, rate, report and favour a place, and finally
 * check that a place survives activity recreation and that a failed deal load offers a retry. The
 * send and commentAt helpers share the comment flow, and send resets ShadowToast before each post
 * so that a stale toast cannot satisfy its wait.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.toastText;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.text;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static com.elvavex.guilds.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.search.FavoritesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class InnerPageFragmentTest {
    /**
     * The toast expected after a comment or a reply is accepted. send waits for exactly this text.
     */
    private static final String SENT = "نظر شما با موفقیت ارسال شد و بعد از تایید قابل مشاهده میباشد.";

    @Test
    public void aPlaceFromTheMapListShowsItsDetailsAndCommentsAndTakesACommentAndAReply() throws Exception {
        AppDriver.signInNewUser("commenter");
        MainActivity activity = AppDriver.openHome();
        InnerPageFragment page = AppDriver.openFromMapList(activity, "کاله ایچی (شهر قدیم)");
        // Comments load asynchronously. Because commentAt returns -1 when nothing matches, waiting
        // for a value above 0 also excludes a match at index 0, which is taken to be a non-comment
        // row.
        waitUntil(activity, "the comments", () -> commentAt(page, "کوچه های سنگی") > 0);
        assertEquals("کاله ایچی، مرکز آنتالیا", text(activity, R.id.innerPageAddress));
        int first = commentAt(page, "کوچه های سنگی");
        // The seeded comment must already carry this reply as its first entry in replayComments.
        assertEquals("موافقم، غروب از کنار بندر دیدنی است.", page.adapter.getItem(first).getComment().replayComments.get(0).bodyText);

        tap(activity, R.id.commentFab);
        tap(activity, R.id.commentDialogSendButton);
        // Sending with an empty body must produce the failure toast rather than a post.
        waitUntil(activity, "the empty comment refused", () -> "خطا در ارسال نظر، دوباره تلاش کنید".equals(toastText()));
        send(activity, "هنگام غروب پر از نور و موسیقی است");

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and given time to bind first.
        page.recyclerView.scrollToPosition(first);
        waitMs(activity, 100);
        View row = page.recyclerView.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("۲۳ اردیبهشت ۱۴۰۳", ((TextView) row.findViewById(R.id.commentDateTV)).getText().toString());
        // Opens the reply dialog for that comment, so the next send posts a reply rather than a
        // new comment.
        row.findViewById(R.id.addSubCommnetHolder).performClick();
        send(activity, "با شما موافقم");

        // Reads comments for object 1 of type "Site" with order "insert", page size 20 and offset
        // 0. The new comment is expected at index 0, so the newest comment must come first.
        List<CommentItem> comments = await((Callback<CommentMetaDatamodel> cb) -> ApiManager.getInstance().getComments(1, "Site", "insert", 20, 0, cb)).body().data.items;
        assertEquals("هنگام غروب پر از نور و موسیقی است", comments.get(0).bodyText);
        CommentItem commented = comments.stream().filter(c -> c.bodyText.startsWith("کوچه های سنگی")).findFirst().get();
        // The new reply must be the last entry of the seeded comment's replies.
        assertEquals("با شما موافقم", commented.replayComments.get(commented.replayComments.size() - 1).bodyText);
    }

    @Test
    public void aUserLikesRatesReportsAndFavoursAPlace() throws Exception {
        AppDriver.signInNewUser("fan");
        MainActivity activity = AppDriver.openHome();
        AppDriver.openFromMapList(activity, "دروازه هادریان");
        // The server's like count is read before tapping, so the expected label is likes + 1
        // formatted; for example, 7 likes give formatNumber(8).
        int likes = site(2).likeCount;
        tap(activity, R.id.innerPageLikeButton);
        waitUntil(activity, "the count risen", () -> text(activity, R.id.innerPageLokeCount).equals(TextFormatter.formatNumber(likes + 1)));

        tap(activity, R.id.innerRateHolder);
        ((ViewGroup) find(activity, R.id.ratingDialogRateBar)).getChildAt(3).performClick();
        tap(activity, R.id.dialogRateSendButton);
        waitUntil(activity, "rated", () -> "امتیاز شما با موفقیت ثبت شد".equals(toastText()));

        tap(activity, R.id.innerPageReportIcon);
        ((ViewGroup) find(activity, R.id.reportIssueHolder)).getChildAt(0).performClick();
        waitUntil(activity, "reported", () -> "گزارش با موفقیت ثبت شد".equals(toastText()));

        tap(activity, R.id.innerPageFavoriteButton);
        assertTrue(FavoritesManager.getInstance().isFavorite(2, "Site"));
        tap(activity, R.id.innerPageInfoBackButton);
        // Per the home menu mapping, item 5 shows the favourites list, where the place must appear
        // as a row.
        tap(activity, R.id.menuBarItem5Holder);
        waitUntil(activity, "the favourites list", () -> find(activity, R.id.listOverMapItemTitle) != null);
        assertEquals("دروازه هادریان", text(activity, R.id.listOverMapItemTitle));
    }

    @Test
    public void aPlaceLoadsAgainInTheRecreatedActivityAndADealTheServerFailsOffersRetry() throws Exception {
        AppDriver.signIn("", "");
        ActivityController<MainActivity> home = AppDriver.buildHome();
        AppDriver.openFromMapList(home.get(), "دروازه هادریان");
        // recreate() destroys the activity and builds a new one, so the inner page has to be
        // restored from saved state.
        MainActivity again = home.recreate().get();
        waitUntil(again, "the place again", () -> find(again, R.id.commentFab) != null);
        assertEquals("دروازه هادریان", text(again, R.id.placeTitle));

        MainActivity activity = AppDriver.openHome();
        AppDriver.openTool(activity, "تخفیف ها");
        RecyclerView deals = find(activity, R.id.dealsToolRecyclerView);
        waitUntil(activity, "the deals", () -> deals.getAdapter().getItemCount() > 0);
        // Only while the lambda runs, the backend answers every request with status 500 and body
        // "{}", so the deal fails to load. Afterwards normal answers resume, which is why the
        // retry tap then succeeds.
        LocalBackend.whileAnswering(500, "{}", () -> {
            AppDriver.tapRow(activity, deals, 0);
            waitUntil(activity, "the retry view", () -> find(activity, R.id.retryView) != null);
        });
        AppDriver.tapText(activity, "تلاش دوباره");
        waitUntil(activity, "the deal", () -> find(activity, R.id.commentFab) != null);
    }

    private static void send(MainActivity activity, String text) {
        // Clears earlier toasts; otherwise the previous identical success toast would end the wait
        // immediately.
        ShadowToast.reset();
        ((EditText) find(activity, R.id.commentBody)).setText(text);
        tap(activity, R.id.commentDialogSendButton);
        waitUntil(activity, "sent: " + text, () -> SENT.equals(toastText()));
    }

    /**
     * Returns the adapter index of the first item of type 2 whose comment body starts with the
     * prefix, or -1 when none does.
     */
    private static int commentAt(InnerPageFragment page, String start) {
        for (int i = 0; i < page.adapter.getItemCount(); i++)
            if (page.adapter.getItem(i).getType() == 2 && page.adapter.getItem(i).getComment().bodyText.startsWith(start))
                return i;
        return -1;
    }

    /**
     * Blocks on the site request for the given id and returns the response's data.
     */
    static SiteModel site(int id) throws InterruptedException {
        return await((Callback<OauthResponse<SiteModel>> cb) -> ApiManager.getInstance().site(id, cb)).body().data;
    }
}
