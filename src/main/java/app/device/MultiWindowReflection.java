package app.device;

import com.hihonor.android.os.SystemPropertiesEx;

import app.collect.HnLog;

/**
 * Both fields stay null when ActivityManagerEx is absent, so callers must check them before use.
 */
public final class MultiWindowReflection {
    public Class managerClass;

    public Object managerObject;

    public static MultiWindowReflection instance;
    static {
        SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);
        instance = new MultiWindowReflection();
    }

    public MultiWindowReflection() {
        try {
            managerClass = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            managerObject = managerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            HnLog.logWarn("MultiWindowReflectionInternal", "ActivityManagerEx does not found!");
        }
    }
}
