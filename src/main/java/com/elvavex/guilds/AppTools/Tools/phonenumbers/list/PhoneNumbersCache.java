/*
 * Keeps one SOSPhoneModel as Gson JSON under the "model" key of the "PhoneNumbers" preferences.
 * getModel parses a new object on each call, so changes to a returned model are stored only when
 * it is passed back to setModel.
 */
package com.elvavex.guilds.AppTools.Tools.phonenumbers.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.google.gson.Gson;

/**
 * The last emergency phone list the server sent, kept on the device; null before the first.
 */
public class PhoneNumbersCache {
    private static PhoneNumbersCache instance;

    public static PhoneNumbersCache getInstance() {
        if (instance == null)
            instance = new PhoneNumbersCache();
        return instance;
    }

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("PhoneNumbers", Context.MODE_PRIVATE);
    }

    public SOSPhoneModel getModel() {
        // With no stored string, Gson's fromJson receives null and returns null.
        return new Gson().fromJson(prefs().getString("model", null), SOSPhoneModel.class);
    }

    public void setModel(SOSPhoneModel model) {
        // A null model is written as the JSON text null, which getModel reads back as null.
        prefs().edit().putString("model", new Gson().toJson(model)).apply();
    }
}
