/*
 * Stand-in for the maker's pen-engine SDK class
 * com.hihonor.android.magicx.app.penengine.estimate.HnStrokeEstimate, the engine's stroke
 * prediction, which can't be had here. Only the members the app calls: the display refresh rate
 * the prediction would be tuned to is kept.
 */
package com.hihonor.android.magicx.app.penengine.estimate;

public class HnStrokeEstimate {
    private static volatile float refreshRate;

    public static void setRefreshRate(float rate) {
        refreshRate = rate;
    }
}
