/*
 * Request body of a new comment; parentId is boxed so it can be left null.
 */
package com.elvavex.guilds.Logics.Models;

public class CommentSendModel {
    public String bodyText;
    public int objectID;
    public String type;
    public Integer parentId;
    public String uploadedPicturePath;
}
