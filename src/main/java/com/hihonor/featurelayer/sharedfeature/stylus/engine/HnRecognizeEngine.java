/*
 * Wraps the recognition feature that FeatureLoader builds from the given Context and forwards each
 * IHnRecognizeEngine call to it. If the build fails or yields something other than an
 * IRecgFeature, the engine is still constructed. Every call then logs an error and returns a
 * fallback instead: nothing for destory and init, an empty immutable list for the list methods,
 * null for the string methods and -1 for setEngineLanguage. Callers can tell a missing engine
 * apart only by these fallback values.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.hihonor.penkit.impl.feature.FeatureLoader;
import com.hihonor.stylus.penengine.feature.IFeature;
import com.hihonor.stylus.penengine.feature.recg.IRecgFeature;

import java.util.Collections;
import java.util.List;

/**
 * HnRecognizeEngine 识别引擎封装接口，调用端可以通过该类的实例去完成一下功能<br>
 *  <ul>
 *     <li>初始化</li>
 *     <li>获取支持的语言</li>
 *     <li>设置识别区域</li>
 *     <li>识别点集</li>
 *     <li>获取识别模式</li>
 *     <li>设置识别语言</li>
 *     <li>销毁识别资源</li>
 *  </ul>
 *
 */
public class HnRecognizeEngine implements IHnRecognizeEngine {
    private static final String HONOR_PENKIT_RUNTIME_PACKAGE_NAME = "com.hihonor.featurelayer.sharedfeature.stylus";

    /**
     * Returned by setEngineLanguage when no feature was built; other return codes come from the
     * feature itself.
     */
    private static final int SET_ERROR = -1;

    private static final String TAG = "StylusSdk-" + HnRecognizeEngine.class.getSimpleName();

    /**
     * Stays null when the feature could not be built; nothing here assigns it after the
     * constructor.
     */
    private IRecgFeature mHnRecognizeEngine;

    public HnRecognizeEngine(Context context) {
        // The field is still null at this point in a new instance, so each construction asks
        // FeatureLoader for a fresh feature.
        if (mHnRecognizeEngine == null) {
            IFeature feature = FeatureLoader.getInstance().buildRecgBundleFeature(context);
            // instanceof is false for a null feature, so a failed load and a wrong type both leave
            // the field null.
            if (feature instanceof IRecgFeature) {
                mHnRecognizeEngine = ((IRecgFeature) feature);
            }

            if (mHnRecognizeEngine == null) {
                Log.e(TAG, "HnKitRecognizeEngine created failed !");
            }
        }
    }

    /**
     * 销毁识别资源
     */
    @Override
    public void destory() {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.destory();
        } else {
            Log.e(TAG, "HnRecognizeEngine destory error, mHnRecognizeEngine is null ！");
        }
    }

    /**
     * set the area used by recognizing.
     *
     * @param rectList area list
     * @return list
     */
    @Override
    public List<RectF> getPixelRects(List<RectF> rectList) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getPixelRects(rectList);
        } else {
            Log.e(TAG, "HnRecognizeEngine getPixelRects error, mHnRecognizeEngine is null ！");
            // Collections.emptyList is immutable, so callers must not add to the fallback list.
            return Collections.emptyList();
        }
    }

    /**
     * get the recognizing mode.
     *
     * @return String value
     */
    @Override
    public String getRecognizeMode() {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getRecognizeMode();
        } else {
            Log.e(TAG, "mHnRecognizeEngine not init");
            // null, not an empty string, signals that no feature is loaded.
            return null;
        }
    }

    /**
     * 获取识别支持的语言
     */
    @Override
    public List<String> getSupportLanguages() {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.getSupportLanguages();
        } else {
            Log.e(TAG, "HnRecognizeEngine getSupportLanguages error, mHnRecognizeEngine is null ！");
            return Collections.emptyList();
        }
    }

    /**
     * 初始化识别引擎
     */
    @Override
    public void init(Context context, String name) {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.init(context, name);
        } else {
            Log.e(TAG, "HnRecognizeEngine init error, mHnRecognizeEngine is null !");
        }
    }

    /**
     * recognize the point set.
     *
     * @param xPoints       The x value set of points.
     * @param yPoints     The y value set of points.
     * @param pointsLen The length of every stroke's point array.
     * @return String value
     */
    @Override
    public String recognize(float[] xPoints, float[] yPoints, int[] pointsLen) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.recognize(xPoints, yPoints, pointsLen);
        } else {
            Log.e(TAG, "HnRecognizeEngine recognize error, mHnRecognizeEngine is null ！");
            // Returns null without reading the point arrays when no feature is loaded.
            return null;
        }
    }

    /**
     * set the language used by recognizing.
     *
     * @param language  language
     * @return int value
     */
    @Override
    public int setEngineLanguage(String language) {
        if (mHnRecognizeEngine != null) {
            return mHnRecognizeEngine.setEngineLanguage(language);
        } else {
            Log.e(TAG, "HnRecognizeEngine setEngineLanguage error, mHnRecognizeEngine is null ！");
            return SET_ERROR;
        }
    }
}
