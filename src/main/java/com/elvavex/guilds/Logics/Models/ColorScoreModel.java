/*
 * A score paired with the color string it is shown with.
 */
package com.elvavex.guilds.Logics.Models;

public class ColorScoreModel {
    public int score;
    public String color;
}
