/*
 * Records where each first-finger touch-down lands and calls the editor's handleFocusChange(true),
 * without consuming the event.
 */
package app.note.edit;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public final class TouchDownListener implements View.OnTouchListener {
    public final VideoNoteEditor editor;

    public TouchDownListener(VideoNoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN; secondary-pointer downs carry other action values and are
        // ignored.
        if (event.getAction() == 0) {
            editor.handleFocusChange(true);
            PointF point = editor.touchPoint;
            if (point != null) {
                point.set(event.getX(), event.getY());
            }
        }
        // Returning false lets the view process the touch as usual.
        return false;
    }
}
