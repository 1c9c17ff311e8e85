/*
 * A category with its title and subcategories, as CategoryModel holds it.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class CategoryItemModel {
    public String title;
    public List<SubCategoryItem> subCategories;
}
