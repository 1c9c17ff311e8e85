/*
 * A subcategory choice with its id, title and selection flag.
 */
package com.elvavex.guilds.Logics.Models;

public class SubCategoryItem {
    public int id;
    public String title;
    public boolean isSelected;
}
