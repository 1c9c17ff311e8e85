package com.elvavex.guilds.Logics.Models;

import com.google.gson.Gson;

import java.util.List;

public class CategoryModel {
    public List<CategoryItemModel> categories;

    /**
     * A deep copy, so selections made on it leave this model untouched.
     */
    public CategoryModel getCopy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), CategoryModel.class);
    }
}
