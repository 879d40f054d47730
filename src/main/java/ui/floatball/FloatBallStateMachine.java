/*
 * A lazily created singleton that holds the floating ball's rect and an integer state. The state
 * starts at 4, which counts as normal, and 3 counts as hidden. Static helpers place a delete area
 * at the bottom center of the screen, and getNextState maps a finger position against that area.
 */
package ui.floatball;

import android.content.Context;
import android.graphics.Rect;

import com.hihonor.collect.R;

import app.collect.HnLog;

import app.collect.ScreenUtils;

/**
 * 单例模式
 * 浮动球状态机
 *
 */
public final class FloatBallStateMachine {
    private static final String TAG = "FloatBallStateMachine";
    public static volatile FloatBallStateMachine sInstance;
    /**
     * Null until the first position is set. getBallRect returns this same object, so callers that
     * change it change the shared state.
     */
    public Rect ballRect;
    public int state = 4;

    public static FloatBallStateMachine getInstance() {
        if (sInstance == null) {
            synchronized (FloatBallStateMachine.class) {
                if (sInstance == null) {
                    sInstance = new FloatBallStateMachine();
                }
            }
        }
        return sInstance;
    }

    public Rect getBallRect() {
        return ballRect;
    }

    /**
     * True until the ball's first position is set.
     */
    public boolean needInitPosition() {
        return ballRect == null;
    }

    public boolean isHidden(){
        return state == 3;
    }

    /**
     * The area is one width wide, centered, and three widths tall up from the bottom. A 1080x2340
     * screen with width 200 gives (440, 1740, 640, 2340).
     */
    public static Rect getDeleteArea(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // 删除区域的宽度
        int width = context.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        return new Rect(
                (screenWidth - width) >> 1,
                screenHeight - width * 3,
                (screenWidth + width) >> 1,
                screenHeight);
    }

    /**
     * 点是否在屏幕底部水平居中的“删除区域”内
     *
     * @param x x坐标
     * @param y y坐标
     * @return 坐标点在区域内则为true，反之为false
     */
    public static boolean isInDeleteArea(Context context, float x, float y) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // 删除区域的宽度
        int width = context.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        float centerX = screenWidth >> 1;
        float deletDiv = 0.3f;
        // The half-width is the larger of 30% of half the screen and width, so this area can be
        // wider than getDeleteArea. A screen 1080 wide with width 200 gives max(162, 200) = 200,
        // spanning x from 340 to 740. Coordinates are truncated, and Rect.contains excludes the
        // right and bottom edges.
        float area = Math.max(deletDiv * centerX, width);
        Rect deleteArea =
                new Rect((int)(centerX - area), screenHeight - width * 3, (int)(centerX + area), screenHeight);
        HnLog.logDebug(TAG, "deleteArea = " + deleteArea.toString());
        HnLog.logDebug(TAG, "positionX = " + x);
        HnLog.logDebug(TAG, "positionY = " + y);
        return deleteArea.contains((int) x, (int) y);
    }

    public boolean isNormalState() { return state == 4; }

    /**
     * Stores any value without checking it.
     */
    public void setState(int state) {
        HnLog.logInfo(TAG, "onStateChanged " + android.support.v4.media.StringHelper.floatBallStateName(state));
        this.state = state;
    }

    /**
     * The bucket-lid state for a finger at (x, y): 3 outside the delete area, else 1 on the left
     * half of the screen and 2 on the right, as the drag helper picks its animation case.
     */
    public int getNextState(Context context, float x, float y) {
        if (!isInDeleteArea(context, x, y)) {
            return 3;
        }
        return x < (ScreenUtils.getScreenWidth(context) >> 1) ? 1 : 2;
    }
}
