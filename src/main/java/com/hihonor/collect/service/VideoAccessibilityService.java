/*
 * Runs an accessibility service that watches the on-screen windows and decides which rectangle of
 * the screen a screen recording should capture. onAccessibilityEvent copies each accepted event
 * and posts it to a handler on a dedicated thread, where older queued events give way to the
 * newest. processEvent then examines the roots of whitelisted application windows. For each
 * package it uses the whole screen, the whole window, or the bounds of a view found by one of the
 * whitelist's view ids, passing the result through setAreaFromNode and setRecordArea into
 * ScreenRecordAreaManager's static fields. Changing the area, or finding no usable window, stops a
 * running recording and clears OCR views.
 */
package com.hihonor.collect.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.android.app.ActivityManagerEx;

import app.ocr.VideoOcrManager;

import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.WhiteListManager;

import videonote.util.FoldUtils;

import app.common.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import app.collect.Dependency;
import app.collect.ScreenUtils;

/**
 * @description  VideoAccessibilityService 用于设置录像区域
 */
public class VideoAccessibilityService extends AccessibilityService {
    /**
     * The only message code posted to EventHandler; its sendMessageAtTime override uses it to
     * discard queued events so only the newest one is processed.
     */
    private static final int MSG_ACCESSIBILITY_EVENT = 1;

    /**
     * Window-state-change events from these packages are dropped before reaching the handler
     * thread; other event types from them are still queued.
     */
    public static final List<String> ignoredPackages =
            Arrays.asList("com.hihonor.android.launcher", "com.android.systemui", "com.hihonor.hndockbar");

    /**
     * Set true by enableAccessibilityService and onServiceConnected and false by onUnbind, so it
     * tracks this process's view of binding rather than the settings value.
     */
    public static boolean connected = false;

    /**
     * Set once in onDestroy and never reset in this class.
     */
    public static boolean destroyed = false;

    /**
     * Last values passed to setRecordArea, stored in the Rect's four fields as given; identical
     * values on a later call let it return early without stopping the recording.
     */
    public final Rect recordArea = new Rect();

    /**
     * Created in onCreate and nulled in onDestroy; onAccessibilityEvent treats null as a destroyed
     * service and drops the event.
     */
    public EventHandler handler;

    public HandlerThread handlerThread;

    /**
     * Package whose window last produced a record area; when no whitelisted root is found, a
     * visible task topped by this package keeps the current recording running.
     */
    public String lastPackageName;

