/*
 * Rating request: the rated object's id and type, and the score given.
 */
package com.elvavex.guilds.Logics.Models;

public class RateRequestModel {
    public int objectId;
    public String objectType;
    public int rateNumber;
}
