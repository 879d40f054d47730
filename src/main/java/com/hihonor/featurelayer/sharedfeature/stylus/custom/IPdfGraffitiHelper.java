package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Intefrace to wrap PenEngine to pdfview sdk for graffiti feature.
 *
 */
public interface IPdfGraffitiHelper {

    /**
     * To get the graffiti bitmap.
     *
     * @param context     context
     * @param width       bitmap width
     * @param height      bitmap height
     * @param data        graffiti data
     * @param rectF       rect the related coordinates in the pdf rendered bitmap
     * @param pdfBmp      pdf render bitmap
     * @return SDK flower library graffiti bitmap
     */
    Bitmap getBitmap(Context context, int width, int height, String data, RectF rectF, Bitmap pdfBmp);
}
