/*
 * In mode 1, focuses the web view, places the page cursor and then asks the input method to show
 * the soft keyboard; any other mode does nothing. Focus comes first because showSoftInput expects
 * the currently focused view.
 */
package app.note.edit;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable
{
    @Override public final void run() {
        if (this.mode == 1) {
            if (this.editor.webBridge != null && this.editor.webView != null) {
                this.editor.webView.requestFocus();
                this.editor.webBridge.setEditAndCursor(null);
                if (this.editor.webView != null) {
                    // "input_method" is the InputMethodManager system service name.
                    InputMethodManager imm = (InputMethodManager) this.editor.webView.getContext().getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(this.editor.webView, 0);
                    }
                }
            }
        }
    }

    public final VideoNoteEditor editor;
    public final int mode;
    public ShowKeyboardRunnable(VideoNoteEditor vne, int mode) {
        this.mode = mode;
        this.editor = vne;
    }
}
