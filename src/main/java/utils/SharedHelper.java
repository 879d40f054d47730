package utils;

import android.content.SharedPreferences;

/**
 * Thin holder of one SharedPreferences file. Callers read through the field directly and write
 * through the helpers, which apply asynchronously.
 */
public final class SharedHelper {
    /**
     * The wrapped file.
     */
    public final SharedPreferences preferences;

    /**
     * The same object as preferences; some callers use this name.
     */
    public final SharedPreferences prefs;

    public SharedHelper(SharedPreferences preferences) {
        this.preferences = preferences;
        this.prefs = preferences;
    }

    /**
     * read string
     *
     * @param key key
     * @return the stored string, or "" when the key is absent
     */
    public String read(String key) {
        return preferences.getString(key, "");
    }

    /**
     * write string
     *
     * @param key key
     * @param value value
     */
    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * put string
     *
     * @param key key
     * @param value value
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * put long
     *
     * @param key key
     * @param value value
     */
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
