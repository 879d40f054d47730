/*
 * Dispatches a reader panel button tap by type. Types 0 and 1 act only when no animation of kind 2
 * or 3 is running and a panel callback is set. Type 0 folds the panel into the ball, and type 1
 * stops recording and then resets, defers the save or opens the save dialog. Type 4 builds and
 * places a pen color picker above the pen button and prepares its opening animation. The remaining
 * types call ReaderPanelLayout or the LifeCycleProxy singleton, which is fetched from the
 * application context and guarded by an instanceof check.
 */
package readerpanel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.collect.HnLog;

import app.common.CommonUtils;

import app.panel.anim.SyreNexAnimExecutor;

import app.screenrecord.ScreenRecorderModel;

import app.util.DurationUtils;
import app.util.ReportUtils;

import collect.lifecycle.LifeCycleProxy;

import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import panel.PanelCallback;

import floatball2.FloatWindowManager;

import video.annotation.AnnotationSelectionManager;
import video.annotation.MenuLayoutListener;

/**
 * Click handling for the reader panel buttons; the type selects the button.
 */
public final class ReaderPanelClickListener implements View.OnClickListener {
    public final ReaderPanelLayout panel;

    public final int type;

    public ReaderPanelClickListener(ReaderPanelLayout panel, int type) {
        this.type = type;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                ReaderPanelLayout layout = this.panel;
                // A tap while either animation runs is dropped rather than queued, so the panel
                // cannot be folded in the middle of a transition.
                if (!SyreNexAnimExecutor.isAnimRunning(2)) {
                    if (!SyreNexAnimExecutor.isAnimRunning(3)) {
                        if (layout.panelClickListener != null) {
                            ReportUtils.reportClick("close");
                            DurationUtils.startTimer("clickToBall");
                            HnLog.logInfo("FloatWindowManager","onClickPanelClose");
                            FloatWindowManager.panelController.panelToBall();
                        }
                    }
                }
                return ;
            }
            case 1: {
                ReaderPanelLayout layout = this.panel;
                if (!SyreNexAnimExecutor.isAnimRunning(2)) {
                    if (!SyreNexAnimExecutor.isAnimRunning(3)) {
                        if (layout.panelClickListener != null) {
                            // Recording is stopped before the save decision, so the isRecording
                            // check below sees the state after that stop request.
                            layout.stopRecordFromCenter();
                            PanelCallback
                                    panelCallback = layout.panelClickListener;
                            int origin = layout.origin;
                            FloatWindowManager
                                    manager = (FloatWindowManager) panelCallback;
                            HnLog.logInfo("FloatWindowManager","onClickPanelDelete");
                            // An empty note that is still being edited is discarded with reset and
                            // no save dialog.
                            if (FloatWindowManager.panelController.notePlayer.noteWebViewManager.isEditing()
                                    && FloatWindowManager.panelController.notePlayer.isContentEmpty()) {
                                manager.reset();
                            } else if (ScreenRecorderModel.getInstance().isRecording()) {
                                // save once the running recording has finished
                                manager.pendingSaveMode = origin;
                                manager.pendingSave = true;
                            } else {
                                // The origin is passed through, so the dialog or the deferred save
                                // knows which panel origin started it.
                                manager.showSaveDialog(origin);
                            }
                        }
                    }
                }

                return ;
            }
            case 2: {
                ReaderPanelLayout layout = this.panel;
                Context appContext = layout.getContext().getApplicationContext();
                // If getInstance returns null or another type, the check fails and the tap does
                // nothing.
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    CommonUtils.logInfo("ReaderPanelLayout","start Record from collect center.");
                    Context proxyContext = layout.getContext().getApplicationContext();
                    ((LifeCycleProxy) LifeCycleProxy.getInstance(proxyContext)).startRecord();
                }
    
