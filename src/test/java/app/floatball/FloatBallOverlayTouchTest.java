/*
 * Drives the float window through the support helpers: startService shows the panel, tap and drag
 * send touches, idle advances time, and state reads the state machine. The tests expect state 1
 * with the ball shown, 3 with the panel shown, and 2 after the five-second tuck. The ball's place
 * is checked both in the window's layout params and in the ballRect kept by the state machine
 * singleton, which must agree.
 */
package app.floatball;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static floatball2.FloatWindowTestSupport.ball;
import static floatball2.FloatWindowTestSupport.drag;
import static floatball2.FloatWindowTestSupport.params;
import static floatball2.FloatWindowTestSupport.startService;
import static floatball2.FloatWindowTestSupport.state;
import static floatball2.FloatWindowTestSupport.tap;
import static floatball2.FloatWindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.collect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.collect.ScreenUtils;
import config.FloatBallConfig;
import ui.floatball.FloatBallStateMachine;

/**
 * The user's taps and drags on the float window: ball and panel, the drag and fling to an edge,
 * the tuck after 5 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FloatBallOverlayTouchTest {
    @Test
    public void closeTurnsThePanelIntoTheBallAndATapOpensItOnce() {
        startService();

        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        assertEquals(1, state());
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertEquals(View.GONE, window().getSyreNexLayout().getVisibility());
        Rect ballRect = FloatBallStateMachine.getInstance().ballRect;
        // The window shrinks to the ball: its width and x take the ball's rect.
        assertEquals(ballRect.width(), params().width);
        assertEquals(ballRect.left, params().x);

        // A second tap inside the 200 ms debounce is dropped: the panel opens once.
        tap(ball());
        // 100 ms keeps the second tap inside the debounce window.
        idle(100);
        tap(ball());
        idle(1000);
        // count sees every log line in the test, so 1 means the second tap never reached
        // onBallClicked.
        assertEquals(1, count("onBallClicked"));
        assertEquals(3, state());
        assertEquals(View.VISIBLE, window().getSyreNexLayout().getVisibility());
        assertEquals(View.GONE, ball().getVisibility());
    }

    @Test
    public void thePanelDroppedOverAnEdgeTurnsIntoTheBallAndInsideStaysAPanel() {
        startService();
        View bar = window().findViewById(R.id.tool_bar_layout);
        int[] grip = floatball2.FloatWindowTestSupport.centre(bar);

        // Moving the bar up by 100 px keeps the panel on screen, so it stays a panel.
        drag(bar, grip[0], grip[1] - 100);
        idle(1000);
        assertEquals(3, state());

        grip = floatball2.FloatWindowTestSupport.centre(bar);
        // Moving left by the window's own width pushes the panel past the left edge, so it drops
        // as a ball in the left half.
        drag(bar, grip[0] - params().width, grip[1]);
        idle(1000);
        assertEquals(1, state());
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertTrue(params().x < ScreenUtils.getScreenWidth(RuntimeEnvironment.getApplication()) / 2);
    }

    @Test
    public void theBallFlingsToTheNearestEdgeTucksAfterFiveSecondsAndComesOutOnATap() {
        startService();
        Application app = RuntimeEnvironment.getApplication();
        int width = ScreenUtils.getScreenWidth(app);
        int height = ScreenUtils.getScreenHeight(app);
        int margin = FloatBallConfig.getBallMargin(app);
        // The ball comes back from the panel once, and takes drags again.
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        tap(ball());
        idle(1000);
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);

        // At 40% of the width the drop is nearer the left edge, so the ball lands within the
        // margin of it.
        drag(ball(), width * 0.4f, height * 0.4f);
        idle(1000);
        assertEquals(1, state());
        int leftEdge = params().x;
        assertTrue("at the left edge: " + leftEdge, leftEdge >= 0 && leftEdge <= margin);
        int y = params().y;
        // The ball's centre stays at the finger's y: for example with a height of 1600 and a ball
        // 100 high, y is round(640 - 50) = 590, with 2 px allowed for rounding.
        assertEquals(Math.round(height * 0.4f - params().height / 2f), y, 2);
        assertEquals(new Rect(leftEdge, y, leftEdge + params().width, y + params().height),
                FloatBallStateMachine.getInstance().ballRect);

        drag(ball(), width * 0.6f, height * 0.5f);
        idle(1000);
        // The right-hand gap equals the left-hand one, leftEdge.
        assertEquals("at the right edge, as far from it as from the left", width - leftEdge,
                params().x + params().width);

        // Five seconds without a touch tuck the ball: its centre x sits on the right edge within 3
        // px.
        idle(5000);
        assertEquals(2, state());
        assertEquals("half off the screen", width, params().x + params().width / 2, 3);

        tap(ball());
        idle(1000);
        Rect kept = FloatBallStateMachine.getInstance().ballRect;
        // A tap on the tucked ball brings its rect back inside the screen and also opens the
        // panel.
        assertTrue("back at the edge: " + kept, kept.right <= width);
        assertEquals(3, state());
    }

    /**
     * Counts log items of any tag whose message contains the text; items without a message are
     * skipped.
     */
    private static int count(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(message)) {
                n++;
            }
        }
        return n;
    }
}
