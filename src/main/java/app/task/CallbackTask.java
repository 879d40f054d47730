/*
 * Carries out a deferred job picked by taskId, using a target object and one argument that are
 * both fixed at construction. The cases fall into three groups. Some finish animations, or place
 * the reader panel beside the floating ball when the panel hides or shows. Others save or insert
 * note media through the editor. One resolves host names for the DNS manager. The panel cases read
 * the shared ball position from FloatBallStateMachine. The other cases touch only their own target
 * and argument.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.hihonor.android.widget.ImageView;
import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;

import analytics.ReportStage;
import animation.scheduler.ActionConsumer;
import animation.creator.AbstractAnimCreator;
import animation.creator.FlingAnimCreator;
import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.common.CommonUtils;
import app.collect.HnLog;
import app.net.dns.DnsManager;
import app.dns.DnsRecord;
import app.note.edit.FinishRecordingTask;
import app.note.edit.NotePadBundleSender;
import app.note.edit.VideoNoteEditor;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import app.syrenex.animation.BackgroundCallback;
import app.syrenex.animation.PanelHideAnimatorCreator;
import app.syrenex.animation.PanelShowAnimatorCreator;
import app.collect.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Runs one of many two-argument jobs, chosen by taskId. target and argument must be the types that
 * the matching case casts to. An id without a case does nothing.
 */
public final class CallbackTask implements Runnable {
    /**
     * Owner whose state the chosen case reads or changes. Each case casts it to a different class,
     * so it must match taskId.
     */
    public final Object target;
    public final Object argument;
    /**
     * Selects the case in run(). Every id from 6 to 16 has a case.
     */
    public final int taskId;