                return ;
            }
            case 3: {
                ReaderPanelLayout layout = this.panel;
                int defaultOrigin = ReaderPanelLayout.DEFAULT_ORIGIN;
                layout.stopRecordFromCenter();
                return ;
            }
            case 4: {
                ReaderPanelLayout layout = this.panel;
                // A picker that is still attached is hidden (8 is View.GONE) and dropped, so a
                // fresh one is created. A detached one is reused.
                View oldPickView = layout.penColorPick;
                if (oldPickView != null && oldPickView.isAttachedToWindow()) {
                    layout.penColorPick.setVisibility(8);
                    layout.penColorPick = null;
                }
    
                if (layout.penColorPick == null) {
                    Context context = layout.getContext();
                    layout.penColorPick = new PenColorPickView(context);
                }

                Context appContext = layout.getContext().getApplicationContext();
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    ((LifeCycleProxy) LifeCycleProxy.getInstance(layout.getContext().getApplicationContext())).showPenColorPicker(layout.penColorPick);
                }
                Context layoutContext = layout.getContext();
                // Converts the shadow offset from pixels to rounded dp: 6 px at density 3 gives
                // 2.0 + 0.5, which is 2 dp.
                int shadowOffsetDp = (int) (layout.penColorPick.getPenShadowOffsetY() / layoutContext.getResources().getDisplayMetrics().density + 0.5F);
                // Mode 0 is MeasureSpec.UNSPECIFIED, so the picker is measured at its natural size
                // to learn its width before placement.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                layout.penColorPick.measure(widthSpec, heightSpec);
                int pickWidth = layout.penColorPick.getMeasuredWidth();
                int penWidth = layout.globalPenNormalView.getWidth();
                Rect panelRect = new Rect();
                Rect penRect = new Rect();
                layout.syreNexLayout.getGlobalVisibleRect(panelRect);
                layout.globalPenNormalView.getGlobalVisibleRect(penRect);
                int panelLeft = panelRect.left;
                int penLeft = penRect.left;
                // The (69 - shadow) dp value is turned back into pixels with rounding: shadow 2 dp
                // at density 3 gives 67 * 3 + 0.5, which is 201 px.
                int bottomMargin = (int) ((float) (69 - shadowOffsetDp) * layout.getContext().getResources().getDisplayMetrics().density + 0.5F);
                ViewGroup.MarginLayoutParams
                        params = (ViewGroup.MarginLayoutParams) layout.penColorPickContainer.getLayoutParams();
                params.bottomMargin = bottomMargin;
                // center the picker horizontally above the pen button
                params.leftMargin = penLeft - panelLeft - pickWidth / 2 + penWidth / 2;
                layout.penColorPickContainer.setLayoutParams(params);
                // The margins are set before addView, so the first layout already uses the new
                // position.
                layout.penColorPickContainer.addView(layout.penColorPick);
                AnnotationSelectionManager selectionManager = layout.selectionManager;
                PenColorPickView pickerView = layout.penColorPick;
                CommonUtils.logInfo("VideoAnnotationSelectionManager","loadMenuAnimation start");
                if (pickerView == null) {
                    CommonUtils.logError("VideoAnnotationSelectionManager","loadMenuAnimation view is null");
                } else {
                    AnimatorSet runningSet = selectionManager.animatorSet;
                    // end() jumps the old set to its final values before cancel and release, so
                    // the new set starts from a settled view.
                    if (runningSet != null && runningSet.isRunning()) {
                        (selectionManager.animatorSet).end();
                        (selectionManager.animatorSet).cancel();
                        selectionManager.animatorSet = null;
                    }

                    // The view is made visible before the animators are built, so the fade from
                    // alpha 0 is seen.
                    pickerView.setVisibility(View.VISIBLE);
                    String propertyName = "alpha";
                    ObjectAnimator
                            alphaAnimator = ObjectAnimator.ofFloat(pickerView, propertyName, 0.0F, 1.0F);
                    (alphaAnimator).setDuration(150L);
                    (alphaAnimator).setInterpolator(new LinearInterpolator());
                    propertyName = "scaleX";
                    ObjectAnimator
                            scaleXAnimator = ObjectAnimator.ofFloat(pickerView, propertyName, 0.5F, 1.0F);
                    (scaleXAnimator).setDuration(350L);
                    (scaleXAnimator).setInterpolator(new HwCubicBezierInterpolator(0.31F, 0.98F
                            , 0.33F, 1.0F));
                    propertyName = "scaleY";
                    ObjectAnimator
                            scaleYAnimator = ObjectAnimator.ofFloat(pickerView, propertyName, 0.5F, 1.0F);
                    (scaleYAnimator).setDuration(350L);
                    (scaleYAnimator).setInterpolator(new HwCubicBezierInterpolator(0.31F, 0.98F
                            , 0.33F, 1.0F));
                    AnnotationSelectionManager.setPivots(pickerView);
                    // The three animators play together; the set is stored on the selection
                    // manager but is not started in this method.
                    AnimatorSet animatorSet = new AnimatorSet();
                    (animatorSet).playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
                    selectionManager.animatorSet = animatorSet;
                    pickerView.getViewTreeObserver().addOnGlobalLayoutListener(new MenuLayoutListener(selectionManager
                            , pickerView));
                }

                // The pen button swaps to its clicked look while the picker is shown.
                layout.globalPenNormalView.setVisibility(View.GONE);
                layout.globalPenClickedView.setVisibility(View.VISIBLE);
                return ;
            }
            case 5: {
                ReaderPanelLayout layout = this.panel;
                int defaultOrigin = ReaderPanelLayout.DEFAULT_ORIGIN;
                layout.hideGlobalPenMenu();
                return ;
            }
            case 6: {
                ReaderPanelLayout layout = this.panel;
                Context appContext = layout.getContext().getApplicationContext();
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    CommonUtils.logInfo("ReaderPanelLayout","video times tamp.");
                    Context proxyContext = layout.getContext().getApplicationContext();
                    ((LifeCycleProxy)LifeCycleProxy.getInstance(proxyContext)).onStop();
                }
    
                return ;
            }
            case 7: {
                ReaderPanelLayout layout = this.panel;
                Context appContext = layout.getContext().getApplicationContext();
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    CommonUtils.logInfo("ReaderPanelLayout","video screen shot.");
                    Context proxyContext = layout.getContext().getApplicationContext();
                    ((LifeCycleProxy)LifeCycleProxy.getInstance(proxyContext)).onHide();
                }
    
                return ;
            }
            case 8: {
                ReaderPanelLayout layout = this.panel;
                Context appContext = layout.getContext().getApplicationContext();
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    CommonUtils.logInfo("ReaderPanelLayout","start ocr.");
                    Context proxyContext = layout.getContext().getApplicationContext();
                    ((LifeCycleProxy)LifeCycleProxy.getInstance(proxyContext)).onReset();
                }
                return ;
            }
            // Any type other than 0 through 8 ends up here and calls onRelease.
            default: {
                ReaderPanelLayout layout = this.panel;
                Context appContext = layout.getContext().getApplicationContext();
                if (LifeCycleProxy.getInstance(appContext) instanceof LifeCycleProxy) {
                    CommonUtils.logInfo("ReaderPanelLayout","stop ocr.");
                    Context proxyContext = layout.getContext().getApplicationContext();
                    ((LifeCycleProxy)LifeCycleProxy.getInstance(proxyContext)).onRelease();
                }
                return ;
            }
        }
    }
}
