/*
 * Scroll container for the note editor that scrolls to the top when the status bar is tapped and
 * hands vertical drags to scroll boxes inside the note content. Scroll-to-top needs both
 * setScrollTopEnable(true) and a window attachment. The receiver is registered only while that
 * flag is set, and the helper is attached only after registration succeeds. Detaching undoes both
 * and drops every listener. Layout passes, scroll changes and touch interception call back into
 * the editor, and each callback field is cast to a concrete editor type. When the note has video
 * or recording is running, onInterceptTouchEvent hit-tests touches against two kinds of boxes and
 * sets interceptingScroll, which onTouchEvent reads to keep out of the gesture.
 */
package com.hihonor.collect.videonote.notes.note.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.collect.videonote.notes.db.bean.ImageAttach;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsEditorCallBack;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import work.Logger2;

import app.collect.HnLog;

import scrolltop.ScrollTopHelper;

import app.note.edit.ScrollCallback;
import app.note.edit.VideoNoteEditor;

import app.device.DeviceUtils;

import app.common.CommonUtils;

import app.notescroll.NoteScrollViewListener;

import app.note.webview.NoteWebViewManager;

public class HiNoteScrollView extends HwScrollView implements View.OnClickListener {
    /**
     * Broadcast action the receiver listens for; a matching intent scrolls the view back to the
     * top.
     */
    private static final String ACTION_CLICK_STATUSBAR = "com.hihonor.intent.action.CLICK_STATUSBAR";

    /**
     * Permission a sender must hold for the registered receiver to get the broadcast.
     */
    private static final String PERMISSION_CLICK_STATUSBAR_BROADCAST = "hihonor.permission.CLICK_STATUSBAR_BROADCAST";

    /**
     * Holds the application context when there is one, so registration and unregistration of the
     * receiver go through the same long-lived context.
     */
    public Context context;

    /**
     * True from the first touch event until ACTION_UP or ACTION_CANCEL; read through
     * getIsTouching.
     */
    public boolean touching = false;

    /**
     * Set by the first status-bar tap that finds a helper; nothing here clears it.
     */
    public boolean statusBarClicked;

    /**
     * Gate checked by registerStatusBarReceiver; only setScrollTopEnable changes it.
     */
    public boolean scrollTopEnabled = false;

    /**
     * Kept together with layoutListener so onDetachedFromWindow removes the same listener from the
     * same observer it was added to.
     */
    public ViewTreeObserver viewTreeObserver;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * True only after registerReceiver succeeds; guards every unregister call so that each
     * registration is undone once.
     */
    public boolean receiverRegistered = false;

    /**
     * Built on the first registration and reused after that.
     */
    public IntentFilter intentFilter;

    /**
     * When false, onInterceptTouchEvent returns false for any event that gets past the box checks,
     * so drags reach the children instead of scrolling this view.
     */
    public boolean normalAllowScroll = true;

    /**
     * Raw screen Y of the last reference point, set on ACTION_DOWN and whenever a box keeps the
     * gesture; deltaY is measured from it.
     */
    public float lastTouchY;

    /**
     * While true, onTouchEvent returns false without calling the base class, so this view ignores
     * the gesture; onInterceptTouchEvent sets it on the editor's scroll view.
     */
    public boolean interceptingScroll = false;

    public ScrollTopHelper helper;

    public HiNoteScrollView.GlobalLayoutCallback globalLayoutCallback;
    public NoteWebViewManager noteWebViewManager;

    public ScrollListener scrollListener;

    public TouchListener touchListener;

    /**
     * Latches for the video box and the voice-text box. Once one is set, later events of the
     * gesture go to the child until ACTION_UP or ACTION_CANCEL clears it.
     */
    public boolean scrollDownPending = false;
    public boolean scrollVoicePending = false;