    public CallbackTask(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 6: {
                FlingAnimCreator flingAnimCreator = (FlingAnimCreator) target;
                AnimRequest animRequest = (AnimRequest) argument;
                // getClass() throws NullPointerException on a null target, so a null target fails
                // here, before any logging or work.
                flingAnimCreator.getClass();
                HnLog.logInfo("FlingAnimCreator", "getEndCallback");
                // The request's rect data is updated first, then its end action runs, then the
                // drag finish callback runs.
                AbstractAnimCreator.updateRectData(animRequest);
                // endAction may be null. ActionConsumer(5) is applied only when it is set.
                Optional.ofNullable(animRequest.endAction).ifPresent(new ActionConsumer(5));
                // Only drag requests carry a finishCallback, so other request types skip this
                // step.
                if (animRequest instanceof DragAnimRequest) {
                    ((DragAnimRequest) animRequest).finishCallback.run();
                }
                break;
            }
            case 7: {
                PanelHideAnimatorCreator panelHideAnimatorCreator = (PanelHideAnimatorCreator) target;
                View view = (View) argument;
                panelHideAnimatorCreator.getClass();
                // The argument must be a ReaderWindowLayout, not just any View, or this cast
                // throws ClassCastException.
                ReaderWindowLayout readerWindowLayout = (ReaderWindowLayout) view;
                ViewGroup.LayoutParams layoutParams2 = readerWindowLayout.getReaderBaseLayout().getLayoutParams();
                // With any other LayoutParams, gravity and position stay as they were. The layout
                // update and visibility changes after this block still run.
                if (!(layoutParams2 instanceof FrameLayout.LayoutParams)) {
                    HnLog.logError("PanelHideAnimatorCreator", "please set layout to FrameLayout");

                } else {
                    FrameLayout.LayoutParams layoutParams22 = (FrameLayout.LayoutParams) layoutParams2;
                    Rect rect = FloatBallStateMachine.getInstance().getBallRect();
                    boolean z = FloatBallPositionManager.isRight(rect);
                    // i is the highest top the panel can have while still fitting above the bottom
                    // of the safe region. For example, a safe bottom of 2000 and a panel height of
                    // 800 give i = 1200.
                    int i = FloatBallPositionManager.getSafeRegion(readerWindowLayout.getContext()).bottom - readerWindowLayout.getOriginalHeight();
                    int i2 = rect.top;
                    // If the ball sits below that limit, the panel's bottom is aligned with the
                    // ball's bottom instead. For example, with top 1500 and bottom 1600, i2 = 1600
                    // - 800 = 800, which no longer equals rect.top, so the bottom gravity is
                    // chosen.
                    if (i2 > i) {
                        i2 = rect.bottom - readerWindowLayout.getOriginalHeight();
                    }

                    int originalHeight = readerWindowLayout.getOriginalHeight();
                    // The END side is picked when exactly one of "ball on the right" and
                    // "landscape" holds. A right-side ball in portrait gives END, and the same
                    // ball in landscape gives START.
                    if (z ^ ScreenUtils.isLandscape(readerWindowLayout.getContext())) {
                        if (rect.top == i2) {
                            layoutParams22.gravity = Gravity.END | Gravity.TOP;
                            // Only the END branches move the Y property. The START branches change
                            // gravity alone.
                            readerWindowLayout.getYaxisAnimProp().setValue(readerWindowLayout, rect.top);
                        } else {
                            layoutParams22.gravity = Gravity.END | Gravity.BOTTOM;
                            readerWindowLayout.getYaxisAnimProp().setValue(readerWindowLayout, rect.bottom - originalHeight);
                        }
                    } else if (rect.top == i2) {
                        layoutParams22.gravity = Gravity.START | Gravity.TOP;
                    } else {
                        layoutParams22.gravity = Gravity.START | Gravity.BOTTOM;
                    }
                }
                // This runs whether or not the gravity was updated above, and the reader and ball
                // views are then made visible.
                readerWindowLayout.updateWindowLayout();
                readerWindowLayout.getSyreNexLayout().setVisibility(View.VISIBLE);
                readerWindowLayout.getFloatBallView().setVisibility(View.VISIBLE);
                break;
            }
            case 8: {
                PanelShowAnimatorCreator panelShowAnimatorCreator = (PanelShowAnimatorCreator) target;
                View view2 = (View) argument;
                panelShowAnimatorCreator.getClass();
                ReaderWindowLayout readerWindowLayout2 = (ReaderWindowLayout) view2;
                ReaderBaseLayout readerBaseLayout = readerWindowLayout2.getReaderBaseLayout();
                // The panel background is applied only if the drawable resource resolves to a
                // value.
                CommonUtils.getAppDrawableOptional(R.drawable.floatwindow_bg).ifPresent(new BackgroundCallback(readerBaseLayout, 2));
                ViewGroup.LayoutParams layoutParams3 = readerWindowLayout2.getReaderBaseLayout().getLayoutParams();
                if (!(layoutParams3 instanceof FrameLayout.LayoutParams)) {
                    HnLog.logError("PanelShowAnimatorCreator", "please set layout to FrameLayout");
                } else {
                    FrameLayout.LayoutParams layoutParams32 = (FrameLayout.LayoutParams) layoutParams3;
                    Rect rect2 = FloatBallStateMachine.getInstance().getBallRect();
                    boolean z2 = FloatBallPositionManager.isRight(rect2);
                    int i3 = FloatBallPositionManager.getSafeRegion(readerWindowLayout2.getContext()).bottom - readerWindowLayout2.getOriginalHeight();
                    int i4 = rect2.top;
                    // i3 becomes the smaller of rect.top and the fit limit. rect.top == i3
                    // therefore holds exactly when the panel fits below the ball's top. For
                    // example, a top of 900 against a limit of 1200 gives i3 = 900, so the top
                    // gravity is used.
                    if (i4 <= i3) {
                        i3 = i4;
                    }

                    int originalHeight2 = readerWindowLayout2.getOriginalHeight();
                    int originalWidth = readerWindowLayout2.getOriginalWidth();
                    if (z2 ^ ScreenUtils.isLandscape(readerWindowLayout2.getContext())) {
                        if (rect2.top == i3) {
                            layoutParams32.gravity = Gravity.END | Gravity.TOP;
                            readerWindowLayout2.getYaxisAnimProp().setValue(readerWindowLayout2, rect2.top);
                        } else {
                            layoutParams32.gravity = Gravity.END | Gravity.BOTTOM;
                            readerWindowLayout2.getYaxisAnimProp().setValue(readerWindowLayout2, rect2.bottom - originalHeight2);
                        }
                        // The panel's right edge is aligned with the ball's right edge. For
                        // example, with right 1000 and width 600, X is set to 400.
                        readerWindowLayout2.getXaxisAnimProp().setValue(readerWindowLayout2, rect2.right - originalWidth);
                    } else if (rect2.top == i3) {
                        layoutParams32.gravity = Gravity.START | Gravity.TOP;
                    } else {
                        layoutParams32.gravity = Gravity.START | Gravity.BOTTOM;
                        // Unlike the hide case, the START-bottom branch sets Y as well. The
                        // START-top branch sets no position.
                        readerWindowLayout2.getYaxisAnimProp().setValue(readerWindowLayout2, rect2.bottom - originalHeight2);
                    }
                    HnLog.logDebug("PanelShowAnimatorCreator", "start panelOriginalHeight = " + originalHeight2 + " panelOriginalWidth = " + originalWidth);
                    // Width and height are reset to the panel's original size, and the values are
                    // logged just before.
                    readerWindowLayout2.getWidthAnimProp().setValue(readerWindowLayout2, originalWidth);
                    readerWindowLayout2.getHeightAnimProp().setValue(readerWindowLayout2, originalHeight2);
                }
                readerWindowLayout2.updateWindowLayout();
                readerWindowLayout2.getSyreNexLayout().setVisibility(View.VISIBLE);
                readerWindowLayout2.getFloatBallView().setVisibility(View.VISIBLE);
                // The ball's background is hidden while the panel is shown. The ball view itself
                // stays visible.
                readerWindowLayout2.getFloatBallBackground().setVisibility(View.GONE);
                break;
            }
            case 9: {
                List list = (List) argument;
                Context context = ((VideoNoteEditor) target).appContext;
                // The list is serialized to JSON with Gson before the context check, so a null
                // context still costs the serialization.
                String json = new Gson().toJson(list);
                // With no application context, nothing is saved.
                if (context != null) {
                    // Credential-encrypted storage can't be used until the user unlocks the
                    // device, so a locked user gets the device-protected storage context.
                    SharedPreferences sharedPreferences = (!context.getSystemService(UserManager.class).isUserUnlocked() ? context.createDeviceProtectedStorageContext() : context).getSharedPreferences("com.android.notepad", 0);
                    sharedPreferences.edit().putString("key_image_info", json).apply();
                    // The same JSON is always written to device-protected storage as well. When
                    // the user is locked, that file is written twice; when unlocked, both storages
                    // get the same value.
                    context.createDeviceProtectedStorageContext().getSharedPreferences("com.android.notepad", 0).edit().putString("key_image_info", json).apply();
                }
                break;
            }
            case 10: {
                VideoNoteEditor videoNoteEditor = (VideoNoteEditor) target;
                ImageView imageView = (ImageView) argument;
                videoNoteEditor.videoContainer.addView(imageView);
                break;
            }
            case 11: {
                ArrayList arrayList = (ArrayList) argument;
                VideoNoteEditor videoNoteEditor2 = (VideoNoteEditor) target;
                // Videos are added first, and then the JS undo and redo tasks are both cleared.
                videoNoteEditor2.webBridge.addVideo(arrayList);
                videoNoteEditor2.webBridge.clearJsUndoTask();
                videoNoteEditor2.webBridge.clearJsRedoTask();
                break;
            }
            case 12: {
                VideoNoteEditor.ChromeClient chromeClient = (VideoNoteEditor.ChromeClient) target;
                chromeClient.editor.videoContainer.addView((View) argument);
                break;
            }
            case 13: {
                String str = (String) argument;
                FinishRecordingTask finishRecordingTask = (FinishRecordingTask) target;
                JsWebBridge jsWebBridge = finishRecordingTask.editor.webBridge;
                // With no web bridge, the delete request for this id is dropped.
                if (jsWebBridge != null) {
                    jsWebBridge.deleteVideo(str);
                }
                break;
            }
            case 14: {
                Bundle bundle = (Bundle) argument;
                NotePadBundleSender notePadBundleSender = (NotePadBundleSender) target;
                // The video display is handled from the bundle before the image preview is closed.
                notePadBundleSender.editor.handleVideoDisplay(bundle);
                notePadBundleSender.editor.closeImagePreview();
                break;
            }
            case 15: {
                NoteEditorActivity noteEditorActivity = (NoteEditorActivity) target;
                noteEditorActivity.fullScreenContainer.addView((View) argument);
                break;
            }
            case 16: {
                DnsManager dnsManager = (DnsManager) target;
                String[] strArr2 = (String[]) argument;
                boolean z3 = dnsManager.enabled;
                // Arrays.asList gives a fixed-size list backed by the argument array. Both resolve
                // methods receive this same view.
                List listAsList = Arrays.asList(strArr2);
                ArrayList arrayList2 = dnsManager.preferredIps;
                List<String> list2 = dnsManager.hostWhitelist;
                // When enabled, resolution tries preferred IPs and the host whitelist first.
                // Otherwise it tries plain host resolution first.
                ArrayList arrayList3 = z3 ? dnsManager.resolveHostsWithWhitelist(arrayList2, list2, listAsList) : dnsManager.resolveHosts(listAsList);
                if (!z3) {
                    // In the disabled path, an empty result falls back to whitelist resolution.
                    if (arrayList3.size() == 0) {
                        arrayList3 = dnsManager.resolveHostsWithWhitelist(arrayList2, list2, listAsList);
                    }
                } else if (arrayList3 == null || arrayList3.size() == 0) {
                    arrayList3 = dnsManager.resolveHosts(listAsList);
                }
                // If both attempts give nothing, nothing is cached and no listener is told.
                if (arrayList3 == null || arrayList3.size() <= 0) {
                    break;
                }
                // The whole result is cached once. Each record is then reported to the listeners
                // separately, under the ANALYSIS stage.
                dnsManager.persistentCache.store(arrayList3);
                Iterator it = arrayList3.iterator();
                while (it.hasNext()) {
                    DnsRecord dnsRecord = (DnsRecord) it.next();
                    dnsManager.notifyListeners(ReportStage.ANALYSIS, dnsRecord);
                }
                break;
            }
        }
    }
}
