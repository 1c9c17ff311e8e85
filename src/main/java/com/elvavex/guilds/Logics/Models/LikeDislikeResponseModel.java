/*
 * The like count returned after adding or deleting a like.
 */
package com.elvavex.guilds.Logics.Models;

public class LikeDislikeResponseModel {
    public int likeCount;
}