    /**
     * Drops intents that are null or carry another action, then posts the scroll onto the view's
     * message queue.
     */
    public final BroadcastReceiver statusBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || !ACTION_CLICK_STATUSBAR.equals(intent.getAction())) {
                return;
            }
            HnLog.logInfo("HiNoteScrollView","onReceive scrollview click status bar.");
            HiNoteScrollView.this.post(new Runnable() {
                @Override
                public final void run() {
                    // Scrolls to the top on every tap, whether or not a helper exists.
                    HiNoteScrollView.this.smoothScrollTo(0, 0);
                    // Only the first handled tap flips the flag; later taps just scroll.
                    if (!HiNoteScrollView.this.statusBarClicked && helper != null) {
                        Logger2 logger = helper.logger;
                        HiNoteScrollView.this.statusBarClicked = true;
                    }
                }
            });
        }
    };

    public HiNoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        new ScrollHandler(Looper.getMainLooper());

        // Falls back to the passed context when it has no application context.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // The helper wraps a listener built on this view. It is attached and detached together
        // with the receiver.
        helper = new ScrollTopHelper(new NoteScrollViewListener(this));
    }

    public boolean getIsTouching() {
        return touching;
    }

    private void setColorEnable(boolean enable) {
    }

    public void setOnGlobalLayoutCallback(GlobalLayoutCallback callback) {
        globalLayoutCallback = callback;
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setToolCallBack(JsEditorCallBack callBack) {
    }

    public void setEditWebView(VideoNoteEditor editWebView) {
    }

    public void setShow(boolean isShow) {
    }

    /**
     * Does nothing when the value is unchanged. The flag is set before registerStatusBarReceiver
     * is called because that method checks it. On disable, an IllegalArgumentException from
     * unregister is only logged and leaves receiverRegistered true.
     */
    public void setScrollTopEnable(boolean isEnable) {
        if (isEnable != scrollTopEnabled) {
            scrollTopEnabled = isEnable;
            if (scrollTopEnabled) {
                registerStatusBarReceiver();
                if (receiverRegistered && helper != null) {
                    // Attaches only if registration actually succeeded.
                    helper.attach(this);
                }
            } else {
                if (receiverRegistered && context != null) {
                    try {
                        context.unregisterReceiver(statusBarReceiver);
                        receiverRegistered = false;
                    } catch (IllegalArgumentException e) {
                        HnLog.logWarn("HiNoteScrollView","Receiver not registered");
                    }
                }
                if (helper != null) {
                    helper.detach();
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HnLog.logInfo("HiNoteScrollView","changeDefaultPen: ");
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final void onClick(View v) {
    }

    private void setPopTouchInterceptor(View view) {
    }

    @Override
    public final int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration does nothing unless scroll-top was enabled earlier. In that case the helper
        // attaches the same way as in setScrollTopEnable.
        registerStatusBarReceiver();
        if (receiverRegistered && helper != null) {
            helper.attach(this);
        }

        // Calls refreshTotalTextCount on the editor when the content height changes, when keyboard
        // visibility flips, or when the editor view height changes.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (HiNoteScrollView.this.globalLayoutCallback == null) {
                    return;
                }

                // The callback set through setOnGlobalLayoutCallback must be a VideoNoteEditor, or
                // this cast throws on the next layout pass.
                VideoNoteEditor editor = (VideoNoteEditor) (HiNoteScrollView.this.globalLayoutCallback);
                View contentView = editor.contentView;
                if (contentView != null && contentView.getMeasuredHeight() != editor.contentHeight) {
                    editor.contentHeight = editor.contentView.getMeasuredHeight();
                    editor.refreshTotalTextCount();
                }
                // The editor-height check runs only when keyboard visibility did not change.
                // Example: the keyboard opens and the height goes from 1000 to 600 in one pass.
                // Only the keyboard branch runs, so editorHeight stays 1000. The next pass then
                // sees 600 and refreshes again.
                boolean keyboardShown = DeviceUtils.isSoftKeyboardVisible(editor.editorView);
                if (keyboardShown != editor.keyboardShown) {
                    editor.keyboardShown = keyboardShown;
                    editor.refreshTotalTextCount();
                    Log.i("EditWebView", "keyboard state change, refresh total text count show state");
                } else {
                    int height = editor.editorView.getHeight();
                    // A height of 0 is skipped, so a view that is not yet laid out never
                    // overwrites editorHeight.
                    if (height != 0 && height != editor.editorHeight) {
                        editor.editorHeight = height;
                        editor.refreshTotalTextCount();
                    }
                }
            }
        };
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Does nothing unless scroll-top is enabled, no registration is active and a context exists.
     * Repeated calls from attach and enable therefore register the receiver at most once.
     */
    public final void registerStatusBarReceiver() {
        if (scrollTopEnabled && !receiverRegistered && context != null) {
            if (intentFilter == null) {
                intentFilter = new IntentFilter(ACTION_CLICK_STATUSBAR);
            }

            try {
                // Only senders holding the permission can deliver the broadcast; it comes from
                // the system UI, so the receiver is exported. On failure the flag stays false, so
                // the helper is never attached.
                context.registerReceiver(statusBarReceiver, intentFilter, PERMISSION_CLICK_STATUSBAR_BROADCAST, null, Context.RECEIVER_EXPORTED | Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
                receiverRegistered = true;
            } catch (Exception e) {
                HnLog.logWarn("HiNoteScrollView","There is a problem with the APP application scenario:BroadcastReceiver components are not allowed to register to receive intents");
                receiverRegistered = false;
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Tears down what onAttachedToWindow and setScrollTopEnable set up.
        super.onDetachedFromWindow();
        if(receiverRegistered && context != null) {
            try {
                context.unregisterReceiver(statusBarReceiver);
                receiverRegistered = false;
            } catch (IllegalArgumentException e) {
                HnLog.logWarn("HiNoteScrollView","Receiver not registered");
            }
        }
        // The helper is detached even when the receiver was never registered.
        if(helper != null)
            helper.detach();
        if(viewTreeObserver != null && layoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            viewTreeObserver = null;
            layoutListener = null;
        }
        // Clearing the callbacks stops later events from casting and calling into an editor after
        // detach.
        globalLayoutCallback = null;
        scrollListener = null;
        touchListener = null;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll listener must be a ScrollCallback. Each scroll dismisses the editor's action
        // mode and stores the new top offset t in saveState.
        if (scrollListener != null) {
            ScrollCallback scrollCallback = (ScrollCallback) scrollListener;
            scrollCallback.editor.dismissActionModel();
            scrollCallback.editor.saveState = t;
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass wakes the scrollbars; the measured size is then set again unchanged.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        awakenScrollBars();
        setMeasuredDimension(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // A box on the editor's scroll view owns this gesture, so this view reports the event as
        // not consumed.
        if (interceptingScroll) {
            return false;
        }
        // ACTION_UP and ACTION_CANCEL clear the flag.
        touching = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }

        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setNormalAllowScroll(boolean allowScroll) {
        normalAllowScroll = allowScroll;
    }

    public void setNoteWebViewManager(NoteWebViewManager webViewManager) {
        noteWebViewManager = webViewManager;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // By operator precedence this reads as (note has video) || recording. Box handling
        // therefore also runs for a note without video while recording is active.
        if (noteWebViewManager != null && noteWebViewManager.noteInfo != null &&
                noteWebViewManager.noteInfo.hasVideo() || VideoRecorderUtils.isIsRecord()) {
            // ACTION_DOWN fixes the start point, so the first deltaY of a gesture is measured from
            // where the finger went down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.getRawY();
            }
            // At the end of a gesture a set latch is cleared together with interceptingScroll, and
            // the base class decides.
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && scrollDownPending) {
                scrollDownPending = false;
                interceptingScroll = false;
                return super.onInterceptTouchEvent(event);
            }
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && scrollVoicePending) {
                scrollVoicePending = false;
                interceptingScroll = false;
                return super.onInterceptTouchEvent(event);
            }
            // Positive when the finger has moved down since lastTouchY, negative when it has moved
            // up.
            float deltaY = event.getRawY() - lastTouchY;

            //视频滚动框
            if (touchListener != null) {
                // First pass: finds the video scroll box, if any, under the touch point.
                boolean find = false;
                VideoNoteEditor editor = (VideoNoteEditor)touchListener;
                ImageAttach vectorAttach = null;
                float x = event.getX();
                float y = event.getY();
                // Iterates over a snapshot, so changes to editor.imageAttaches do not disturb this
                // loop.
                if (CommonUtils.isNotEmptyList(editor.imageAttaches)) {
                    List<ImageAttach> tempAttaches = new ArrayList<>();
                    tempAttaches.addAll(editor.imageAttaches);
                    Iterator iterator = tempAttaches.iterator();
                    while (iterator.hasNext()) {
                        ImageAttach attach = (ImageAttach) iterator.next();
                        if (TextUtils.equals(attach.getType(), "videoScrollBox")) {
                            // Box bounds are stored in dp and converted to px. The touch Y gets
                            // the scroll offset added so that both are in content coordinates.
                            // Example: top 100dp at density 2 is 200px; touch y 50 with scrollY
                            // 180 gives 230, inside a box that reaches below 230px.
                            int left = DeviceUtils.dpToPx(editor.appContext, attach.getLeft());
                            int right = DeviceUtils.dpToPx(editor.appContext, attach.getRight());
                            int top = DeviceUtils.dpToPx(editor.appContext, attach.getTop()) + 0;
                            int bottom = DeviceUtils.dpToPx(editor.appContext, attach.getBottom()) + 0;
                            int offsetY = editor.scrollView.getScrollY();
                            int touchX = (int) x;
                            int touchY = (int) (y + offsetY);
                            // Edges count as inside, and the first matching box wins.
                            if (left <= touchX && right >= touchX && top <= touchY && bottom >= touchY) {
                                vectorAttach = attach;
                                find = true;
                                break;
                            }
                        }
                    }
                }
                if (find) {
                    // The outer scroll keeps the gesture only for state -1 with deltaY <= 0, state
                    // 1 with deltaY >= 0, or state 2. Example: state -1 with the finger 30px lower
                    // gives deltaY 30, so interceptingScroll becomes true and the box keeps the
                    // drag.
                    if (vectorAttach != null && (vectorAttach.getVideoScrollState() == -1 && deltaY <= 0
                            || vectorAttach.getVideoScrollState() == 1 && deltaY >= 0) || vectorAttach.getVideoScrollState() == 2) {
                        editor.scrollView.interceptingScroll = false;
                    } else {
                        editor.scrollView.interceptingScroll = true;
                    }
                } else {
                    editor.scrollView.interceptingScroll = false;
                }

                if (editor.scrollView.interceptingScroll) {
                    // Latches the rest of the gesture to the box until ACTION_UP or ACTION_CANCEL
                    // clears the flags.
                    scrollDownPending = true;
                    // Resets the reference, so the next deltaY measures only motion since this
                    // event.
                    lastTouchY = event.getRawY();
                    return false;
                }
            }
            // Once latched, every later event of the gesture returns false without any hit test.
            if (scrollDownPending) {
                scrollDownPending = true;
                lastTouchY = event.getRawY();
                return false;
            }

            //视频语音文本滚动框
            if (touchListener != null) {
                // Second pass: the same test for the voice-text box, using its own scroll state
                // and latch. It runs only when the video box did not take the event.
                boolean find = false;
                VideoNoteEditor editor = (VideoNoteEditor)touchListener;
                ImageAttach vectorAttach = null;
                float x = event.getX();
                float y = event.getY();
                if (CommonUtils.isNotEmptyList(editor.imageAttaches)) {
                    List<ImageAttach> tempAttaches = new ArrayList<>();
                    tempAttaches.addAll(editor.imageAttaches);
                    Iterator iterator = tempAttaches.iterator();
                    while (iterator.hasNext()) {
                        ImageAttach attach = (ImageAttach) iterator.next();
                        if (TextUtils.equals(attach.getType(), "videoVoiceTextScrollBox")) {
                            int left = DeviceUtils.dpToPx(editor.appContext, attach.getLeft());
                            int right = DeviceUtils.dpToPx(editor.appContext, attach.getRight());
                            int top = DeviceUtils.dpToPx(editor.appContext, attach.getTop()) + 0;
                            int bottom = DeviceUtils.dpToPx(editor.appContext, attach.getBottom()) + 0;
                            int offsetY = editor.scrollView.getScrollY();
                            int touchX = (int) x;
                            int touchY = (int) (y + offsetY);
                            if (left <= touchX && right >= touchX && top <= touchY && bottom >= touchY) {
                                vectorAttach = attach;
                                find = true;
                                break;
                            }
                        }
                    }
                }
                // Same rule as for the video box, applied to the voice-text scroll state.
                if (find) {
                    if (vectorAttach != null && (vectorAttach.getVideoVoiceTextScrollState() == -1 && deltaY <= 0
                            || vectorAttach.getVideoVoiceTextScrollState() == 1 && deltaY >= 0) || vectorAttach.getVideoVoiceTextScrollState() == 2) {
                        editor.scrollView.interceptingScroll = false;
                    } else {
                        editor.scrollView.interceptingScroll = true;
                    }
                } else {
                    editor.scrollView.interceptingScroll = false;
                }

                if (editor.scrollView.interceptingScroll) {
                    scrollVoicePending = true;
                    lastTouchY = event.getRawY();
                    return false;
                }
            }
            // Keeps the voice-text latch for the rest of the gesture.
            if (scrollVoicePending) {
                scrollVoicePending = true;
                lastTouchY = event.getRawY();
                return false;
            }
        }

        // Events with an unknown tool type are always intercepted, so this view takes the gesture.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return true;
        }
        // A drag with the primary mouse button is never intercepted, so the child under the
        // pointer receives it.
        if (event.isFromSource(InputDevice.SOURCE_MOUSE) && event.isButtonPressed(MotionEvent.BUTTON_PRIMARY)) {
            return false;
        }
        // With ordinary scrolling turned off, no remaining event is intercepted.
        if (!normalAllowScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }


    public void setAllowScroll(boolean allowScroll) {
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent ev) {
        return super.onGenericMotionEvent(ev);
    }

    /**
     * Public entry point to the protected base computation of how far to scroll to bring rect on
     * screen.
     */
    public final int scrollDeltaForRect(Rect rect) {
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    /**
     * The three listener interfaces declare no methods; where they are used, the stored objects
     * are cast to concrete editor types.
     */
    public interface GlobalLayoutCallback {
    }

    public interface ScrollListener {
    }

    public interface TouchListener {
    }
}
