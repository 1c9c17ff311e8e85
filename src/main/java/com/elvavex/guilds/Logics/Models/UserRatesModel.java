/*
 * A user's scores, one ColorScoreModel each for likes, rates, comments, photos, edit and site
 * suggestions, accepted invitations, and a total.
 */
package com.elvavex.guilds.Logics.Models;

public class UserRatesModel {
    public ColorScoreModel likeCount;
    public ColorScoreModel rateCount;
    public ColorScoreModel commentCount;
    public ColorScoreModel photoCount;
    public ColorScoreModel editSuggestCount;
    public ColorScoreModel siteSuggestCount;
    public ColorScoreModel acceptedInvitationCount;
    public ColorScoreModel total;
}
