/*
 * A user's profile, as getProfile returns it and updateProfile sends it. The helpers turn null
 * names into empty strings and split the birthday string into its parts.
 */
package com.elvavex.guilds.Logics.Models;

public class UserProfileModel {
    public String userName;
    public String firstName;
    public String lastName;
    public String address;
    public String cellphoneNumber;
    public String gender;
    public PictureModel mainProfilePicture;
    public String provinceRef;
    public int cityRef;
    /**
     * "year-month-day", e.g. "1991-6-30"; empty when not set.
     */
    public String userBirthDay;
    public String uploadedPicturePath;

    /**
     * A null name becomes "", so the first and last names can be joined or shown without checks.
     */
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    /**
     * Splits on "-": "1991-6-30" gives "1991", "6" and "30", with no zero padding. A null
     * userBirthDay throws in all three getters. An empty one gives "" for the year, but the month
     * and day getters throw.
     */
    public String getBirthYear() {
        return userBirthDay.split("-")[0];
    }

    public String getBirthMonth() {
        return userBirthDay.split("-")[1];
    }

    public String getBirthDay() {
        return userBirthDay.split("-")[2];
    }
}
