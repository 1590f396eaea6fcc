// Stand-in for the AnyChat call-center helper com.bairuitech.util.ConfigService: keeps the ConfigEntity as JSON in
// the app's SharedPreferences.
package com.bairuitech.util;

import android.content.Context;

import com.google.gson.Gson;

public class ConfigService {
    private static final String PREFS = "anychat_config";
    private static final String KEY = "config";

    public static ConfigEntity LoadConfig(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? new ConfigEntity() : new Gson().fromJson(json, ConfigEntity.class);
    }

    public static void SaveConfig(Context context, ConfigEntity config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(config)).apply();
    }
}
