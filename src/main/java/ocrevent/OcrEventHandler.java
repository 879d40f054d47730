package ocrevent;

import android.view.MotionEvent;

/**
 * Sees each touch on the OCR overlay (OcrShowView) before the view does. The default handles
 * nothing, so the overlay's own handling and the OCR plugin's views get every touch.
 */
public interface OcrEventHandler {
    /**
     * @return true when the event was consumed here
     */
    default boolean handleOcrOnTouch(MotionEvent event) {
        return false;
    }
}
