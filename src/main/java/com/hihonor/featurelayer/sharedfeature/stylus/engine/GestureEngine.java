/*
 * Creates one GestureGenerator when constructed and returns that same instance from every
 * getGestureGenerator call on this engine.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;
import com.hihonor.penkit.impl.adapter.GestureGenerator;

public class GestureEngine {
    private IGestureGenerator gestureGenerator;

    public GestureEngine() {
        this.gestureGenerator = new GestureGenerator();
    }

    /**
     * 获取手势提供的tool实例
     *
     * @return IGestureGenerator
     */
    public IGestureGenerator getGestureGenerator() {
        return gestureGenerator;
    }
}
