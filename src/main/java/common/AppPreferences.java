/*
 * Wraps one private SharedPreferences file behind static accessors. The constructor must run
 * before any accessor, since every accessor dereferences the static preferences field and throws
 * NullPointerException until it is set. A missing boolean reads as false.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store. Creating it opens the store for the static accessors.
 */
public class AppPreferences {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the call returns.
        editor.commit();
    }
}
