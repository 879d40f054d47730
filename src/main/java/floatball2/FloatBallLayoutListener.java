/*
 * Keeps the floating ball window between the status bar and the navigation bar each time its view
 * tree lays out. Each global layout pass does nothing unless the ball is hidden or in its normal
 * state. Otherwise it clamps the height and y of the controller's ballLayoutParams, resizes the
 * reader content layout to fit inside the window, and then asks FloatWindowManager to apply window
 * insets. The new values are written into the controller's shared params object, so the controller
 * sees them directly.
 */
package floatball2;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;

import app.display.ScreenUtils;
import ui.floatball.FloatBallStateMachine;

/** 监听悬浮球的内容布局变化。 */
public final class FloatBallLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final FloatWindowManager controller;

  public FloatBallLayoutListener(FloatWindowManager controller) {
    this.controller = controller;
  }

  @Override
  public void onGlobalLayout() {
    // Any state that is neither hidden nor normal leaves the params untouched.
    if (!FloatBallStateMachine.getInstance().isHidden()
        && !FloatBallStateMachine.getInstance().isNormalState()) {
      return;
    }
    controller.ballLayoutParams = controller.floatLayout.getFloatBallLayoutParams();
    int screenHeight = app.collect.ScreenUtils.getScreenHeight(controller.appContext);
    int statusBarHeight = ScreenUtils.getStatusBarHeight(controller.appContext);
    int navBarHeight = ScreenUtils.getNavigationBarHeight(controller.appContext);
    // Usable height between the two bars; for example a 2400 screen with a 100 status bar and a
    // 150 navigation bar gives 2150.
    int realWindowHeight = screenHeight - statusBarHeight - navBarHeight;
    // This is the same object as controller.ballLayoutParams, so the height clamp below changes
    // the controller's params as well.
    WindowManager.LayoutParams layoutParams = controller.ballLayoutParams;
    int y = layoutParams.y;
    if (y <= statusBarHeight || layoutParams.height >= realWindowHeight) {
      if (layoutParams.height > realWindowHeight) {
        layoutParams.height = realWindowHeight;
      }
      if (y <= statusBarHeight) {
        // 当与状态栏重合时重设y坐标
        if (FloatBallStateMachine.getInstance().isHidden()) {
          controller.ballLayoutParams.y = statusBarHeight;
        } else {
          // Otherwise it moves down so the window's bottom edge meets the top of the navigation
          // bar.
          controller.ballLayoutParams.y =
              screenHeight - navBarHeight - controller.ballLayoutParams.height;
        }
      }
      // The content keeps the window padding on both sides, so its height is the window height
      // minus twice the padding.
      ReaderBaseLayout readerBaseLayout = controller.floatLayout.getReaderBaseLayout();
      int padding = controller.floatLayout.getResources()
          .getDimensionPixelSize(R.dimen.ball_window_padding);
      // 内容布局修改高度
      readerBaseLayout.getHeightAnimProp().set(readerBaseLayout,
          controller.ballLayoutParams.height - padding * 2);
    }
    // Runs on every handled layout pass, even when no clamping was needed.
    FloatWindowManager.applyWindowInsets(controller);
  }
}
