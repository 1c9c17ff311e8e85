package com.elvavex.guilds.Logics;

/**
 * Envelope of the server's answers: meta tells how the request went (statusCode 200 is success),
 * data carries the result.
 */
public class OauthResponse<T> {
    public MetaModel meta;
    public T data;

    public static class MetaModel {
        public int statusCode;
        public String message;
    }
}
