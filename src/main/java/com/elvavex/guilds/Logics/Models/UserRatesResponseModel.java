/*
 * A user's ratings for this month and for all time.
 */
package com.elvavex.guilds.Logics.Models;

public class UserRatesResponseModel {
    public UserRatesModel ratingThisMonth;
    public UserRatesModel overallRating;
}
