/*
 * Focuses the given web view and then asks the input method manager to show the soft keyboard for
 * it, the focus request coming first because the keyboard is shown for the focused view.
 */
package app.device;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;

public final class FocusShowRunnable implements Runnable {
    public final View view;
    public final InputMethodManager imm;

    public FocusShowRunnable(BaseWebView webView, InputMethodManager inputMethodManager) {
        this.view = webView;
        this.imm = inputMethodManager;
    }

    @Override
    public final void run() {
        this.view.requestFocus();
        this.imm.showSoftInput(this.view, 0);
    }
}
