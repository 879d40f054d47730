/*
 * Tests the float window across the service's life. It checks what a start creates: two overlay
 * windows in a set order, and an emptied note folder. It also checks how the panel moves above a
 * shown keyboard and back, how rotation re-lays out the delete target and the ball, and that
 * destroy removes all windows. Finally, a locale change must rebuild the window with the same
 * note, state and position. The keyboard height is set through InputMethodManagerEx's static
 * setter, which the After method zeroes so that later tests see no keyboard.
 */
package floatball2;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static floatball2.FloatWindowTestSupport.ball;
import static floatball2.FloatWindowTestSupport.params;
import static floatball2.FloatWindowTestSupport.sendNote;
import static floatball2.FloatWindowTestSupport.startService;
import static floatball2.FloatWindowTestSupport.state;
import static floatball2.FloatWindowTestSupport.tap;
import static floatball2.FloatWindowTestSupport.window;
import static floatball2.FloatWindowTestSupport.windowTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.collect.ScreenUtils;
import app.device.NotesUtils;
import app.floatwindow.FloatWindowOverlay;

/**
 * The float window from the service's start: open, the keyboard, rotation, teardown and the
 * rebuild after a language change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FloatWindowManagerWindowTest {
    @After
    public void keyboardHidden() {
        // The height is static and shared, so it is zeroed even when a test fails after setting
        // it.
        InputMethodManagerEx.setInputMethodWindowVisibleHeight(0);
    }

    @Test
    public void startOpensThePanelAndTheDeleteTargetAndEmptiesTheNoteFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A file planted in the note folder before the start; the start must delete it.
        File stale = new File(NotesUtils.getOrCreateVideoNoteDir(app), "left-from-last-note.jpg");
        assertTrue(stale.createNewFile());

        startService();

        // Only the last two windows added are compared, so earlier windows in the shadow's list
        // don't matter. The order shows the panel window is added before the delete target.
        assertEquals(Arrays.asList("VideoNoteFloatTools", "FloatBallFastDelete"),
                windowTitles().subList(windowTitles().size() - 2, windowTitles().size()));
        WindowManager.LayoutParams panel = params();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, panel.type);
        // Masking with the constant and comparing with it checks that all of its bits are set,
        // whatever other flags the window also has.
        assertEquals(262944, panel.flags & 262944);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                FloatWindowManager.panelController.deleteParams.type);
        // The same all-bits check, applied to the delete target's flags.
        assertEquals(792, FloatWindowManager.panelController.deleteParams.flags & 792);
        // The open animation has played: the panel shows and the ball is hidden.
        assertEquals(3, state());
        assertEquals(View.VISIBLE, window().getSyreNexLayout().getVisibility());
        assertEquals(View.GONE, ball().getVisibility());
        assertEquals(1f, window().getAlpha(), 0f);
        // The delete target's window exists but its view stays hidden until a drag.
        assertEquals(View.GONE, FloatWindowManager.panelController.deleteView.getVisibility());
        assertFalse(stale.exists());
    }

    @Test
    public void thePanelKeepsAboveTheKeyboardAndComesBackWhenItHides() {
        startService();
        Application context = RuntimeEnvironment.getApplication();
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int before = params().y;
        // A keyboard two fifths of the screen tall, for example 800 * 2 / 5 = 320 on a screen 800
        // px high.
        int keyboard = screenHeight * 2 / 5;

        InputMethodManagerEx.setInputMethodWindowVisibleHeight(keyboard);
        // requestLayout makes the window take the new keyboard height into account, and the idle
        // lets it move.
        window().requestLayout();
        idle(1000);
        // Comes from app.display.ScreenUtils, a different class from the imported
        // app.collect.ScreenUtils.
        int navigationBar = app.display.ScreenUtils.getNavigationBarHeight(context);
        assertTrue("the panel's bottom " + (params().y + params().height) + " is above the keyboard",
                params().y + params().height <= screenHeight - keyboard - navigationBar);
        // The panel is moved up, not shrunk: its height stays the original one.
        assertEquals(FloatWindowManager.panelController.windowLayout.getOriginalHeight(), params().height);

        InputMethodManagerEx.setInputMethodWindowVisibleHeight(0);
        window().requestLayout();
        idle(1000);
        // When the keyboard hides, the panel returns to exactly its earlier y.
        assertEquals(before, params().y);
    }

    @Test
    public void rotationRelaysTheWindowsOutAndTeardownRemovesThem() {
        ServiceController<VideoNoteMainService> controller = startService();
        Application app = RuntimeEnvironment.getApplication();
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        assertEquals(1, state());

        // "+land" adds landscape to the current qualifiers. The service is told both through
        // onConfigurationChanged and through the broadcast.
        RuntimeEnvironment.setQualifiers("+land");
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(1000);
        int width = ScreenUtils.getScreenWidth(app);
        int height = ScreenUtils.getScreenHeight(app);
        assertTrue(width > height);
        WindowManager.LayoutParams delete = FloatWindowManager.panelController.deleteParams;
        assertEquals(width, delete.width);
        // The target spans the full width and sits flush with the bottom edge: y equals the height
        // minus its own height.
        assertEquals(height - delete.height, delete.y);
        // The ball is laid out inside the landscape screen, at the same (right) edge.
        assertTrue(params().y + params().height <= height);
        // An x past the middle with the right edge inside the width shows the ball stayed on the
        // right side.
        assertTrue(params().x > width / 2 && params().x + params().width <= width);

        controller.destroy();
        idle(1000);
        assertFalse(windowTitles().contains("FloatBallFastDelete"));
        assertFalse(window().isAttachedToWindow());
        // The tool bar's window (same title as the float window's) goes too.
        assertFalse(windowTitles().contains("VideoNoteFloatTools"));
    }

    @Test
    public void aLanguageChangeRebuildsTheWindowWithTheSameNoteEvenAfterAStickyRestart() {
        ServiceController<VideoNoteMainService> controller = startService();
        // The system restarts the sticky service with no intent.
        controller.get().onStartCommand(null, 0, 2);
        idle(500);
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        sendNote(controller.get(), "note-1", "<p>Lecture 3</p>");
        View old = window();
        WindowManager.LayoutParams before = params();
        int x = before.x;
        int y = before.y;
        // Counted before the change; the float window shares this title, so the count includes it.
        int tools = Collections.frequency(windowTitles(), "VideoNoteFloatTools");

        // Switching to French changes the locale, which this test expects to rebuild the window.
        RuntimeEnvironment.setQualifiers("+fr-rFR");
        controller.get().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(1000);

        // A new window object must be attached and the old one detached.
        assertNotSame(old, window());
        assertFalse(old.isAttachedToWindow());
        assertTrue(window().isAttachedToWindow());
        FloatWindowOverlay.NoteInfo note = FloatWindowManager.panelController.getNoteInfo();
        assertEquals("note-1", note.uuid);
        assertEquals("<p>Lecture 3</p>", note.textInfo.text);
        assertEquals(1, state());
        // The rebuilt window keeps the old x and y exactly.
        assertEquals(x, params().x);
        assertEquals(y, params().y);
        // The first change counts as a rotation too, so the tool bar is rebuilt twice in one pass;
        // no rebuilt bar is left behind (the float window has the same title).
        assertEquals(tools, Collections.frequency(windowTitles(), "VideoNoteFloatTools"));
    }
}
