package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept as strings in one preferences file; getInt reads a stored string
 * back as a number.
 */
public class PrefsUtil {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zipper", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk later, but the new value reads back at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when the key was never set.
     */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    /**
     * Returns 0 when the key was never set.
     */
    public static int getInt(String key, Context context) {
        String value = getString(key, context);
        // Keys read this way must hold decimal integers; any other text makes parseInt throw.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }
}
