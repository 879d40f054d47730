package animation.request;

import android.view.View;

/**
 * A fade request for FadeIn/FadeOutAnimCreator. No scheduler type maps to those creators.
 */
public class FadeAnimRequest extends AnimRequest {
    public FadeAnimRequest(int type, View view) {
        super(type, view);
    }
}
