/*
 * Holds the image folder path, the host View's Context and the id-to-asset map, and swaps bitmaps
 * into those assets under one lock that every instance shares.
 */
package app.lottie.asset;

import app.task.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.util.HashMap;
import java.util.Map;

public final class ImageAssetManager  {

    public final String basePath;
    public final Map<String, LottieImageAsset> images;
    public final Context context;
    public static final Object lock = new Object();



    /**
     * A trailing slash is added when it is missing, so "img" becomes "img/"; a null or empty
     * folder is kept as it is. Without a View host, the supplied map is replaced by a new empty
     * one and context stays null.
     */
    public ImageAssetManager(Drawable.Callback callback, String imagesFolder, ImageAssetDelegate delegate,
                             Map<String, LottieImageAsset> imagesMap) {
        if (!TextUtils.isEmpty(imagesFolder) &&
                imagesFolder.charAt(imagesFolder.length() - 1) != '/') {
            imagesFolder += '/';
        }
        this.basePath = imagesFolder;
        if (!(callback instanceof View)) {
            images = new HashMap<>();
            context = null;
            Logger2.warn("LottieDrawable must be inside of a view for images to work.");
            return;
        }
        context = ((View) callback).getContext();
        this.images = imagesMap;
    }


    /**
     * Precondition: id must already be a key in images.
     */
    public final void updateBitmap(String id, Bitmap bitmap) {
        synchronized (lock) {
            images.get(id).setBitmap(bitmap);
        }
    }


}
