/*
 * Keeps the AssetManager of the View that hosts a drawable, along with empty font maps, a reusable
 * MutablePair and a default ".ttf" extension for callers to fill and read.
 */
package app.lottie.asset;

import app.task.Logger2;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;

public final class FontAssetManager {

    // Object responsible for getting resources from /assets.
    public final AssetManager assets;

    public final HashMap fontMap = new HashMap<>();

    public final HashMap fontFamilies = new HashMap<>();

    public final MutablePair<String> cache = new MutablePair<>();

    // Default file extension of font files.
    public String fontExtension = ".ttf";

    /**
     * When the callback is not a View, this logs a warning and leaves assets null, so callers must
     * check assets before loading any file.
     */
    public FontAssetManager(Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            Logger2.warn("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) callback).getContext().getAssets();
    }

}
