/*
 * Supplies an interpolator chosen by a type code and caches it in a static field as it returns it,
 * feeding the lazy getters in InterpolatorAnimCreator.
 */
package animation.creator;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import app.util.AnimInterpolators;

import java.util.function.Supplier;

/**
 * Implements the raw Supplier, so get returns Object and callers cast the result to Interpolator.
 */
public final class InterpolatorSupplier implements Supplier {
    public final Context context;
    public final int type;

    public InterpolatorSupplier(Context mContext, int mType) {
        type = mType;
        context = mContext;
    }

    @Override
    public final Object get() {
        // Types 0 and 1 load resource ids into the first and second caches, type 2 loads the
        // platform fast-out-linear-in, and any other code loads the type 1 id into the shared
        // field of AnimInterpolators.
        switch (type) {
            case 0:
                InterpolatorAnimCreator.firstInterpolator = loadInterpolator(context, 34078893);
                return InterpolatorAnimCreator.firstInterpolator;
            case 1:
                InterpolatorAnimCreator.secondInterpolator = loadInterpolator(context, 34078724);
                return InterpolatorAnimCreator.secondInterpolator;
            case 2:
                InterpolatorAnimCreator.fastOutLinearInterpolator = AnimationUtils
                    .loadInterpolator(context, android.R.interpolator.fast_out_linear_in);
                return InterpolatorAnimCreator.fastOutLinearInterpolator;
            default:
                AnimInterpolators.interpolator = loadInterpolator(context, 34078724);
                return AnimInterpolators.interpolator;
        }
    }

    /**
     * Loads the interpolator; where the id is a vendor framework interpolator this system lacks,
     * the platform's fast-out-slow-in is used instead.
     */
    public static Interpolator loadInterpolator(Context context, int id) {
        try {
            return AnimationUtils.loadInterpolator(context, id);
        } catch (Resources.NotFoundException e) {
            return AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
        }
    }
}
