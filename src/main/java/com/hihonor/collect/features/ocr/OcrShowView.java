/*
 * Gives the OCR event handler the first chance at each touch, and falls back to normal
 * frame-layout handling when the handler is null or returns false.
 */
package com.hihonor.collect.features.ocr;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ocrevent.OcrEventHandler;

/**
 * OCR 展示 view
 */
public class OcrShowView extends FrameLayout {
    public OcrEventHandler ocrEventHandler;

    public OcrShowView(Context context, OcrEventHandler ocrEventHandler) {
        super(context);
        this.ocrEventHandler = ocrEventHandler;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A null event is simply reported as consumed.
        if (event == null) {
            return true;
        }
        if (ocrEventHandler != null && ocrEventHandler.handleOcrOnTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
