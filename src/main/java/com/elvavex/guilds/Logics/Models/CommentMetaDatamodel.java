/*
 * Response wrapper whose payload is a list of comments, read through OauthResponse.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

public class CommentMetaDatamodel extends OauthResponse<CommentMetaDatamodel.CommentsModel> {
    public static class CommentsModel {
        public List<CommentItem> items;
    }
}
