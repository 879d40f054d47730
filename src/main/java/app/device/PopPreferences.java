/*
 * Keeps two process-wide SharedPreferences files named spPop. userPrefs lives in the caller's
 * storage, or in device-protected storage when the user is still locked; devicePrefs always lives
 * in device-protected storage. Both are static and set by the first constructor run; getInstance
 * creates the singleton lazily with double-checked locking on a volatile field. putBoolean2 writes
 * to userPrefs with apply, which saves to disk in the background, and does nothing before
 * initialization.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.text.TextUtils;

public final class PopPreferences {

    public static volatile PopPreferences instance;

    public static SharedPreferences devicePrefs;

    public static SharedPreferences userPrefs;

    public PopPreferences(Context context) {
        // A null context leaves both prefs null. The instance is still assigned, so later
        // getInstance calls do not initialize them.
        if (context == null){
            return;
        }
        if (TextUtils.isEmpty("spPop")){
            return;
        }

        Context contextValue = context;
        if (userPrefs == null) {
            Context userContext = contextValue;
            UserManager manager = context.getSystemService(UserManager.class);
            boolean isUnlock = manager.isUserUnlocked();
            // Before unlock only device-protected storage is readable. userPrefs chosen here keeps
            // that location for the life of the process, so values written then are not in the
            // credential-storage copy.
            if(!isUnlock){
                userContext = userContext.createDeviceProtectedStorageContext();
            }
            userPrefs = userContext.getSharedPreferences("spPop", Context.MODE_PRIVATE);
        }

        if (devicePrefs == null){
            // The application context is used so the long-lived static reference does not hold the
            // caller's context.
            contextValue = contextValue.getApplicationContext();
            devicePrefs = contextValue.createDeviceProtectedStorageContext().getSharedPreferences("spPop", Context.MODE_PRIVATE);
        }

    }


    public static PopPreferences getInstance(Context context) {
        if (null == instance) {
            synchronized (PopPreferences.class) {
                if (null == instance) {
                    instance = new PopPreferences(context);
                }
            }
        }
        return instance;
    }

    public static void putBoolean2(String key, boolean value) {
        if (null == userPrefs){
            return;
        }
        userPrefs.edit().putBoolean(key, value).apply();
    }


}
