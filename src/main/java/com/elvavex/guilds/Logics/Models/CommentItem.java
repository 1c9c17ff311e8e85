/*
 * A comment as the server sends it: author name, profile and attached images, creation date as
 * text, like state, and replies as nested comments of the same type.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class CommentItem {
    public int id;
    public String userDisplayName;
    public String bodyText;
    public String smallProfileImageUrl;
    public String largeProfileImageUrl;
    public String displaySmallImageUrl;
    public String displayLargeImageUrl;
    public String createdDate;
    public boolean userLikesThis;
    public List<CommentItem> replayComments;
}
