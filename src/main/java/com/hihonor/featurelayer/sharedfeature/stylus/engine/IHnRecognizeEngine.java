package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;

import java.util.List;

/**
 * Interface of the hn recognize engine, which provides the following functions.<br>
 *  <ul>
 *     <li>init</li>
 *     <li>getSupportLanguages</li>
 *     <li>getPixelRects</li>
 *     <li>recognize</li>
 *     <li>getRecognizeMode</li>
 *     <li>setEngineLanguage</li>
 *     <li>destory</li>
 *  </ul>
 *
 */
public interface IHnRecognizeEngine {
    /**
     * 销毁识别引擎资源。
     */
    void destory();

    /**
     * set the area used by recognizing.
     *
     * @param rectList area list
     * @return list
     */
    List<RectF> getPixelRects(List<RectF> rectList);

    /**
     * 获取识别模式。
     *
     * @return String value
     */
    String getRecognizeMode();

    /**
     * 获取识别引擎支持的语言。
     *
     * @return List
     */
    List<String> getSupportLanguages();

    /**
     * init the recognizer.
     *
     * @param context       context
     * @param parameterStr  parameter string
     */
    void init(Context context, String parameterStr);

    /**
     * 识别点集。
     *
     * @param xPoints       x value for points.
     * @param yPoints       y value for points.
     * @param pointsLen     The length of every stroke's point array.
     * @return String value
     */
    String recognize(float[] xPoints, float[] yPoints, int[] pointsLen);

    /**
     * 设置识别语言。
     *
     * @param language  language
     * @return int value
     */
    int setEngineLanguage(String language);
}
