/*
 * Runs when the ball's fling animation ends after a lift and completes the drag. If the lift was
 * in the delete area, it hides the ball, flushes the lifecycle proxy, may stop the video note
 * service, and then either prompts to save or defers that prompt while screen recording. Otherwise
 * it saves the ball's new position and ends tracking.
 */
package floatball;

import android.content.Context;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.service.VideoNoteMainService;

import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import config.FloatBallConfig;
import app.floatwindow.FloatWindowOverlay;
import collect.lifecycle.LifeCycleListener;
import collect.lifecycle.LifeCycleProxy;
import app.collect.HnLog;
import app.note.edit.VideoNoteEditor;
import app.floatball.FloatBallOverlay;
import app.util.ReportUtils;
import app.screenrecord.ScreenRecorderModel;

public final class FloatBallDragFinishTask implements Runnable {
    public final float targetX;
    public final float targetY;
    public final FloatBallDragHelper helper;
  
    public FloatBallDragFinishTask(FloatBallDragHelper helper, float targetX, float targetY) {
       super();
       this.helper = helper;
       this.targetX = targetX;
       this.targetY = targetY;
    }
  
    @Override
    public final void run() {
       FloatBallDragHelper helper = this.helper;

       // drag-finished statistics of the float ball
       HnLog.logInfo("FloatBallOverlay", "onFloatBallDragFinished");
       ReportUtils.reportClick("dragBall");

      // inDeleteArea is the static flag the drag helper sets at lift; 8 is View.GONE.
      if (FloatBallConfig.inDeleteArea) {
         HnLog.logInfo("FloatBallDragHelper", "onTouchActionUpAnimEnd clear floatball tasks");
         helper.layout.getRootView().setVisibility(8);
         
         FloatBallOverlay ballOverlay = (FloatWindowOverlay)helper.overlay;
         
         // The flush happens only when the listener is a LifeCycleProxy, and the service is
         // stopped only when the overlay has a presenter.
         LifeCycleListener listener = LifeCycleProxy.getInstance(HnCollectApplication.instance.getApplicationContext());
         if (listener instanceof LifeCycleProxy) {
            ((LifeCycleProxy) listener).onFlushRequest();
            if (ballOverlay.presenter != null) {
               HnLog.logInfo("FloatWindowManager", "onFloatBall DestroyByDrag");
               VideoNoteMainService.stopVideoNoteService();
            }
         }

         VideoNoteEditor editor = ((FloatWindowOverlay)helper.host).notePlayer;
         // This early return skips the save prompt and also skips hiding the delete view below.
         if (editor.noteWebViewManager.isEditing() && editor.isContentEmpty()) {
            return;
         }

         // While recording, pendingSave defers the prompt; the helper's insertListener shows it
         // later.
         if (ScreenRecorderModel.getInstance().isRecording()) {
            helper.pendingSave = true;
         } else {
            helper.showSaveDialog();
         }
      } else {
         HnLog.logDebug("FloatBallDragHelper", "onTouchActionUpAnimEnd = " + FloatBallStateMachine.getInstance().ballRect);
         Context context = helper.context;
         // The position is saved from the current window params and the state machine's ball rect.
         // Clearing ballTracking lets the next drag submit its drag request again.
         FloatBallPositionManager.applyPosition(context,
               helper.layoutParams.x,
               helper.layoutParams.y,
               FloatBallStateMachine.getInstance().ballRect
               );
         helper.ballTracking = false;
      }
      // The delete target is hidden after both branches, but not after the early return.
      helper.deleteView.setVisibility(8);
   }
}
