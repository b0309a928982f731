package com.pritatra.smarthome_G2.ezopensdk.demo;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.OblatixApplication;

/**
 * Keeps the camera-cloud SDK settings (ValueKeys) in the app's preferences.
 */
public class SpTool {
    public static void storeValue(ValueKeys key, String value) {
        // Stored under the enum constant's name, so renaming a constant orphans its saved value.
        OblatixApplication.App.getSharedPreferences("ezopensdk", Context.MODE_PRIVATE).edit().putString(key.name(), value).apply();
    }
}
