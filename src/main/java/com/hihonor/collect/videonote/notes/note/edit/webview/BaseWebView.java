/*
 * Hosts the note editor page from app assets in a WebView with JavaScript and DOM storage enabled,
 * and routes touch, drag, key and text-selection events to callbacks that the editing screen
 * registers. Each touch goes first through the gesture detector, which reports downs, moves and
 * long presses on images, videos and video cards to the OnImageAttachClickListener. onTouchEvent
 * then runs its own timing-based tap and long-press check for images. The WebViewClient set in the
 * constructor passes page completion to OnPageChangeListener, or setWebViewClientListener calls it
 * at once if loading has already finished. The check-all, image and page listeners are dropped on
 * detach and must be set again after reattaching.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.collect.HnLog;

import app.device.DeviceUtils;

import ui.floatball.FloatBallStateMachine;

public class BaseWebView extends WebView {
    private static final String TAG = "BaseWebView";

    /**
     * getProgress value that setWebViewClientListener treats as loading complete.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Milliseconds from an image ACTION_DOWN to a later ACTION_MOVE before onImageClickEvent
     * treats the press as a long press.
     */
    private static final int LONG_MAX_TIME = 500;

    private static final String GOOGLE_WEBVIEW_PACKAGE = "com.google.android.webview";

    /**
     * Page-finish listener. It is cleared on detach, and it is never stored when
     * setWebViewClientListener calls it immediately.
     */
    private OnPageChangeListener mLoadListener;

    /**
     * While false, which is its starting value, onHoverEvent swallows hover events instead of
     * passing them to WebView.
     */
    private boolean mAccessibilityEnabled = false;

    private int mMode;

    private JsCheckAllCallBack mCallBack;

    /**
     * Set by addCheckAllMenu so that releaseActionMode can finish the mode later.
     */
    private ActionMode mActionMode = null;

    private OnImageAttachClickListener onImageAttachListener;

    private OnChangeClipDataCallBack mClipDataCallBack;

    /**
     * Position of the previous image event. ACTION_UP and ACTION_MOVE measure against it with
     * mSlop, so after any moves it is the last move point, not the down point.
     */
    private float mEventLastX;

    private float mEventLastY;

    /**
     * Touch slop in pixels. A move smaller than this on both axes still counts as a tap or a hold.
     */
    private int mSlop;

    private long mTimeDown = 0;

    private long mTimeMove = 0;

    /**
     * Set by the move-based check so that onImageLongPress fires once until the next image
     * ACTION_DOWN, and so that the following ACTION_UP reports no click.
     */
    private boolean mIsLongClick = false;

    /**
     * Set by the detector's onLongPress and cleared in each onDown. While it is true,
     * onImageClickEvent ignores ACTION_UP and ACTION_MOVE, so a detector long press is not
     * followed by a click or a second long press.
     */
    private boolean mIsMouseLongClick = false;

    /**
     * While true, onTouchEvent consumes every touch before the gesture detector or WebView sees
     * it.
     */
    private boolean mIsRecording;

    /**
     * Only the value 0 lets onMeasure pin the size that was saved in onPause.
     */
    private int mOrigin = 0;

    /**
     * Size captured in onPause. It stays 0 until the first pause, which keeps onMeasure from
     * pinning.
     */
    private int mWebViewWidth;

    private int mWebViewHeight;

    /**
     * Fed by onTouchEvent. Every boolean callback returns false, so onTouchEvent goes on to the
     * image and video checks and to WebView's own handling.
     */
    public GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new gesture clears the detector long-press flag, then tells the listener whether
            // the press landed on an image, a video or a video card.
            mIsMouseLongClick = false;
            if (onImageAttachListener != null) {
                if (onImageAttachListener.isImageClicked(e) || onImageAttachListener.isVideoClicked(e)
                        || onImageAttachListener.isVideoCardClicked(e)) {
                    onImageAttachListener.onImageOrVideoDown();
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps, scrolls and flings all report onMove to the listener.
            if (onImageAttachListener != null) {
                onImageAttachListener.onMove();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (onImageAttachListener != null) {
                onImageAttachListener.onMove();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (onImageAttachListener == null) {
                return;
            }
            // The hit tests run independently, so a point that matches both an image and a video
            // fires both long presses. The video-card branch is skipped when an image is hit, and
            // only the image branch gives haptic feedback.
            if (onImageAttachListener.isImageClicked(e)) {
                DeviceUtils.performLongPressHaptic();
                mIsMouseLongClick = true;
                onImageAttachListener.onImageLongPress(e);
            }
            if (onImageAttachListener.isVideoClicked(e)) {
                mIsMouseLongClick = true;
                onImageAttachListener.onVideoLongPress(e);
            }
            if (!onImageAttachListener.isImageClicked(e) && onImageAttachListener.isVideoCardClicked(e)) {
                mIsMouseLongClick = true;
                onImageAttachListener.onVideoCardLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (onImageAttachListener != null) {
                onImageAttachListener.onMove();
            }
            return false;
        }
    });

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        HnLog.logInfo(BaseWebView.TAG, "BaseWebView init....");
        // The slop is read once here and used by every tap and hold comparison in
        // onImageClickEvent.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true); // 启用 JavaScript

        getSettings().setDomStorageEnabled(true);

        getSettings().setDefaultTextEncodingName("UTF-8");

        getSettings().setAllowFileAccess(true);

        getSettings().setGeolocationEnabled(false);

        // The client passes page completion to mLoadListener and decides which hardware-keyboard
        // keys WebView may receive. Returning true from shouldOverrideKeyEvent keeps the key from
        // the page.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadListener != null) {
                    mLoadListener.onPageFinish();
                }
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                Context context = getContext();
                // no hardware keyboard, or the hardware keyboard is hidden
                boolean noHardKeyboard = ((context != null)
                                                      && (context.getResources() != null)
                                                      && (context.getResources().getConfiguration() != null)
                                                      && ((context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS) ||
                        (context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES))
                );
                // With no usable hardware keyboard, every key goes to the page.
                if (noHardKeyboard) {
                    HnLog.logInfo(TAG, "onEvaluateInputViewShown");
                    return false;
                }
                boolean backOrEscape = event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE;

                // Alt+Back, Alt+Escape and SysRq are always kept from the page.
                if ((backOrEscape && event.isAltPressed()) || event.getKeyCode() == KeyEvent.KEYCODE_SYSRQ) {
                    return true;
                }

                // This is true whenever Ctrl is held, whether or not Shift is also held.
                boolean backOrBackSpaceCtrl = event.isCtrlPressed() &&
                        (event.isCtrlPressed() || event.isShiftPressed());
                if (backOrBackSpaceCtrl || backOrEscape) {
                    // Any Sym, Function or Alt modifier leaves the key to the page.
                    if (event.isSymPressed() || event.isFunctionPressed() || event.isAltPressed()) {
                        return false;
                    }
                    // Only the listed keys are taken from the page. For example, Ctrl+B returns
                    // true so WebView does not apply it, while Ctrl+A returns false and reaches
                    // the page.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_B:
                        case KeyEvent.KEYCODE_E:
                        case KeyEvent.KEYCODE_L:
                        case KeyEvent.KEYCODE_U:
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_I:
                        case KeyEvent.KEYCODE_J:
                        case KeyEvent.KEYCODE_R:
                        case KeyEvent.KEYCODE_S:
                        case KeyEvent.KEYCODE_Y:
                        case KeyEvent.KEYCODE_Z:
                        case KeyEvent.KEYCODE_COMMA:
                        case KeyEvent.KEYCODE_PERIOD:
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
        HnLog.logDebug(BaseWebView.TAG, "loadUrl index.html");
        // Loading starts inside the constructor, so a page-finish listener set later may arrive
        // after loading is done. setWebViewClientListener handles that case by checking progress.
        loadUrl("file:///android_asset/static/index.html");
    }

    private boolean isToJsKey(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_FORWARD_DEL);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (mAccessibilityEnabled) {
            return super.onHoverEvent(event);
        }
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCallBack = null;
        onImageAttachListener = null;
        mLoadListener = null;
    }

    public interface OnHyperMenuClickListener {
        void onHyperMenuClick();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Force dark is turned off on each attach and after each configuration change, so the
        // WebView never auto-darkens the page.
        disableForceDark();
    }

    private void disableForceDark() {
        getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HnLog.logWarn(BaseWebView.TAG, "onConfigurationChanged setAlgorithmicDarkeningAllowed ");
        // Posted so that it runs on a later pass of the message loop, after the configuration
        // change has been handled.
        post(this::disableForceDark);
    }

    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The size measured just before pausing is kept for onMeasure to reuse.
        mWebViewWidth = getMeasuredWidth();
        mWebViewHeight = getMeasuredHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is pinned while mOrigin is 0 and the float ball is shown. If onPause has not
        // run yet, no size is stored and the normal measurement is kept.
        if (mOrigin == 0 && !FloatBallStateMachine.getInstance().isHidden()
                && mWebViewWidth > 0 && mWebViewHeight > 0) {
            // Example: pause stores 1080x2000. A later pass that offers 1080x1200, while the float
            // ball is shown and mOrigin is 0, still reports 1080x2000.
            setMeasuredDimension(mWebViewWidth, mWebViewHeight);
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (mClipDataCallBack != null) {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                // A drop whose first clip item has a URI is reported to the callback first, and
                // WebView then processes the drop in every case.
                if (isImageClipData(event)) {
                    mClipDataCallBack.onChangeData(event);
                }
            }
        }
        return super.onDragEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // Pointer scroll events, such as a mouse wheel, never reach WebView and are reported
            // as unhandled, which leaves them to the parent.
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                return false;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Order matters here. Recording blocks all input, then the gesture detector sees every
        // event, then video hits are handled before image hits so that a video never runs the
        // image tap logic.
        if (mIsRecording) {
            return true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (onImageAttachListener == null) {
            return super.onTouchEvent(event);
        }
        if (onImageAttachListener.isVideoClicked(event)) {
            // On a video, only finger-lift events report singlePointUp.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                onImageAttachListener.singlePointUp();
            }
            return super.onTouchEvent(event);
        }
        // The hit test runs for each event, so once the finger leaves the image, later events skip
        // onImageClickEvent. WebView still receives every event below.
        if (onImageAttachListener.isImageClicked(event)) {
            onImageClickEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * A tap is an ACTION_UP within mSlop of the previous event with no long press. A long press is
     * an ACTION_MOVE at least LONG_MAX_TIME after ACTION_DOWN and within mSlop of the previous
     * event. Example: with down at 0 ms and a move at 520 ms shifted 2 px under an 8 px slop, the
     * move fires haptics and onImageLongPress, and the later ACTION_UP reports no click.
     */
    private void onImageClickEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTimeDown = System.currentTimeMillis();
                mIsLongClick = false;
                mEventLastX = event.getX();
                mEventLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mIsMouseLongClick) {
                    break;
                }
                if (!mIsLongClick) {
                    if (Math.abs(eventX - mEventLastX) < mSlop && Math.abs(eventY - mEventLastY) < mSlop) {
                        if (onImageAttachListener != null) {
                            onImageAttachListener.onClickImage(event);
                        }
                    }
                }
                if (onImageAttachListener != null) {
                    onImageAttachListener.singlePointUp();
                }
                mEventLastX = event.getX();
                mEventLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMouseLongClick) {
                    break;
                }
                mTimeMove = System.currentTimeMillis();
                if (Math.abs(mTimeDown - mTimeMove) >= LONG_MAX_TIME &&
                        Math.abs(eventX - mEventLastX) < mSlop &&
                        Math.abs(eventY - mEventLastY) < mSlop &&
                        !mIsLongClick) {
                    mIsLongClick = true;
                    if (onImageAttachListener != null) {
                        DeviceUtils.performLongPressHaptic();
                        onImageAttachListener.onImageLongPress(event);
                    }
                }
                mEventLastX = event.getX();
                mEventLastY = event.getY();
                break;
            // A second finger lifting reports singlePointUp without any tap check.
            case MotionEvent.ACTION_POINTER_UP:
                if (onImageAttachListener != null) {
                    onImageAttachListener.singlePointUp();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the current WebView provider's package name equals
     * GOOGLE_WEBVIEW_PACKAGE. A null package info is compared as an empty name and yields false.
     */
    public boolean isGmsWebView(Context context) {
        boolean isGmsWebView = false;
        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
        if (GOOGLE_WEBVIEW_PACKAGE.equals(webViewPackage != null ? webViewPackage.packageName : "")) {
            isGmsWebView = true;
        }
        return isGmsWebView;
    }

    public interface OnPageChangeListener {
        void onPageFinish();
    }

    public void setIsRecording(boolean isRecording) {
        this.mIsRecording = isRecording;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setOrigin(int mOrigin) {
        this.mOrigin = mOrigin;
    }

    /**
     * The hit tests choose the branch that onTouchEvent and the gesture detector take. Of the
     * other methods, this class calls only the click and long-press callbacks, onMove,
     * singlePointUp and onImageOrVideoDown.
     */
    public interface OnImageAttachClickListener {
        boolean isImageClicked(MotionEvent ev);
        boolean isVideoCardClicked(MotionEvent ev);
        boolean isVideoClicked(MotionEvent ev);
        void onClickImage(MotionEvent event);
        void onImageLongPress(MotionEvent event);
        void onVideoLongPress(MotionEvent event);
        void onVideoCardLongPress(MotionEvent event);
        void dismissActionModel();
        void onMove();
        void singlePointUp();
        void deleteImage();
        void hideBgShadow();
        void editCurrentVideoMark();
        void addNewVideoMark();
        void deleteVideo();
        void deleteVideoMark();
        boolean isTextAndImageClick(MotionEvent e);

        void onImageOrVideoDown();
    }

    public void setOnImageAttachListener(OnImageAttachClickListener onImageAttachListener) {
        this.onImageAttachListener = onImageAttachListener;
    }

    public interface OnChangeClipDataCallBack {
        void onChangeData(DragEvent event);
    }

    public void setClipDataCallBack(OnChangeClipDataCallBack callBack) {
        this.mClipDataCallBack = callBack;
    }

    /**
     * Only the first clip item is checked, and any URI counts without a MIME type test. A null or
     * empty clip gives false.
     */
    private boolean isImageClipData(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            int count = clipData.getItemCount();
            if (count > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getUri() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCheckAllCallBack(JsCheckAllCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void releaseActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Both overloads wrap the caller's callback so that addCheckAllMenu runs when the mode is
        // created.
        return super.startActionMode(buildCheckAllCallback(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(buildCheckAllCallback(callback), type);
    }

    private void addCheckAllMenu(ActionMode mode) {
        // The mode is recorded only when it has a menu and a check-all callback is set. Otherwise
        // mActionMode is left unchanged.
        if (mode == null || mode.getMenu() == null || mCallBack == null) {
            return;
        }
        JsCurrentStatus status = mCallBack.getCurrentStatus();
        JsChecklistStatus checklistStatus = mCallBack.getChecklistStatus();
        this.mActionMode = mode;
    }

    private ActionMode.Callback2 buildCheckAllCallback(ActionMode.Callback callback) {
        return new ActionMode.Callback2() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // addCheckAllMenu runs before the wrapped callback builds its menu.
                addCheckAllMenu(mode);
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The wrapped result is ignored and true is returned, so the mode is always
                // treated as updated.
                callback.onPrepareActionMode(mode, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                // Content-rect requests go to the wrapped callback when it is a Callback2, and
                // otherwise to the default Callback2 behavior.
                if (callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                } else {
                    super.onGetContentRect(mode, view, outRect);
                }
            }
        };
    }

    public void setWebViewClientListener(OnPageChangeListener listener) {
        // If progress is already 100, the listener runs at once and is not stored, so later page
        // loads will not call it. Otherwise it waits for onPageFinished. A null listener must not
        // be passed in the finished case.
        if (getProgress() == MAX_PROGRESS) {
            listener.onPageFinish();
            mLoadListener = null;
            return;
        }
        mLoadListener = listener;
    }
}
