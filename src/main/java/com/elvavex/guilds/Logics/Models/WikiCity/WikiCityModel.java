package com.elvavex.guilds.Logics.Models.WikiCity;

/**
 * The city guide's reviews, one per place category.
 */
public class WikiCityModel {
    public Section health;
    public Section shopping;
    public Section residence;
    public Section eatingAndDrinking;
    public Section tourism;

    public static class Section {
        public String review;
        public String foodReview;
    }
}
