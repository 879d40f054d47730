/*
 * Keeps a static reference to the Application once its base context is attached. On creation it
 * calls the static BaseBundle.setShouldDefuse(true) through reflection and then hands on to the
 * base onCreate. Every reflection failure is caught and logged, so startup carries on if the
 * method is missing or throws.
 */
package com.hihonor.collect;

import android.app.Application;
import android.content.Context;
import android.support.v4.media.StringHelper;

import java.lang.reflect.InvocationTargetException;

import app.common.CommonUtils;

public class HnCollectApplication extends Application {
    public static HnCollectApplication instance;

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The instance is set here because attachBaseContext runs before onCreate, so it is
        // available earlier than it would be if onCreate set it.
        instance = this;
    }

    @Override
    public final void onCreate() {
        CommonUtils.logInfo("HnCollectApplication", "onCreate");
        CommonUtils.logInfo("HnCollectApplication", "setShouldDefuse");
        try {
            Class<?> cls = Class.forName("android.os.BaseBundle");
            // setShouldDefuse is static, so invoke ignores the cls passed as its receiver.
            cls.getMethod("setShouldDefuse", new Class[]{Boolean.TYPE}).invoke(cls, new Object[]{Boolean.TRUE});
        } catch (ClassNotFoundException e) {
            CommonUtils.logError("HnCollectApplication", "ClassNotFoundException in setShouldDefuse");
        } catch (NoSuchMethodException e) {
            CommonUtils.logError("HnCollectApplication", "NoSuchMethodException in setShouldDefuse");
        } catch (InvocationTargetException e) {
            CommonUtils.logError("HnCollectApplication", "InvocationTargetException in setShouldDefuse");
        } catch (IllegalAccessException e) {
            CommonUtils.logError("HnCollectApplication", "IllegalAccessException in setShouldDefuse");
        } catch (Exception e) {
            CommonUtils.logError("HnCollectApplication", StringHelper.newBuilder("setShouldDefuse ExceptionClass is ").append(e.getClass()).toString());
        }
        super.onCreate();
    }
}
