/*
 * One picture given as three sized urls plus its id.
 */
package com.elvavex.guilds.Logics.Models;

public class PictureModel {
    public int id;
    public String smallImageUrl;
    public String mediumImageUrl;
    public String largeImageUrl;

    public String getLargeImageUrl() {
        return largeImageUrl;
    }
}
