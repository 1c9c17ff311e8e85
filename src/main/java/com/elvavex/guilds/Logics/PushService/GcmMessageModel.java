/*
 * The payload of a push message: notification text and images, version bounds, sound and vibrate
 * flags, and the parts of an intent to launch. The helpers turn missing lists into empty ones and
 * decide whether the image paths are usable.
 */
package com.elvavex.guilds.Logics.PushService;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message's payload: the notification to show and the intent it opens.
 */
public class GcmMessageModel {
    public String title;
    public String text;
    /**
     * Defaults to "", which hasImagePath treats as no image.
     */
    public String imagePath = "";
    public String backgroundImagePath;
    public Integer notificationId;
    public Integer minVersion;
    public Integer maxVersion;
    public boolean autoCancel;
    public boolean sound;
    public boolean vibrate;
    public String intent_Action;
    public String intent_Data;
    public String intent_Package;
    public String intent_PackageData;
    public String intent_Type;
    public boolean intent_StandardLaunchPackage;
    public List<String> allowPackages;
    public List<KeyValueModel> intentExtras;

    /**
     * Whitespace-only counts as blank, so "  " gives true, as does null.
     */
    public static boolean isNullOrWhiteSpace(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * When absent, a new empty list is returned that is not kept, so items added to it are lost.
     */
    public List<String> getAllowPackages() {
        return allowPackages == null ? new ArrayList<String>() : allowPackages;
    }

    public List<KeyValueModel> getIntentExtras() {
        return intentExtras == null ? new ArrayList<KeyValueModel>() : intentExtras;
    }

    /**
     * False for a blank path and for "me" or "self", which stand for the app's icon.
     */
    public boolean hasImagePath() {
        // The comparisons ignore case, so "ME" and "Self" also mean no image path.
        return !isNullOrWhiteSpace(imagePath) && !imagePath.equalsIgnoreCase("me") && !imagePath.equalsIgnoreCase("self");
    }

    public boolean hasBackgroundImagePath() {
        return !isNullOrWhiteSpace(backgroundImagePath);
    }

    public static class KeyValueModel {
        public String key;
        public String value;
    }
}
