/*
 * Tests the save dialog that the panel's delete button raises for a note sent by the collect
 * center. A VideoExcerptProvider is registered before each test so that stored notes can be read
 * back with a content query. askOnStoredNote builds the state and returns the dialog that is
 * showing: service started, panel closed, note sent, ball tapped to reopen the panel, delete
 * tapped. The test then discards the note and checks that it is not stored, that a stop was asked
 * for and that the manager's dialogShowing flag is cleared. A fresh service with no note then
 * shows that delete closes without asking.
 */
package floatball2;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static floatball2.FloatWindowTestSupport.ball;
import static floatball2.FloatWindowTestSupport.sendNote;
import static floatball2.FloatWindowTestSupport.serviceStopAsked;
import static floatball2.FloatWindowTestSupport.shownDialog;
import static floatball2.FloatWindowTestSupport.startService;
import static floatball2.FloatWindowTestSupport.tap;
import static floatball2.FloatWindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The save dialog of the panel's delete button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FloatWindowManagerSaveDialogTest {
    private Application app;
    /**
     * Set by askOnStoredNote; the test destroys it before starting a second service.
     */
    private ServiceController<VideoNoteMainService> controller;

    @Before
    public void collectCenter() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority, so the app's writes and savedNote's query
        // reach the same provider in this JVM.
        Robolectric.setupContentProvider(VideoExcerptProvider.class, VideoExcerptProvider.AUTHORITY);
    }

    @Test
    public void discardDropsTheNoteAndAnEmptyNoteClosesWithoutAsking() {
        AlertDialog dialog = askOnStoredNote();
        // A second tap on delete while the dialog shows opens no other dialog.
        tap(window().findViewById(R.id.iv_float_panel_delete));
        idle(500);
        // Getting the same dialog object back shows the second tap opened no new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The negative button is the discard path: afterwards no row may hold the note and the
        // service must be asked to stop.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        idle(500);
        assertFalse(dialog.isShowing());
        assertNull(savedNote("note-1"));
        assertTrue(serviceStopAsked());
        // Read through panelController's manager reference; the flag must be false once the dialog
        // is gone.
        assertFalse(FloatWindowManager.panelController.floatWindowManager.dialogShowing);

        // A new, empty note: the delete button closes it without a question.
        controller.destroy();
        // startService resets the static window state again, so this second service starts with no
        // note.
        ServiceController<VideoNoteMainService> second = startService();
        tap(window().findViewById(R.id.iv_float_panel_delete));
        idle(500);
        assertNull(shownDialog());
        assertTrue(serviceStopAsked());
        second.destroy();
    }

    private AlertDialog askOnStoredNote() {
        controller = startService();
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        sendNote(controller.get(), "note-1", "<p>Lecture 3</p>");
        // Tapping the closed ball reopens the panel, which holds the delete button.
        tap(ball());
        idle(1000);
        tap(window().findViewById(R.id.iv_float_panel_delete));
        idle(500);
        AlertDialog dialog = shownDialog();
        assertNotNull(dialog);
        // The dialog's message view, not its title, must hold the save_video_excerpt_title string.
        assertEquals(app.getString(R.string.save_video_excerpt_title),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private String savedNote(String uuid) {
        // Queries the provider's root URI for all rows and scans them. Column 0 is compared with
        // the uuid and column 1 of the first match is returned. try-with-resources closes the
        // cursor on the early return too.
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://" + VideoExcerptProvider.AUTHORITY), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (uuid.equals(cursor.getString(0))) {
                    return cursor.getString(1);
                }
            }
        }
        // Null means no row matched, including when the query returned no cursor.
        return null;
    }
}
