package lifecycle;

/**
 * Told when the OCR overlay is removed or cannot be shown, so the float tool resets its OCR button.
 */
public interface OcrDismissCallback {
    void onDismiss();
}
