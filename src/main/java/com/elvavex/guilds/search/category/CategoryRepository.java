package com.elvavex.guilds.search.category;

import android.os.Handler;
import android.os.Looper;

import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.features.AppConfig;

/**
 * The place categories with their sub-categories, from the app config.
 */
public class CategoryRepository {
    private static CategoryRepository instance;
    private CategoryModel categories;

    public static CategoryRepository getInstance() {
        if (instance == null)
            instance = new CategoryRepository();
        return instance;
    }

    /**
     * Answers on the main thread after the caller's current work, with null when there are none.
     */
    public void loadCategories(final CategoryCallback callback) {
        if (categories == null)
            categories = AppConfig.getConfig().category;
        final CategoryModel model = categories;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCategories(model);
            }
        });
    }

    /**
     * The next load reads the config again.
     */
    public void clearCategories() {
        categories = null;
    }

    public interface CategoryCallback {
        void onCategories(CategoryModel model);
    }
}
