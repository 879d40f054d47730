/*
 * Holds the float ball's delete target: a lid image plus large and small circle views, found by id
 * once inflation finishes. Each circle is given its red image, which those views layer over their
 * own background resource. The getters hand the children to callers that animate them.
 */
package com.hihonor.collect.floatball.view.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.collect.R;

public class FloatBallFastDeleteView extends RelativeLayout {
    public ImageView bucketLid;
    public FastDeleteBigCircleView deleteViewBigBackground;
    public FastDeleteSmallCircleView deleteViewSmallBackground;

    public FloatBallFastDeleteView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ImageView getBucketLid() {
        return bucketLid;
    }

    public FastDeleteBigCircleView getDeleteViewBigBackground() {
        return deleteViewBigBackground;
    }

    public FastDeleteSmallCircleView getDeleteViewSmallBackground() {
        return deleteViewSmallBackground;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        bucketLid = findViewById(R.id.floatball_delete_lid);
        deleteViewBigBackground = findViewById(R.id.delete_big_background);
        deleteViewSmallBackground = findViewById(R.id.delete_small_background);
        // Setting the images here builds each circle's layer stack, so their alpha properties have
        // drawables to act on from then on; a missing id would leave the field null and fail at
        // this call.
        deleteViewBigBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_big_background_red));
        deleteViewSmallBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_small_background_red));
    }
}
