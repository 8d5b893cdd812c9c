package fake.prank.widget.whats;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default store that the settings screen writes too.
 */
public class Preferences {

    /**
     * The same default store that SettingsActivity writes, so values set on that screen are read
     * here.
     */
    private static SharedPreferences store(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored title, or the app name when none or an empty one is stored.
     */
    public static String getToolbarTitle(Context context) {
        String title = store(context).getString("toolbarTitle", "");
        return title.isEmpty() ? context.getString(R.string.app_name) : title;
    }

    /**
     * True until false is stored under "isFirstRun".
     */
    public static boolean isFirstRun(Context context) {
        return store(context).getBoolean("isFirstRun", true);
    }

    public static boolean isAlreadyRated(Context context) {
        return store(context).getBoolean("alreadyRated", false);
    }

    /**
     * apply() writes to disk in the background, but a read through this store right after sees the
     * new value.
     */
    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        store(context).edit().putBoolean(key, value).apply();
    }
}
