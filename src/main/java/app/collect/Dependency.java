/*
 * Process-wide registry that maps a Class key to one provider object. getProvider returns the
 * registered object, or on a miss creates one through the class's no-argument constructor and
 * caches it. setProvider registers or replaces an entry. Both methods lock the shared instance, so
 * access to the ArrayMap is serialized.
 */
package app.collect;

import android.util.ArrayMap;

import app.common.CommonUtils;

/**
 * Dependency
 *
 */
public final class Dependency {
    public static Dependency instance = new Dependency();

    public final ArrayMap<Object, Object> providers = new ArrayMap<>();

    /**
     * get Provider
     *
     * @param cls cls
     * @return cls
     */
    public static <T> T getProvider(Class<T> cls) {
        Dependency dependency = instance;
        // instance is a public, mutable field. If it has been set to null, getProvider returns
        // null and creates nothing.
        if (dependency == null) {
            CommonUtils.logInfo("HwDependency", "sDependency is null, class: " + cls);
            return null;
        }
        synchronized (dependency) {
            Object obj = dependency.providers.get(cls);
            if (obj == null) {
                obj = dependency.providers.get(cls);
                if (obj == null) {
                    CommonUtils.logWarning("HwDependency", "no provider exists.");
                    try {
                        // Class.newInstance needs an accessible no-argument constructor. When
                        // creation fails nothing is cached, so the next call tries again, and
                        // exceptions thrown by the constructor itself are not caught here.
                        Object instance = cls.newInstance();
                        dependency.providers.put(cls, instance);
                        obj = instance;
                    } catch (IllegalAccessException ie) {
                        CommonUtils.logWarning("HwDependency", "create default imp fail.");
                        obj = null;
                    } catch (InstantiationException ie) {
                        CommonUtils.logWarning("HwDependency", "create default imp fail.");
                        obj = null;
                    }
                }
            }
            return (T) obj;
        }
    }

    /**
     * setProvider
     *
     * @param cls cls
     * @param provider provider
     */
    public static void setProvider(Class cls, Object provider) {
        Dependency dependency = instance;
        // Registering replaces any earlier entry for the class, including one that getProvider
        // created lazily.
        synchronized (dependency) {
            dependency.providers.put(cls, provider);
        }
    }
}
