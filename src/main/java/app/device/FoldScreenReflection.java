/*
 * Reaches a fold screen manager class through reflection and reads its display mode, returning 0
 * whenever the class, the instance or the method is unavailable. One shared instance is built when
 * the class loads. The constructor resolves the class and creates the manager object once, while
 * getDisplayMode looks the method up again on every call.
 */
package app.device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.collect.HnLog;

public final class FoldScreenReflection {

    /**
     * Built eagerly, so the reflective lookup runs when this class is first loaded.
     */
    public static FoldScreenReflection instance = new FoldScreenReflection() ;

    public Class managerClass ;

    public Object managerObject ;

    public FoldScreenReflection(){
        try {
            managerClass = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            managerObject = managerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // On failure both fields stay null, which getDisplayMode treats as a mode of 0.
            HnLog.logWarn("ReflectionInternal", "HnFoldScreenManagerEx does not found!");
        }
    }

    public static FoldScreenReflection getInstance() {
        return instance;
    }

    public final int getDisplayMode() {
        try {
            if (managerClass == null || managerObject == null) {
                return 0;
            }

            Method getDisplayMode = managerClass.getDeclaredMethod("getDisplayMode");
            Object obj = getDisplayMode.invoke(managerObject);
            // A null result counts as mode 0.
            if (null == obj) {
                HnLog.logWarn("ReflectionInternal", "getDisplayMode, getDeclaredMethod does not found!");
                return 0;
            }
            // The method's result is unboxed, so it has to be an Integer.
            return (int) obj;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            HnLog.logError("ReflectionInternal", "getDisplayMode has exception!");
        }

        return 0;
    }
}
