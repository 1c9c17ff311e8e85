package com.elvavex.guilds.Logics.Models;

/**
 * The token the OAuth password grant returns; userID is empty for a guest.
 */
public class Oauth2Model {
    public String access_token;
    public String userID;
}
