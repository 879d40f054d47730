/*
 * Shows a short text reminder as an overlay window above other apps, one at a time. showToast
 * inflates a fresh layout, sets the text, positions the window near the bottom of the screen and
 * posts the addView to the main thread. After 3500 ms it runs a shrink-and-fade animation, and
 * ToastAnimatorListener removes the view when that ends. The showing flag is shared by these
 * steps: set when a toast starts and cleared on removal, or at once if the view was never
 * attached.
 */
package toast;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.hihonor.collect.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import app.collect.NotePadWindowUtils;
import app.collect.ScreenUtils;
import app.lanlelia.anim.ViewAnimatorHelper;

public final class ToastReminderManager {
    public final Context context;
    public WindowManager.LayoutParams layoutParams;
    public boolean showing;
    public LinearLayout toastView;
    /**
     * Bound to the main looper, so the add and the delayed removal both run on the UI thread
     * whatever thread calls showToast.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public WindowManager windowManager;

    public ToastReminderManager(Context context2) {
        this.context = context2;
        // "window" is the window service name. If the result is not a WindowManager, the field
        // stays null and both the add and the animation are skipped.
        Object systemService = context2.getSystemService("window");
        if (systemService instanceof WindowManager) {
            this.windowManager = (WindowManager) systemService;
        }
    }

    public final void showToast(int i) {
        // The showing flag blocks overlapping toasts. It is cleared in ToastAnimatorListener
        // once the view is removed, or directly if the view is not attached then.
        if (!this.showing) {
            // A new view is inflated on each call and replaces the previous toastView reference.
            this.toastView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.toast_reminder_layout, null);
            if (this.toastView == null) {
                CommonUtils.logError("ToastReminderManager", " view  is null ");
                return;
            }
            HwTextView hwTextView = (HwTextView) this.toastView.findViewById(R.id.toast_text);
            if (hwTextView == null) {
                CommonUtils.logError("ToastReminderManager", " textView  is null ");
                return;
            }
            hwTextView.setText(i);
            // The params are built once and reused; later calls change only y and the color mode.
            if (this.layoutParams == null) {
                CommonUtils.logInfo("ToastReminderManager", " mLayoutParams is null");
                this.layoutParams = new WindowManager.LayoutParams();
                this.layoutParams.setTitle("VideoNoteFloatTools");
                WindowManager.LayoutParams layoutParams2 = this.layoutParams;
                // -2 is WRAP_CONTENT for both width and height.
                layoutParams2.width = -2;
                layoutParams2.height = -2;
                // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL, so y counts down from the top
                // edge.
                layoutParams2.gravity = 49;
                // 2038 is TYPE_APPLICATION_OVERLAY, which shows above other apps' windows.
                layoutParams2.type = 2038;
                // 792 combines FLAG_NOT_FOCUSABLE, FLAG_NOT_TOUCHABLE, FLAG_LAYOUT_IN_SCREEN and
                // FLAG_LAYOUT_NO_LIMITS, so the toast never takes input.
                layoutParams2.flags = 792;
                layoutParams2.format = 1;
            }
            // The toast sits 100 dp above the bottom. For example, a 2400 px screen at density 3.0
            // gives y = 2400 - 300 = 2100.
            this.layoutParams.y = ScreenUtils.getScreenHeight(this.context) - ((int) (ScreenUtils.getScreenDensity(this.context) * 100.0f));
            if (this.context.getResources().getConfiguration().isScreenWideColorGamut()) {
                // 1 requests wide color gamut and 0 the default mode, matching the current display
                // configuration.
                this.layoutParams.setColorMode(1);
            } else {
                this.layoutParams.setColorMode(0);
            }
            final WindowManager.LayoutParams layoutParams3 = this.layoutParams;
            LinearLayout linearLayout = this.toastView;
            // The corner radius is 18 dp, for example 54 px at density 3.0.
            NotePadWindowUtils.setRoundedOutline((int) (ScreenUtils.getScreenDensity(this.context) * 18.0f), linearLayout);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    ToastReminderManager toastReminderManager = ToastReminderManager.this;
                    // The attach check means a second run of this post cannot add the same view
                    // twice.
                    if (toastReminderManager.windowManager != null && !toastReminderManager.toastView.isAttachedToWindow()) {
                        CommonUtils.logInfo("ToastReminderManager", "mWindowManager not null");
                        ToastReminderManager toastReminderManager2 = ToastReminderManager.this;
                        toastReminderManager2.windowManager.addView(toastReminderManager2.toastView, layoutParams3);
                    }
                }
            });
            // Set before the posted add runs, so a second call made meanwhile returns at once
            // instead of stacking toasts.
            this.showing = true;
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    LinearLayout linearLayout = ToastReminderManager.this.toastView;
                    CommonUtils.logInfo("ToastReminderManager", "removeToastWithAnim  is start");
                    ToastReminderManager toastReminderManager = ToastReminderManager.this;
                    if (toastReminderManager.windowManager != null && linearLayout != null && linearLayout.isAttachedToWindow()) {
                        ViewAnimatorHelper viewAnimatorHelper = new ViewAnimatorHelper(linearLayout);
                        // The whole toast scales from 1.0 to 0.9 on both axes while its alpha goes
                        // from 1 to 0.
                        viewAnimatorHelper.animateScaleX(new PathInterpolator(0.3f, 0.0f, 1.0f, 1.0f), Float.valueOf(1.0f), Float.valueOf(0.9f));
                        viewAnimatorHelper.animateScaleY(new PathInterpolator(0.3f, 0.0f, 1.0f, 1.0f), Float.valueOf(1.0f), Float.valueOf(0.9f));
                        viewAnimatorHelper.animateAlpha(new LinearInterpolator(), Float.valueOf(1.0f), Float.valueOf(0.0f));
                        LinearInterpolator linearInterpolator = new LinearInterpolator();
                        // The text view also fades from 1 to 0 over 150 ms as part of the same
                        // animator set.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewAnimatorHelper.target.findViewById(R.id.toast_text), "alpha", new float[]{1.0f, 0.0f});
                        objectAnimator.setDuration(150);
                        objectAnimator.setInterpolator(linearInterpolator);
                        viewAnimatorHelper.addChildAnimator(objectAnimator);
                        ToastAnimatorListener toastAnimatorListener = new ToastAnimatorListener(toastReminderManager, linearLayout);
                        // The listener removes the view and clears showing only after the
                        // animation ends.
                        viewAnimatorHelper.animatorSet.addListener(toastAnimatorListener);
                        if (viewAnimatorHelper.target != null) {
                            viewAnimatorHelper.animatorSet.start();
                        } else {
                            CommonUtils.logError("AnimationUtils", "mView is null");
                        }
                    } else {
                        // Without an attached view there is nothing to animate, so the flag is
                        // cleared here to let the next toast show.
                        toastReminderManager.showing = false;
                    }
                }
            }, 3500);
        }
    }
}
