/*
 * Creates ActivityManagerEx through reflection and asks it for an activity's window mode, with 0
 * as the fallback. The static block reads a system property and then builds the single shared
 * instance. The constructor resolves the class and creates the manager object once, while each
 * getActivityWindowMode call looks the method up again.
 */
package app.device;

import android.app.Activity;

import com.hihonor.android.os.SystemPropertiesEx;

import app.collect.HnLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MultiWindowReflection {
    public Class managerClass;

    public Object managerObject;

    public static MultiWindowReflection instance;
    static {
        SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);
        instance = new MultiWindowReflection();
    }

    /**
     * If the class cannot be loaded or instantiated, both fields stay null and
     * getActivityWindowMode returns 0 without reflecting.
     */
    public MultiWindowReflection() {
        try {
            managerClass = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            managerObject = managerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            HnLog.logWarn("MultiWindowReflectionInternal", "ActivityManagerEx does not found!");
        }
    }

    public static MultiWindowReflection getInstance() {
        return instance;
    }

    /**
     * The activity's window mode from ActivityManagerEx (100 and 101 are the split screen modes);
     * 0 when the manager or its method is missing, or the call fails.
     */
    public final int getActivityWindowMode(Activity activity) {
        if (managerClass == null || managerObject == null) {
            return 0;
        }
        try {
            // Looked up by exact signature, a single Activity parameter, on every call.
            Method method = managerClass.getDeclaredMethod("getActivityWindowMode", Activity.class);
            Object obj = method.invoke(managerObject, activity);
            // A null result is treated as mode 0.
            return obj == null ? 0 : (int) obj;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            HnLog.logError("MultiWindowReflectionInternal", "getActivityWindowMode has exception!");
        }
        return 0;
    }
}
