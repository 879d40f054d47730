/*
 * Hosts a note editor in an overlay window that switches between an expanded panel and a floating
 * ball. setup inflates the layout, builds the editor and the window params, and records the panel
 * geometry on the window layout. When the ball state machine is not normal, it then shrinks the
 * params to the ball's rectangle. ballToPanel and panelToBall resume or pause the editor's web
 * view and post an OverlayAction that runs the matching animation on floatManager, skipping the
 * post while that animation runs. removeFloatWindow stops animations and editor messages,
 * unregisters observers, detaches the views and notifies the service.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.FloatWindowLayout;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.videonote.notes.db.bean.ImageAttach;

import floatball2.FloatWindowManager;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.floatball.FloatBallOverlay;
import app.syrenex.animation.BackgroundCallback;
import animation.scheduler.ActionConsumer;
import app.helper.FloatBallResources;
import app.note.edit.VideoNoteEditor;
import app.panel.anim.SyreNexAnimExecutor;
import app.panel.anim.PanelAnimationQueueManager;
import app.collect.ScreenUtils;
import observer.SystemObserverWrapper;
import readerpanel.ReaderPanelDragHelper;
import systemobserver.SystemObserver;
import ui.floatball.FloatBallStateMachine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FloatWindowOverlay extends FloatBallOverlay {
   public Context appContext2;
   public VideoNoteEditor notePlayer;
   public ReaderPanelLayout panelLayout;
   public ReaderWindowLayout windowLayout;
   public ReaderPanelDragHelper panelController;
   /**
    * Animation executor for the morphs. It may be null until ballToPanel or panelToBall fetch the
    * singleton, and OverlayAction dereferences it when it runs.
    */
   public SyreNexAnimExecutor floatManager;
   public int savedPosition;
   /**
    * The manager that owns this overlay, set by its constructor. The service is told of the
    * teardown only while it is set.
    */
   public FloatWindowManager floatWindowManager;

   /**
    * Passes no restored params and zero heights, so setup uses the computed default geometry and
    * editor option 0.
    */
   public FloatWindowOverlay(SyreNexAnimExecutor executor) {
      this.setup(executor, (android.view.WindowManager.LayoutParams)null, 0, 0);
   }

   /**
    * params restore an earlier window's x, y and height. An originalHeight above zero overrides
    * the height recorded as original.
    */
   public FloatWindowOverlay(SyreNexAnimExecutor executor, android.view.WindowManager.LayoutParams params, int originalHeight, int editorOption) {
      this.setup(executor, params, originalHeight, editorOption);
   }

   /**
    * The editor is bound to VideoNoteMainService.lastIntent as it stands at this call, so it shows
    * the note of the latest start intent.
    */
   public final void setup(SyreNexAnimExecutor executor, android.view.WindowManager.LayoutParams params, int originalHeight, int editorOption) {
      this.appContext2 = HnCollectApplication.instance.getApplicationContext();
      this.floatManager = executor;
      LayoutInflater inflater = LayoutInflater.from(this.appContext2);
      View view = inflater.inflate(R.layout.float_window_layout, null);
      this.notePlayer = new VideoNoteEditor(view, VideoNoteMainService.lastIntent, FloatBallOverlay.appContext, editorOption);
      this.windowLayout = (ReaderWindowLayout)view.findViewById(R.id.float_parent_layout);
      this.panelLayout = (ReaderPanelLayout)view.findViewById(R.id.float_panel_layout);
      this.panelLayout.setPanelAnimExecutor(this.floatManager);
      this.windowManager = (WindowManager)this.appContext2.getSystemService("window");
      this.windowLayout.setWindowManager(this.windowManager);
      // Default geometry is built only when the inherited params are unset: a centred window of
      // fixed width and minimum height, resting above a bottom margin.
      if (this.mFloatBallLayoutParams == null) {
         HnLog.logDebug("FloatWindowOverlay", "generateWindowLayoutParams");
         this.mFloatBallLayoutParams = new WindowManager.LayoutParams(-2, -2, 2038, 262944, 1);
         (new WindowManagerEx.LayoutParamsEx(this.mFloatBallLayoutParams)).setTrustedOverlay(this.mFloatBallLayoutParams);
         this.mFloatBallLayoutParams.setTitle("VideoNoteFloatTools");
         this.mFloatBallLayoutParams.gravity = 8388659;
         this.mFloatBallLayoutParams.alpha = 1.0F;
         this.mFloatBallLayoutParams.layoutInDisplayCutoutMode = 3;
         int screenWidth = ScreenUtils.getScreenWidth(this.appContext2);
         int minWidth = getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_videoNote_float_window_min_width);
         int contentWidth;
         if (!ScreenUtils.isTablet()) {
            contentWidth = getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_videoNote_float_window_phone_width);
         } else {
            contentWidth = minWidth;
         }

         int windowWidth = contentWidth + 2 * getAppContext().getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
         int minHeight = getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_videoNote_float_window_min_height);
         // Integer division centres the window. With a screen width of 1080 and a window width of
         // 948 (content 900 plus two 24 paddings), x is (1080 - 948) / 2 = 66. A window wider than
         // the screen gets a negative x.
         int windowX = (screenWidth - windowWidth) / 2;
         int bottomMargin = getAppContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xxlarge);
         this.mFloatBallLayoutParams.width = windowWidth;
         this.mFloatBallLayoutParams.x = windowX;
         int screenHeight = ScreenUtils.getScreenHeight(this.appContext2);
         this.mFloatBallLayoutParams.height = minHeight;
         // This leaves the bottom edge bottomMargin above the screen bottom. With a screen height
         // of 2400, a margin of 48 and a minimum height of 600, y is 1752.
         this.mFloatBallLayoutParams.y = screenHeight - bottomMargin - minHeight;
         HnLog.logInfo("FloatWindowOverlay", "generateWindowLayoutParams mFloatBallLayoutParams width: " + this.mFloatBallLayoutParams.width + ", height: " + this.mFloatBallLayoutParams.height + ", x: " + this.mFloatBallLayoutParams.x + ", y: " + this.mFloatBallLayoutParams.y);
      }

      // Restored params set the position and height only, so the width stays the one already in
      // the params.
      if (params != null) {
         this.mFloatBallLayoutParams.x = params.x;
         this.mFloatBallLayoutParams.y = params.y;
         this.mFloatBallLayoutParams.height = params.height;
      }

      this.panelController = new ReaderPanelDragHelper(this.panelLayout.getActionBar(), this.windowLayout, this.mFloatBallLayoutParams, this.windowManager);
      this.readerLayout = this.windowLayout;
      // The original geometry is recorded before the ball branch below rewrites the params, so it
      // describes the panel, not the ball.
      this.windowLayout.setOriginalWidth(this.mFloatBallLayoutParams.width);
      ReaderWindowLayout layout = this.windowLayout;
      int height;
      // An originalHeight of 0 or less, as the one-argument constructor passes, falls back to the
      // params height.
      if (originalHeight > 0) {
         height = originalHeight;
      } else {
         height = this.mFloatBallLayoutParams.height;
      }

      layout.setOriginalHeight(height);
      this.windowLayout.setOriginalX(this.mFloatBallLayoutParams.x);
      this.windowLayout.setOriginalY(this.mFloatBallLayoutParams.y);
      // Opening while the state machine is not normal puts the window in ball form. The panel and
      // ball views swap visibility, and the params take the ball rectangle: left 900, top 400,
      // right 1044, bottom 544 gives x 900, y 400 and a 144 by 144 window.
      if (!FloatBallStateMachine.getInstance().isNormalState()) {
         View panelView = this.windowLayout.getSyreNexLayout();
         View ballView = this.windowLayout.getFloatBallView();
         panelView.setVisibility(8);
         ballView.setVisibility(0);
         this.windowLayout.getFloatBallBackground().setVisibility(0);
         Rect ballRect = FloatBallStateMachine.getInstance().getBallRect();
         int ballWidth = ballRect.right - ballRect.left;
         int ballHeight = ballRect.bottom - ballRect.top;
         int ballX = ballRect.left;
         int ballY = ballRect.top;
         this.mFloatBallLayoutParams.x = ballX;
         this.mFloatBallLayoutParams.y = ballY;
         this.mFloatBallLayoutParams.width = ballWidth;
         this.mFloatBallLayoutParams.height = ballHeight;
      }

      this.setBallView(this.windowLayout.getFloatBallView());
   }

   /**
    * Expands the ball into the panel. The web view resumes even when the animation is skipped. The
    * animation is posted to the layout's queue rather than started here, and only when kind 3 is
    * not running and the ball view's visibility is 0. Mode 1 makes OverlayAction start that same
    * kind 3.
    */
   public final void ballToPanel() {
      HnLog.logDebug("FloatWindowOverlay", "ballToPanel");
      // Falls back to the executor singleton when the overlay was built without one, because
      // OverlayAction dereferences floatManager.
      if (this.floatManager == null) {
         this.floatManager = SyreNexAnimExecutor.getInstance();
      }

      if (this.notePlayer != null) {
         this.notePlayer.webView.onResume();
      }

      if (!SyreNexAnimExecutor.isAnimRunning(3) && this.windowLayout.getFloatBallView().getVisibility() == 0) {
         this.windowLayout.post(new OverlayAction(this, 1));
      }
   }

   /**
    * Collapses the panel into the ball. Hiding the keyboard, pausing the web view and copying the
    * editor's saveState into savedPosition happen even when the animation is skipped. It is
    * skipped while kind 2 runs, or when the panel is missing or its visibility is not 0.
    */
   public final void panelToBall() {
      HnLog.logDebug("FloatWindowOverlay", "panelToBall");
      if (this.appContext2 != null && this.panelLayout != null) {
         InputMethodManager inputMethodManager = (InputMethodManager)this.appContext2.getSystemService("input_method");
         if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.panelLayout.getWindowToken(), 0);
         }
      }

      if (this.floatManager == null) {
         this.floatManager = SyreNexAnimExecutor.getInstance();
      }

      if (this.notePlayer != null) {
         this.notePlayer.webView.onPause();
         this.savedPosition = this.notePlayer.saveState;
      }

      if (!SyreNexAnimExecutor.isAnimRunning(2) && this.panelLayout != null && this.panelLayout.getVisibility() == 0) {
         ReaderPanelLayout panel = this.panelLayout;
         // An open bubble loses its dismiss listener before dismiss, so that listener does not run
         // during the collapse. The reference is then dropped.
         if (panel.bubblePop != null && panel.bubblePop.isShowing()) {
            panel.bubblePop.setOnBubbleDismissListener(null);
            panel.bubblePop.dismiss();
            panel.bubblePop = null;
         }

         // The state changes before the post, so it is already set when OverlayAction runs mode 0
         // and starts kind 2.
         FloatBallStateMachine.getInstance().setState(1);
         this.windowLayout.post(new OverlayAction(this, 0));
      }
   }

   /**
    * Brings the open window to the note of the latest start intent: the editor reloads from
    * VideoNoteMainService.lastIntent.
    */
   public final void reset() {
      HnLog.logInfo("FloatWindowOverlay", "reset");
      if (this.notePlayer != null) {
         this.notePlayer.refreshWebIntentData(VideoNoteMainService.lastIntent);
      }
   }

   /**
    * The open note as a rebuilt window needs it, read from the editor now: its uuid, its HTML,
    * the uuids of its attachments and its scroll offset (the style the rebuilt editor restores).
    * This window keeps no recording task ids, so that list is empty.
    */
   public final NoteInfo getNoteInfo() {
      NoteInfo info = new NoteInfo();
      if (this.notePlayer != null) {
         info.uuid = this.notePlayer.noteUuid;
         // Uses the web view manager's HTML when there is one, else the editor's noteText. With no
         // editor, the result has a null uuid and text, empty lists and windowStyle 0.
         info.textInfo.text = this.notePlayer.noteWebViewManager != null
               ? this.notePlayer.noteWebViewManager.htmlContent : this.notePlayer.noteText;
         for (ImageAttach attach : this.notePlayer.imageAttaches) {
            info.attachList.add(attach.getUuid());
         }
         info.windowStyle = this.notePlayer.saveState;
      }
      return info;
   }

   /**
    * Snapshot that getNoteInfo returns. Its list fields are final and start empty, and taskIdList
    * is never filled here.
    */
   public static final class NoteInfo {
      public String uuid;
      public final TextInfo textInfo = new TextInfo();
      public final ArrayList<String> attachList = new ArrayList<>();
      public final ArrayList<String> taskIdList = new ArrayList<>();
      public int windowStyle;
   }

   public static final class TextInfo {
      public String text;
   }

   /**
    * Shows or hides the ball's background ring. It is hidden while the panel and the ball morph
    * into each other and shown again once the ball has settled.
    */
   public final void setBallVisible(boolean visible) {
      this.windowLayout.getFloatBallBackground().setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   /**
    * Tears down in order: animations and editor messages first, so nothing queued runs against
    * removed views. Then come the background, observers, shared resources and attached views, and
    * last the service notification.
    */
   public final void removeFloatWindow() {
      HnLog.logInfo("FloatWindowOverlay", "removeFloatWindow");
      if (this.floatManager != null) {
         Collection creators = SyreNexAnimExecutor.animCreators.values();
         ActionConsumer consumer = new ActionConsumer(14);
         creators.forEach(consumer);
         PanelAnimationQueueManager.getInstance().queue.clear();
      }

      if (this.notePlayer != null) {
         // A null token removes every pending callback and message from both editor handlers.
         this.notePlayer.messageHandler.removeCallbacksAndMessages(null);
         this.notePlayer.uiHandler.removeCallbacksAndMessages(null);
      }

      // Cleared again outside the executor check, so the queue is emptied even when floatManager
      // was never set.
      PanelAnimationQueueManager.getInstance().queue.clear();
      ReaderBaseLayout baseLayout = this.windowLayout.getReaderBaseLayout();
      boolean useBallBackground;
      // The ball background is chosen only while the state is neither normal nor hidden. The
      // callback runs only if the drawable resolves.
      if (!FloatBallStateMachine.getInstance().isNormalState() && !FloatBallStateMachine.getInstance().isHidden()) {
         useBallBackground = true;
      } else {
         useBallBackground = false;
      }

      BackgroundCallback callback = new BackgroundCallback(baseLayout, 3);
      CommonUtils.getAppDrawableOptional(useBallBackground ? R.drawable.floatballwindow_bg : R.drawable.floatwindow_bg).ifPresent(callback);

      HnLog.logInfo("FloatBallOverlay", "removeFloatBallWindow");
      FloatWindowLayout floatLayout = this.readerLayout;
      // Without a reader layout the method stops here: observers stay registered, no view is
      // removed and the service is not told.
      if (floatLayout == null) {
         HnLog.logError("FloatBallOverlay", "mFloatWindowLayout is null");
         return;
      }

      floatLayout.onRemoved();
      SystemObserverWrapper wrapper = this.configMonitor;
      if (wrapper != null) {
         HnLog.logInfo("SystemObserverWrapper", "unregisterObserveReceiver");
         // Clearing registered before unregistering makes a second removal log and skip rather
         // than unregister the observers twice.
         if (!wrapper.registered) {
            HnLog.logInfo("SystemObserverWrapper", "already unregisterObserveReceiver");
         } else {
            wrapper.registered = false;
            for (SystemObserver observer : (List<SystemObserver>) wrapper.chain.entries) {
               observer.unregister();
            }
         }
      }

      FloatBallResources.release();
      // Each view is removed only while attached. Removal errors are logged instead of thrown, so
      // the rest of the teardown still runs.
      if (this.readerLayout.isAttachedToWindow()) {
         try {
            this.windowManager.removeView(this.readerLayout);
         } catch (IllegalStateException | IllegalArgumentException e) {
            HnLog.logError("FloatBallOverlay", "remove view failed");
         }
      }

      View attachedView = this.deleteView;
      if (attachedView != null && attachedView.isAttachedToWindow()) {
         try {
            this.windowManager.removeView(this.deleteView);
         } catch (IllegalStateException | IllegalArgumentException e) {
            HnLog.logError("FloatBallOverlay", "remove view failed");
         }
      }

      if (this.floatWindowManager != null) {
         HnLog.logInfo("FloatWindowManager", "onFloatBall Destroy");
         VideoNoteMainService.onFloatBallDestroy();
      }
   }
}
