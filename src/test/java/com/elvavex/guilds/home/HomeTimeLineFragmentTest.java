/*
 * Tests the timeline tab against LocalBackend, mixing UI taps with direct ApiManager calls.
 * postComment and timeLine reach the backend through await, so a test can seed comments and read
 * what the backend holds apart from the screen. The tests cover a new comment at the top and its
 * like counted on the backend, the prompt to log in on a like without an account, opening an
 * entry's place, like and dislike toggles, paging with ads, and reporting. openTimeLine opens home
 * with whatever session signIn set, so it must follow signIn, and it stores the activity that
 * later waits use.
 */
package com.elvavex.guilds.home;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static com.elvavex.guilds.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.timeline.TimeLineAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class HomeTimeLineFragmentTest {
    private MainActivity activity;

    /**
     * Returns once at least one row has been laid out, so getChildAt(0) is the top entry.
     */
    private RecyclerView openTimeLine() {
        activity = AppDriver.openHome();
        tap(activity, R.id.menuBarItem3Holder);
        RecyclerView list = find(activity, R.id.timeLineRecycler);
        waitUntil(activity, "the timeline", () -> list.getChildCount() > 0);
        return list;
    }

    private static int postComment(String text) throws Exception {
        CommentSendModel comment = new CommentSendModel();
        comment.bodyText = text;
        comment.objectID = 8;
        comment.type = "Site";
        // await turns the callback into a response to read here. The returned data is used by the
        // first test as the comment id to like.
        return await((Callback<SimpleResponseModel> cb) -> ApiManager.getInstance().sendComment(comment, cb)).body().data;
    }

    private static List<TimeLineResponse> timeLine(int limit) throws Exception {
        TimeLineRequest request = new TimeLineRequest();
        request.limit = limit;
        // The entries the backend holds for the current session, at most limit of them.
        return await((Callback<OauthResponse<List<TimeLineResponse>>> cb) -> ApiManager.getInstance().getTimeLine(request, cb)).body().data;
    }

    @Test
    public void aNewCommentTopsTheTimelineAndALikeCountsOnTheBackend() throws Exception {
        AppDriver.signIn("ali", "ali12345");
        // Posted before the timeline opens, so this comment is the top entry.
        int id = postComment("چای کافه بندر قدیم با منظره اسکله عالی است.");
        View top = openTimeLine().getChildAt(0);
        assertEquals("چای کافه بندر قدیم با منظره اسکله عالی است.", ((TextView) top.findViewById(R.id.timeLineCellText)).getText().toString());
        top.findViewById(R.id.timeLineCellLikeButton).performClick();
        waitMs(activity, 500);
        // Setting ApiStatics.oauthModel switches the next calls to a second user. With ali's tap
        // already counted, her like brings the count to 2.
        ApiStatics.oauthModel = LocalBackend.login("sara", "sara12345").body();
        assertEquals(2, await((Callback<OauthResponse<LikeDislikeResponseModel>> cb) ->
                ApiManager.getInstance().addLike(new LikeDislikeModel(id, LikeDislikeModel.Types.likeComment), cb)).body().data.likeCount);
    }

    @Test
    public void aGuestsLikeAsksToLogInAndTappingAnEntryOpensItsPlace() throws Exception {
        AppDriver.signIn("", "");
        View top = openTimeLine().getChildAt(0);
        top.findViewById(R.id.timeLineCellLikeButton).performClick();
        waitMs(activity, 300);
        assertEquals("حساب کاربری نیاز است", AppDriver.text(activity, R.id.questionDialogTitle));
        tap(activity, R.id.leftButton);
        // The backend's top entry gives the place id expected on the page opened by tapping the
        // top row.
        int place = timeLine(1).get(0).objectId;
        top.findViewById(R.id.timeLineCellBody).performClick();
        waitMs(activity, 500);
        assertEquals(place, shownFragment(activity).getArguments().getInt("ID"));
    }

    @Test
    public void likeAndDislikeTapsStepTheEntryAsTheBackendHoldsIt() throws Exception {
        AppDriver.signIn("ali", "ali12345");
        postComment("پیاده روی کنار اسکله در غروب را از دست ندهید.");
        View top = openTimeLine().getChildAt(0);
        TextView like = top.findViewById(R.id.timeLineCellLikeButton), dislike = top.findViewById(R.id.timeLineCellDisLikeButton);
        // Each tap is followed by a check of row i of held, which holds {isLiked, isDisliked}.
        // Dislike sets disliked; like switches to liked; like again clears both; like sets liked;
        // dislike switches to disliked; dislike clears both.
        TextView[] taps = {dislike, like, like, like, dislike, dislike};
        boolean[][] held = {{false, true}, {true, false}, {false, false}, {true, false}, {false, true}, {false, false}};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            waitMs(activity, 300);
            // The state is read from the backend, not from the row, so each step checks what the
            // server holds; the colours then check the same row on screen.
            TimeLineResponse entry = timeLine(1).get(0);
            assertEquals("tap " + i, held[i][0], entry.isLiked);
            assertEquals("tap " + i, held[i][1], entry.isDisliked);
            // A held like shows green and a held dislike shows red; otherwise each button is
            // grayDark.
            assertEquals(ContextCompat.getColor(activity, held[i][0] ? R.color.green : R.color.grayDark), like.getCurrentTextColor());
            assertEquals(ContextCompat.getColor(activity, held[i][1] ? R.color.red : R.color.grayDark), dislike.getCurrentTextColor());
        }
    }

    @Test
    public void pagesOf20LoadAsTheListEndsWithAnAdAfterEveryThirdEntry() throws Exception {
        AppDriver.signIn("sara", "sara12345");
        // Posts until there are more than 20 entries, so that a second page exists.
        while (timeLine(100).size() <= 20)
            postComment("کیک های کافه تازه است.");
        int entries = timeLine(100).size();
        RecyclerView list = openTimeLine();
        TimeLineAdapter adapter = (TimeLineAdapter) list.getAdapter();
        // The first page is 20 entries plus one ad after every third, 20 / 3 = 6, so 26 rows.
        assertEquals(20 + 6, adapter.getItemCount());
        // Position 25 is the last row of the first page; reaching it asks for the next page.
        list.scrollToPosition(25);
        waitUntil(activity, "the second page", () -> adapter.getItemCount() > 26);
        // Once all entries are loaded, for example 21 entries, there are 21 + 7 = 28 rows.
        assertEquals(entries + entries / 3, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++)
            assertEquals("row " + i, i % 4 == 3, adapter.getItem(i).isAd());
    }

    @Test
    public void aCommentReportReachesTheBackendAndAPhotoReportOffersItsReasons() throws Exception {
        AppDriver.signIn("sara", "sara12345");
        postComment("قهوه ترک کافه را با لوکوم امتحان کنید.");
        RecyclerView list = openTimeLine();
        list.getChildAt(0).findViewById(R.id.timeLineCellReportButton).performClick();
        waitMs(activity, 300);
        tap(activity, R.id.rightButton);
        // The toast is the sign that the backend answered the report.
        waitUntil(activity, "the report's answer", () -> AppDriver.toastText() != null);
        assertEquals("گزارش با موفقیت ثبت شد.", AppDriver.toastText());
        TimeLineAdapter adapter = (TimeLineAdapter) list.getAdapter();
        int photo = 0;
        // Finds the first row that is an entry, not an ad, with a picture.
        while (adapter.getItem(photo).isAd() || !adapter.getItem(photo).getResponse().isPicture())
            photo++;
        // Scrolling first lays out the row, so findViewHolderForAdapterPosition gives its holder
        // instead of null.
        list.scrollToPosition(photo);
        waitMs(activity, 300);
        list.findViewHolderForAdapterPosition(photo).itemView.findViewById(R.id.timeLineCellReportButton).performClick();
        waitMs(activity, 300);
        // The report dialog for a photo must list at least one reason.
        assertTrue(((ViewGroup) find(activity, R.id.reportIssueHolder)).getChildCount() > 0);
    }
}
