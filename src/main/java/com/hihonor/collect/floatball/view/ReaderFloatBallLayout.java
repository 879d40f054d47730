/*
 * Float-ball layout that, after the base class sets up click handling, finds the float_ball_icon
 * child and stores it as the ball's icon view, which getFloatBallIconView later returns.
 */
package com.hihonor.collect.floatball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.collect.R;

import app.collect.HnLog;

/**
 * 悬浮球布局
 */
public class ReaderFloatBallLayout extends FloatBallWindowView {
    private static final String TAG = "ReaderFloatBallLayout";

    public ReaderFloatBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        HnLog.logDebug(TAG, "onFinishInflate");
        ImageView floatBallIconView = (ImageView) findViewById(R.id.float_ball_icon);
        setFloatBallIconView(floatBallIconView);
    }
}
