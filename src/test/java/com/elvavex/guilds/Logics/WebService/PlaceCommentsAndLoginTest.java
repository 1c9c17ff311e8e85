package com.elvavex.guilds.Logics.WebService;

import static com.elvavex.guilds.LocalBackend.await;
import static com.elvavex.guilds.LocalBackend.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class PlaceCommentsAndLoginTest {
    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        LocalBackend.start();
    }

    @Test
    public void aPostedCommentComesBackInThePlaceCommentsWithItsReply() throws Exception {
        ApiStatics.oauthModel = login("sara", "sara12345").body();
        CommentSendModel comment = comment("مسجد زیبایی است، کفش ها را بیرون در بیاورید.", "Site", null);
        int id = await((Callback<SimpleResponseModel> cb) -> ApiManager.getInstance().sendComment(comment, cb)).body().data;
        await((Callback<SimpleResponseModel> cb) -> ApiManager.getInstance().sendComment(comment("ممنون از راهنمایی", "ancestor", id), cb));
        CommentItem newest = await((Callback<CommentMetaDatamodel> cb) -> ApiManager.getInstance().getComments(6, "Site", "insert", 20, 0, cb)).body().data.items.get(0);
        assertEquals(comment.bodyText, newest.bodyText);
        assertEquals("سارا احمدی", newest.userDisplayName);
        assertEquals("ممنون از راهنمایی", newest.replayComments.get(0).bodyText);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneGivesAToken() throws Exception {
        assertEquals(400, login("ali", "wrong").code());
        assertNotNull(login("ali", "ali12345").body().access_token);
    }

    private static CommentSendModel comment(String text, String type, Integer parentId) {
        CommentSendModel model = new CommentSendModel();
        model.bodyText = text;
        model.objectID = 6;
        model.type = type;
        model.parentId = parentId;
        return model;
    }
}
