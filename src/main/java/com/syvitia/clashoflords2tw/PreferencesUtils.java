package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default shared preferences; a key never written reads as null.
 */
public class PreferencesUtils {

	public static void putString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
