/*
 * Body of a like or dislike request: the target object's id and a type string saying what kind of
 * object it is.
 */
package com.elvavex.guilds.Logics.Models;

public class LikeDislikeModel {
    public int id;
    public String type;

    public LikeDislikeModel(int id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Type strings to put in the model; only comments have a dislike type here.
     */
    public static class Types {
        public static final String likeSite = "likeSite";
        public static final String likeDeal = "likeDeal";
        public static final String likeEvent = "likeEvent";
        public static final String likeComment = "likeComment";
        public static final String dislikeComment = "dislikeComment";
        public static final String likePhoto = "likePhoto";
    }
}