    /**
     * Removes this service's component from the colon-separated enabled_accessibility_services
     * value and writes the result back. The three branches cover the entry preceded by a colon,
     * followed by a colon, or standing alone: "A:this:B" loses ":this" and becomes "A:B", while
     * "this:B" becomes "B". When the entry is absent the unchanged string is written back.
     */
    public static void disableAccessibilityService(Context context) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // accessibility_enabled is read only for the log line below; it does not affect what is
        // written.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(resolver, "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            CommonUtils.logInfo("VideoAccessibilityService", "not found accessibility_enabled in settings");
        }
        CommonUtils.logInfo("VideoAccessibilityService",
                "ScreenRecordManager accessibilityEnabled = " + accessibilityEnabled);
        String str = Settings.Secure.getString(resolver, "enabled_accessibility_services");

        // A missing setting means there is nothing to remove, so nothing is written.
        if (str == null) {
            CommonUtils.logInfo("VideoAccessibilityService", "disableVideoAccessibilityService: settingValue is null");
            return;
        }

        if (str.contains(":com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService")) {
            str = str.replace(":com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService", "");
        } else if (str.contains("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService:")) {
            str = str.replace("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService:", "");
        } else if (str.contains("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService")) {
            str = str.replace("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService", "");
        } else {
            CommonUtils.logInfo("VideoAccessibilityService", "No need to stop accessibility service");
        }

        Settings.Secure.putString(resolver, "enabled_accessibility_services", str);
    }

    /**
     * Adds this service's component to enabled_accessibility_services. A missing or empty value
     * becomes just this entry, a value without it gets ':' plus the entry appended, and a value
     * already containing it is left alone, so repeated calls add no duplicates.
     */
    public static void enableAccessibilityService(Context context) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        String str = Settings.Secure.getString(resolver, "enabled_accessibility_services");
        if (str == null || str.length() <= 0) {
            Settings.Secure.putString(resolver, "enabled_accessibility_services",
                    "com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService");
        } else if (!str.contains("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService")) {
            Settings.Secure.putString(resolver, "enabled_accessibility_services",
                    str + ":com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService");
        }
        CommonUtils.logInfo("VideoAccessibilityService", "VideoAccessibilityService settingValue = " +
                Settings.Secure.getString(resolver, "enabled_accessibility_services"));
        // connected is set as soon as the setting is written, before the system has bound the
        // service.
        connected = true;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Runs on the handler thread for the newest queued event. It gathers roots of whitelisted,
     * non-picture-in-picture windows and stops recording when none exist, unless the last recorded
     * package is still visible. Otherwise it picks an area per root: the full window or screen
     * when the package has no view id list, the first listed view id match with non-empty bounds,
     * or, as a last resort, the window of a root that has a list.
     */
    public static void processEvent(VideoAccessibilityService service, AccessibilityEvent event) {
        // Without a loaded whitelist no window could be matched, so the event is ignored rather
        // than treated as having no video window, which would stop recording.
        if (!WhiteListManager.getInstance().hasWhiteList()) {
            CommonUtils.logError("VideoAccessibilityService", "Load white list failed, ignore this event!");
            return;
        }
        CommonUtils.logInfo("VideoAccessibilityService",
                "event time : " + event.getEventTime() + " , type :" + event.getEventType());
        boolean isRecordWindowAreaSet = false;
        AtomicBoolean isExitPip = new AtomicBoolean(false);
        ArrayList<AccessibilityNodeInfo> rootNodes = new ArrayList<>();
        List<AccessibilityWindowInfo> windowInfoList = service.getWindows();
        CommonUtils.logInfo("VideoAccessibilityService",
                "get Root Windows = " + windowInfoList.size());
        for (int index = 0; index < windowInfoList.size(); index++) {
            AccessibilityWindowInfo windowInfo = windowInfoList.get(index);
            // Such windows are skipped entirely but remembered, so the empty-roots case below can
            // stop recording at once instead of consulting visible tasks.
            if (windowInfo.getType() == AccessibilityWindowInfo.TYPE_APPLICATION &&
                    windowInfo.isInPictureInPictureMode()) {
                // 找到了画中画窗口，此时暂时不获取根节点
                isExitPip.set(true);
                continue;
            }
            // The chain yields an empty Optional when the window has no root or the root has no
            // package name, so those windows are skipped without explicit null checks.
            Optional<String> ret = java.util.Optional.ofNullable(
                    windowInfo).map(AccessibilityWindowInfo::getRoot).map(
                    AccessibilityNodeInfo::getPackageName).map(CharSequence::toString);
            try {
                if (ret.isPresent()) {
                    String pkg = ret.get();
                    if (WhiteListManager.getInstance().isInWhiteList(pkg)) {
                        // getRoot is called a second time here, and the null check covers it
                        // returning null even though the first call produced a package name.
                        AccessibilityNodeInfo rootNode = windowInfo.getRoot();
                        if (rootNode != null) {
                            CommonUtils.logInfo("VideoAccessibilityService", "Find root in getViewIdWhiteList");
                            rootNodes.add(rootNode);
                        }
                    }
                    // This check only logs; it does not change which roots are collected.
                    if (!WhiteListManager.getInstance().defaultPackages.contains(pkg)) {
                        CommonUtils.logInfo("VideoAccessibilityService",
                                "Find package not in getViewIdWhiteList! ignore.");
                    }
                }
            } catch (NullPointerException e) {
                CommonUtils.logError("VideoAccessibilityService", e.getMessage());
            }
        }
        CommonUtils.logInfo("VideoAccessibilityService", "Done get window root node info");
        // With a PiP window present and no whitelisted root, recording stops with reason 3 and the
        // area is marked not found, without looking at visible tasks.
        if (isNullOrEmpty(rootNodes) && isExitPip.get()) {
            CommonUtils.logInfo("VideoAccessibilityService",
                    "No root node found, but pip window exist, stop recording");
            service.stopRecording(3);
            ScreenRecordAreaManager.setVideoAreaFound(false);
            return;
        }
        // With no usable root, the visible task list is scanned from its last entry to its first.
        // If any task's top activity belongs to lastPackageName, the event is ignored and the
        // current area and recording stay; otherwise recording and OCR stop.
        if (isNullOrEmpty(rootNodes)) {
            List<ActivityManager.RunningTaskInfo> runningTasks = ActivityManagerEx.getVisibleTasks();
            if (runningTasks != null && !runningTasks.isEmpty()) {
                for (int i = runningTasks.size() - 1; i >= 0; i--) {
                    ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(i);
                    if (taskInfo.topActivity != null && Objects.equals(
                            taskInfo.topActivity.getPackageName(), service.lastPackageName)) {
                        CommonUtils.logInfo("VideoAccessibilityService",
                                "No root node found, but lastPackageName exists. ignore this time.");
                        return;
                    }
                }
            }
            CommonUtils.logInfo("VideoAccessibilityService", "stopRecording root null, should stop recording. ");
            service.stopRecording(3);
            ScreenRecordAreaManager.setVideoAreaFound(false);
            stopOcr();
            return;
        }
        CommonUtils.logInfo("VideoAccessibilityService",
                "getWindows root size : " + rootNodes.size());
        boolean isAreaHandled = false;
        // Roots are tried in window order. The loop ends at the first root whose package has no
        // view id list, or at the first root where a listed view id yields a non-empty area.
        for (AccessibilityNodeInfo node : rootNodes) {
            String pkg2 = String.valueOf(node.getPackageName());
            CommonUtils.logInfo("VideoAccessibilityService", "setRecordWindowArea ");
            List<String> viewIdList = WhiteListManager.getInstance().getPackageList(pkg2);

            if (isNullOrEmpty(viewIdList)) {
                // 未找到的pkg直接获取最Full Area
                isRecordWindowAreaSet = true;
                // Window mode 103 takes the full screen size. The hard-coded package in the next
                // branch only flags the area as found without changing the rectangle, and any
                // other package uses its root node's bounds.
                if (ScreenUtils.getWindowModeForPackage(pkg2) == 103) {
                    service.setRecordArea(0, 0, ScreenUtils.getScreenWidth(service.getApplicationContext()),
                            ScreenUtils.getScreenHeight(service.getApplicationContext()));
                    ScreenRecordAreaManager.videoAreaFound = true;
                } else if ("com.tencent.mm".equals(pkg2)) {
                    ScreenRecordAreaManager.videoAreaFound = true;
                } else {
                    isRecordWindowAreaSet = service.setAreaFromNode(node);
                }
                CommonUtils.logInfo("VideoAccessibilityService",
                        "setRecordWindowArea for full application window  result :" + isRecordWindowAreaSet);
                // lastPackageName and currentPackage change only on success, so a failed attempt
                // leaves the previous package for the visible-task check.
                if (isRecordWindowAreaSet) {
                    service.lastPackageName = pkg2;
                    ScreenRecordAreaManager.currentPackage = pkg2;
                }
                ScreenRecordAreaManager.setHighlightVisible(false);
                isAreaHandled = true;
                break;
            }
            boolean isViewIdFound = false;
            // View ids are tried in list order. Within one id, matched nodes are tried in order
            // until setAreaFromNode accepts one with a positive width and height.
            for (String viewId : viewIdList) {
                List<AccessibilityNodeInfo> nodeInfoList =
                        node.findAccessibilityNodeInfosByViewId(viewId);
                if (nodeInfoList == null || nodeInfoList.size() <= 0) {
                    // The literal "id/changed_id" entry is handled specially: when it matches no
                    // node, the whole root window's bounds are used instead. Success shows the
                    // highlight and clears bindingDone, as a normal view id match does.
                    if (Objects.equals(viewId, "id/changed_id")) {
                        CommonUtils.logInfo("VideoAccessibilityService",
                                "Id has changed since last version. set area for full window");
                        isViewIdFound = service.setAreaFromNode(node);
                        if (isViewIdFound) {
                            isRecordWindowAreaSet = true;
                            service.lastPackageName = pkg2;
                            ScreenRecordAreaManager.currentPackage = pkg2;
                            ScreenRecordAreaManager.setHighlightVisible(true);
                            WhiteListManager.getInstance().bindingDone = false;
                            break;
                        }
                        continue;
                    }
                    CommonUtils.logInfo("VideoAccessibilityService", " no nodes found!");
                    continue;
                }
                CommonUtils.logInfo("VideoAccessibilityService",
                        "viewId matches nodeInfoList size : " + nodeInfoList.size());
                for (AccessibilityNodeInfo node2 : nodeInfoList) {
                    isViewIdFound = service.setAreaFromNode(node2);
                    if (isViewIdFound) {
                        isRecordWindowAreaSet = true;
                        service.lastPackageName = pkg2;
                        ScreenRecordAreaManager.currentPackage = pkg2;
                        ScreenRecordAreaManager.setHighlightVisible(true);
                        WhiteListManager.getInstance().bindingDone = false;
                        break;
                    }
                }
                if (isViewIdFound) {
                    break;
                }
            }
            if (isViewIdFound) {
                isAreaHandled = true;
                break;
            }
        }
        if (!isAreaHandled) {
            // No listed view id matched: use the window of the first root that has a view id list
            for (AccessibilityNodeInfo node : rootNodes) {
                String pkg3 = String.valueOf(node.getPackageName());
                if (isNullOrEmpty(WhiteListManager.getInstance().getPackageList(pkg3))) {
                    continue;
                }
                // The helper's result replaces isRecordWindowAreaSet. bindingDone is set true and
                // the highlight hidden whether or not the area could be set.
                isRecordWindowAreaSet = setRecAreaForNotFoundViewId(
                        service, pkg3, node, isRecordWindowAreaSet);
                ScreenRecordAreaManager.setHighlightVisible(false);
                WhiteListManager.getInstance().bindingDone = true;
                break;
            }
        }
        // A failed area decision stops recording only for window-state changes from packages other
        // than the app's own. Windows-changed events, such as the one sent on connection, never
        // stop recording here.
        if (!isRecordWindowAreaSet && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED &&
                !"com.hihonor.collect".equals(event.getPackageName())) {
            CommonUtils.logInfo("VideoAccessibilityService", "stopRecording isRecordWindowAreaSet false！");
            service.stopRecording(3);
            stopOcr();
            // isRecordWindowAreaSet is false on this path, so the area is marked not found.
            ScreenRecordAreaManager.setVideoAreaFound(
                    isRecordWindowAreaSet);
        }
    }

    /**
     * Removes all OCR views only when a VideoOcrManager provider exists and reports an annotation
     * as shown; the provider is looked up again for each step.
     */
    public static void stopOcr() {
        if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
            if (Objects.requireNonNull(Dependency.getProvider(VideoOcrManager.class)).annotationShown) {
                CommonUtils.logError("VideoAccessibilityService", "stop ocr");
                Objects.requireNonNull(Dependency.getProvider(VideoOcrManager.class)).removeAllView();
            }
        }
    }

    /**
     * Fallback for a whitelisted package whose listed view ids matched nothing: window mode 103
     * takes the full screen, and any other mode takes the root window's bounds. The incoming flag
     * is overwritten in both branches, so only this outcome is returned, and package bookkeeping
     * changes only on success.
     */
    private static boolean setRecAreaForNotFoundViewId(
            VideoAccessibilityService service, String pkg,
            AccessibilityNodeInfo node, boolean isRecordWindowAreaSet) {
        if (ScreenUtils.getWindowModeForPackage(pkg) == 103) {
            service.setRecordArea(0, 0, ScreenUtils.getScreenWidth(service.getApplicationContext()),
                    ScreenUtils.getScreenHeight(service.getApplicationContext()));
            ScreenRecordAreaManager.videoAreaFound = true;
            isRecordWindowAreaSet = true;
        } else {
            isRecordWindowAreaSet = service.setAreaFromNode(node);
        }
        CommonUtils.logInfo("VideoAccessibilityService",
                "setRecordWindowArea for not found viewId result:" + isRecordWindowAreaSet);
        if (isRecordWindowAreaSet) {
            service.lastPackageName = pkg;
            ScreenRecordAreaManager.currentPackage = pkg;
        }
        return isRecordWindowAreaSet;
    }

    /**
     * Fires a TYPE_WINDOWS_CHANGED event through the system AccessibilityManager. Nothing is sent
     * for a null context, for a service object of another type, or while accessibility is
     * disabled.
     */
    public static void sendWindowsChangedEvent(Context context) {
        if (context == null) {
            return;
        }
        Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (service instanceof AccessibilityManager) {
            AccessibilityManager manager = (AccessibilityManager) service;
            if (manager.isEnabled()) {
                CommonUtils.logInfo("VideoAccessibilityService", "send windows changed event");
                manager.sendAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOWS_CHANGED));
            } else {
                CommonUtils.logError("VideoAccessibilityService", "A11y manager is disabled. ignore to send event.");
            }
        }
    }

    /**
     * Records a new area and pushes it to ScreenRecordAreaManager. Identical values return at
     * once, but any change stops an ongoing recording with reason 2 and clears OCR views. For
     * example, calling with (0, 0, 1080, 2400) twice makes the second call a no-op.
     */
    public final void setRecordArea(final int winLeft, final int topLeft, final int winWidth, final int winHeight) {
        Rect newArea = new Rect(winLeft, topLeft, winWidth, winHeight);
        if (recordArea.equals(newArea)) {
            CommonUtils.logError("VideoAccessibilityService", "same area ：" + newArea);
            return;
        }
        // The raw values are stored even when they are rejected below, so a later call with the
        // same invalid values counts as unchanged.
        recordArea.set(newArea);
        // A negative origin or a non-positive size falls back to an area at 0, 0 with sizes taken
        // from ScreenUtils.
        if (winLeft < 0 || topLeft < 0 || winWidth <= 0 || winHeight <= 0) {
            CommonUtils.logError("VideoAccessibilityService", "Not support magnification viewport, set full screen.");
            int screenHeight = ScreenUtils.getRealScreenWidth(this);
            int screenWidth = ScreenUtils.getScreenHeight(this);
            ScreenRecordAreaManager.setVideoAreaWithRect(0, 0, screenHeight, screenWidth);
            CommonUtils.logInfo("VideoAccessibilityService",
                    String.format(Locale.ROOT, "set new area : %d %d %d %d", 0, 0, screenHeight,
                            screenWidth));
        } else {
            ScreenRecordAreaManager.setVideoAreaWithRect(winLeft, topLeft, winWidth, winHeight);
            CommonUtils.logInfo("VideoAccessibilityService",
                    String.format(Locale.ROOT, "set new area : %d %d %d %d", winLeft, topLeft, winWidth,
                            winHeight));
        }

        stopRecording(2);
        stopOcr();
    }

    /**
     * Takes the node's on-screen bounds and, if both sides are positive, sets the record area from
     * them and returns true. A zero-size node marks the area not found and returns false.
     */
    public final boolean setAreaFromNode(final AccessibilityNodeInfo node) {
        boolean isSet = false;
        Rect boundsInScreen = new Rect();
        node.getBoundsInScreen(boundsInScreen);

        int width = boundsInScreen.width();
        int height = boundsInScreen.height();

        if (width > 0 && height > 0) {
            CommonUtils.logInfo("VideoAccessibilityService", "update Display Width boundsInScreen = " + boundsInScreen);

            AccessibilityWindowInfo windowInfo = node.getWindow();
            float scale = 1.0f;
            if (windowInfo != null) {
                try {
                    // getSurfaceScale is looked up by name through reflection; if the lookup or
                    // the call throws one of the caught exceptions, the scale stays 1.0 and the
                    // bounds are used as they are.
                    Method method = AccessibilityWindowInfo.class.getMethod("getSurfaceScale");
                    Object result = method.invoke(windowInfo);
                    CommonUtils.logInfo("VideoAccessibilityService", "getWindowScale:" + result);
                    scale = Float.parseFloat(result + "");
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    CommonUtils.logError("VideoAccessibilityService", "getWindowScale Exception");
                }
            }

            CommonUtils.logInfo("VideoAccessibilityService", "update Display Width scale = " + scale);

            // Scaled window: scale the node bounds relative to the window origin
            if (scale < 0.99f || scale > 1.01f) {
                Rect rect = new Rect();
                AccessibilityWindowInfo info = node.getWindow();
                if (info != null) {
                    info.getBoundsInScreen(rect);
                    info.recycle();
                    setRecordArea((int) (rect.left + (boundsInScreen.left - rect.left) * scale),
                            (int) (rect.top + (boundsInScreen.top - rect.top) * scale),
                            (int) (width * scale), (int) (height * scale));
                }
            } else {
                setRecordArea(boundsInScreen.left, boundsInScreen.top, boundsInScreen.width(),
                        boundsInScreen.height());
            }
            // The area is flagged as found and true is returned whenever the bounds are non-empty,
            // whichever branch ran above.
            ScreenRecordAreaManager.videoAreaFound = true;
            isSet = true;
        } else {
            CommonUtils.logError("VideoAccessibilityService",
                    "set area failed : area width or height is 0, return");
            ScreenRecordAreaManager.videoAreaFound = false;
        }
        return isSet;
    }

    /**
     * Acts only while ScreenRecorderModel reports a recording, and passes the reason code to
     * FoldUtils unchanged. Callers in this class use 3 when no suitable window or area exists and
     * 2 when the area changes.
     */
    public final void stopRecording(int reason) {
        if (ScreenRecorderModel.getInstance().isRecording()) {
            CommonUtils.logError("VideoAccessibilityService", "stop recording");
            ScreenRecordAreaManager.videoAreaFound = false;
            ScreenRecordAreaManager.getInstance().stopRecord();
            FoldUtils.onRecordingStopped(reason, this);
        }
    }

    /**
     * Hands each accepted event to the handler thread instead of inspecting windows inside the
     * callback.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        if (handler == null) {
            CommonUtils.logError("VideoAccessibilityService", "A11y service has been destroyed.");
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String packageName = Optional.ofNullable(event.getPackageName()).map(CharSequence::toString).orElse(null);
            if (ignoredPackages.contains(packageName)) {
                return;
            }
        }
        // The event is copied so the handler thread works on its own instance rather than the one
        // passed to this callback.
        AccessibilityEvent accessibilityEvent = new AccessibilityEvent(event);
        Message accessibilityEventMsg = handler.obtainMessage(MSG_ACCESSIBILITY_EVENT);
        accessibilityEventMsg.obj = accessibilityEvent;
        handler.sendMessage(accessibilityEventMsg);
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The handler must exist before events are handled; onAccessibilityEvent drops anything
        // received while it is null.
        handlerThread = new HandlerThread("COLLECT_A11Y_THREAD");
        handlerThread.start();
        handler = new EventHandler(handlerThread.getLooper());
        CommonUtils.logInfo("VideoAccessibilityService", "a11y onCreate.");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The shared record area is zeroed and marked not found, so other components do not keep
        // using this service's last result.
        ScreenRecordAreaManager.videoLeft = 0;
        ScreenRecordAreaManager.videoTop = 0;
        ScreenRecordAreaManager.videoWidth = 0;
        ScreenRecordAreaManager.videoHeight = 0;
        ScreenRecordAreaManager.videoAreaFound = false;
        CommonUtils.logInfo("VideoAccessibilityService", "A11y service onDestroy.");
        destroyed = true;
        // The thread is asked to quit and queued event messages are removed; nulling the handler
        // makes later onAccessibilityEvent calls return early.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Under memory pressure the service removes itself from the enabled-services setting.
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        disableAccessibilityService(this);
    }

    @Override
    public final void onServiceConnected() {
        CommonUtils.logInfo("VideoAccessibilityService", "onServiceConnected");
        connected = true;
        AccessibilityServiceInfo info = getServiceInfo();
        if (info == null) {
            return;
        }
        setServiceInfo(info);
        CommonUtils.logInfo("VideoAccessibilityService",
                "info.eventTypes = " + info.eventTypes + ", info.feedbackType = "
                        + info.feedbackType + ", info.notificationTimeout = " + info.notificationTimeout);
        sendWindowsChangedEvent(getApplicationContext());
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        connected = false;
        CommonUtils.logInfo("VideoAccessibilityService", "A11y service unbind.");
        return super.onUnbind(intent);
    }

    /**
     * Handler bound to the dedicated thread's looper that runs processEvent for queued events.
     */
    public final class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only AccessibilityEvent payloads are processed; messages carrying anything else are
            // ignored.
            if (msg.obj instanceof AccessibilityEvent) {
                VideoAccessibilityService.processEvent(VideoAccessibilityService.this, (AccessibilityEvent) msg.obj);
            }
        }

        /**
         * Sending through a Handler, including sendMessage, ends in sendMessageAtTime, so each new
         * message first removes any still-queued event message. A burst of events therefore
         * collapses to the latest, and at most one event waits at a time.
         */
        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (hasMessages(MSG_ACCESSIBILITY_EVENT)) {
                removeMessages(MSG_ACCESSIBILITY_EVENT);
                CommonUtils.logInfo("VideoAccessibilityService", "remove old msg.");
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
