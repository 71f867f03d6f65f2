/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file named by
 * Contants.SHARED_PREFERENCES_NAME. Every accessor goes through prefs, so all keys share that one
 * file, and each getter returns the caller's default when the key is absent.
 */
package la.velvirex.baibulibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvirex.seller.other.Contants;

/**
 * 偏好设置读写（文件 Contants.SHARED_PREFERENCES_NAME）
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Contants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply makes the new value visible to the next get at once but writes it to disk later,
        // off the calling thread.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // Reading a key with the wrong typed getter, such as getInt on a stored string, throws
        // ClassCastException.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
