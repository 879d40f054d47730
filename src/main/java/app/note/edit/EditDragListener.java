/*
 * Drives the note web view during drag and drop: it accepts drags unless they carry the dock
 * label, moves the page cursor to follow the drag point, scrolls the note in steps near the top
 * and bottom edges, and on drop tells the page which image or video attachment was dropped. It
 * shares state with the editor: the selected attachment and its uuid, the action rectangle and
 * message 1234 on the editor's message handler.
 */
package app.note.edit;

import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

public final class EditDragListener implements View.OnDragListener
{
    @Override public final boolean onDrag(View v, DragEvent event) {

        VideoNoteEditor vne = this.editor;
        boolean result = true;
        Log.i("EditWebView", "setOnDragListener DragEvent.ACTION_DROP getDecorView " + event.getAction());
        int action = event.getAction();
        switch (action) {
            // Leaving the view cancels any queued step scroll.
            case DragEvent.ACTION_DRAG_EXITED:
                if (vne.messageHandler.hasMessages(1234)) {
                    vne.messageHandler.removeMessages(1234);
                    break;
                }
                break;
            case DragEvent.ACTION_DROP:
                // An attachment drop is reported only with a selected uuid, a bridge and an
                // attachment; the uuid and action rectangle are then reset so a later drop does
                // not report it again. With a uuid but no bridge or attachment, the drop does
                // nothing.
                if (!TextUtils.isEmpty(vne.selectedImageUuid)) {
                    if ((vne.webBridge != null) && (vne.selectedAttach != null)) {
                        vne.setCursorByDragPoint(event);
                        String type = vne.selectedAttach.getType();
                        if (TextUtils.equals(type, "video")) {
                            vne.webBridge.onVideoDrop(vne.selectedImageUuid);
                        } else {
                            vne.webBridge.onImageDrop(vne.selectedImageUuid);
                        }
                        vne.actionRect.set(0, 0, 0, 0);
                        vne.selectedImageUuid = null;
                    }
                    break;
                }
                String selectedMixData = null;
                if (!TextUtils.isEmpty(null)) {
                    if (vne.webBridge == null) {
                        break;
                    }
                    vne.setCursorByDragPoint(event);
                    vne.webBridge.onMixContentDrop(selectedMixData);
                    break;
                }
                // Other drops only move the cursor to the drop point.
                vne.setCursorByDragPoint(event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (vne.messageHandler.hasMessages(1234)) {
                    vne.messageHandler.removeMessages(1234);
                }

                if (vne.webView != null) {
                    // The dragging flag is cleared 50 ms later by ClearDragRunnable, and not at
                    // all when the web view is null.
                    vne.webView.postDelayed(new ClearDragRunnable(vne), 50);
                    break;
                }
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning false here rejects the drag, so this view gets no further events for
                // it.
                result = false;
                // Drags labelled as coming from the dock are not accepted
                if (event.getClipDescription() == null
                        || !TextUtils.equals(event.getClipDescription().getLabel(), "docklabel")) {
                    boolean editing = vne.noteWebViewManager.isEditing();
                    if (vne.webBridge != null) {
                        if (vne.webView != null) {
                            vne.webView.requestFocus();
                        }
                        // Edit state is switched on only when the page is not already editing.
                        if (!editing) {
                            vne.webBridge.setEditState(true);
                        }
                    }
                    result = true;
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (vne.webView != null) {
                    vne.webView.requestFocus();
                    break;
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                vne.setCursorByDragPoint(event);
                float y = event.getY();
                // Example: with a note content view 1000 px tall, y 150 takes the top branch, y
                // 850 the bottom branch (1000 − 850 = 150 < 200), and y 500 the last branch, which
                // cancels any queued scroll.
                if (y < 200) {
                    vne.selectionMovingUp = false;
                    // A step scroll starts only when message 1234 is not already queued, so
                    // repeated location events do not stack steps.
                    if (vne.messageHandler == null || vne.messageHandler.hasMessages(1234)) {
                        break;
                    }
                    vne.scrollByStep();
                    break;
                } else if (vne.noteContentView != null && ((float) vne.noteContentView.getHeight()) - y < 200) {
                    vne.selectionMovingUp = true;
                    if (vne.messageHandler == null || vne.messageHandler.hasMessages(1234)) {
                        break;
                    }
                    vne.scrollByStep();
                    break;
                } else {
                    if (vne.messageHandler.hasMessages(1234)) {
                        vne.messageHandler.removeMessages(1234);
                    }
                    break;
                }
            default:
                break;
        }
        return result;
    }

    public final VideoNoteEditor editor;
    public EditDragListener(VideoNoteEditor vne) {
        this.editor = vne;
    }
}
