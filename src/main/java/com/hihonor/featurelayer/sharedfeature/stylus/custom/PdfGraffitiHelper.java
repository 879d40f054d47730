package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.penkit.impl.adapter.PdfGraffitiHelperImpl;

/**
 * An interface class to get the bitmap with pdf render bitmap and pen data.
 *
 */
public class PdfGraffitiHelper {
    /**
     * One shared implementation created when the class loads; every call goes to it, so the
     * singleton keeps no state of its own.
     */
    private static final IPdfGraffitiHelper pdfGraffitiHelper = new PdfGraffitiHelperImpl();

    /**
     * Volatile so another thread never sees a partly built instance through the unlocked check.
     */
    private volatile static PdfGraffitiHelper uniqueInstance;

    /**
     * 获取PdfGraffitiHelper实例
     *
     * @return PdfGraffitiHelper 实例
     */
    public static PdfGraffitiHelper getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (uniqueInstance == null) {
            synchronized (PdfGraffitiHelper.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new PdfGraffitiHelper();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * To get the graffiti bitmap.
     *
     * @param width      bitmap width
     * @param height     bitmap height
     * @param data       graffiti data
     * @param rectF      rect the related coordinates in the pdf rendered bitmap
     * @param pdfBmp     pdf render bitmap
     * @param context    app context
     * @return SDK flower library graffiti bitmap
     */
    public Bitmap getBitmap(int width, int height, String data, RectF rectF, Bitmap pdfBmp, Context context) {
        // Context moves to the first argument to match IPdfGraffitiHelper.
        return pdfGraffitiHelper.getBitmap(context, width, height, data, rectF, pdfBmp);
    }
}
