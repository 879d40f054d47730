/*
 * Tests VideoNoteMainService as a calling app starts it through ServiceTestSupport.start: the
 * foreground notification and first-use guide, the order in which the whitelist sources are tried,
 * the prompt when the collect center is disabled, the conditions under which it refuses to run,
 * the vendor notifiers with the idle stop timer, the note app's result callback, and the
 * close-dialogs and quit actions. The helpers fill the answers of installed collection services
 * and inspect whether the float window or the tool view is attached. Within one test,
 * support.tearDown between starts resets the statics but not settings, preferences, installed
 * services or the shadow task list, and several tests rely on that.
 */
package com.hihonor.collect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.collect.R;
import com.hihonor.collectcenter.view.floatball.FloatBallService;
import com.hihonor.notes.offlinecollect.sensor.CollectionService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.collect.Dependency;
import app.collect.NotePadExchangeUtil;
import app.collect.RecordSettings;
import app.screenrecord.RecordingStateFactory;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.StoppingState;
import app.screenrecord.WhiteListManager;
import guide.VideoNoteUserGuider;
import lanlelia.LanleLiaManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import toast.ToastReminderManager;
import video.area.VideoAreaStateManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoNoteMainServiceTest {
    /**
     * Fresh for each test; its constructor resets the process-wide statics.
     */
    private ServiceTestSupport support;

    @Before
    public void setUp() {
        support = new ServiceTestSupport();
    }

    @After
    public void tearDown() {
        // Destroys every service the test started, so nothing leaks into the next test.
        support.tearDown();
    }

    /**
     * Gives an installed collection service one entry in each config: the view id
     * "<app>:id/video_view" under the app, and 2 under "<app>#<app>.PlayerActivity", the same
     * shape the bundled list is checked for below.
     */
    private static void fill(FloatBallService service, String videoApp) {
        service.videoNoteConfig.put(videoApp, new ArrayList<>(Collections.singletonList(videoApp + ":id/video_view")));
        service.collectionConfig.put(videoApp + "#" + videoApp + ".PlayerActivity", 2);
    }

    /**
     * commit writes synchronously, so the flag is stored before the service reads it at start.
     */
    private void guideSeen() {
        PreferenceManager.getDefaultSharedPreferences(support.app).edit().putBoolean("key_show_dialog_guide", true).commit();
    }

    /**
     * Open only when the manager and its layout both exist and the layout is attached.
     */
    private static boolean floatWindowOpen(VideoNoteMainService service) {
        return service.mFloatWindowManager != null && service.mFloatWindowManager.floatLayout != null
                && service.mFloatWindowManager.floatLayout.isAttachedToWindow();
    }

    /**
     * isShown also needs every ancestor to be visible, so a view that is attached but hidden
     * counts as not shown.
     */
    private static boolean toolShown() {
        LanleLiaManager tool = LanleLiaManager.instance;
        return tool != null && tool.lanleLiaView != null && tool.lanleLiaView.isAttachedToWindow()
                && tool.lanleLiaView.isShown();
    }

    @Test
    public void callingAppStartGoesForegroundAndGuidesFirstUse() {
        VideoNoteMainService service = support.grantAll().start();

        // A foreground start leaves its notification on the shadow; its channel id is asserted
        // next.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("video_note_service", notification.getChannelId());

        // First use: the tutorial guide instead of the float window; "Next" ends it.
        AlertDialog guide = Dependency.getProvider(VideoNoteUserGuider.class).dialog;
        assertTrue(guide.isShowing());
        assertFalse(floatWindowOpen(service));
        // The positive button is "Next"; idling afterwards lets the work it posts run.
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceTestSupport.idle(500);
        assertFalse(guide.isShowing());
        // The flag is written, so a later start skips the first-use guide.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(support.app).getBoolean("key_show_dialog_guide", false));
        assertTrue(floatWindowOpen(service));
    }

    @Test
    public void whitelistComesFromTheCollectCenterElseTheNotepadElseTheAsset() {
        support.grantAll();
        guideSeen();
        // Neither app on the device: the bundled white_list.json.
        support.start();
        // With neither service installed, the list comes from the bundled asset: one view id for
        // the player app.
        assertEquals(Collections.singletonList("com.example.videoplayer:id/video_view"),
                WhiteListManager.getInstance().getVideoWhiteList().get("com.example.videoplayer"));
        // The collect list entry uses the same "package#activity" key and value 2 that fill
        // writes.
        assertEquals(Integer.valueOf(2), WhiteListManager.getInstance().getCollectList()
                .get("com.example.videoplayer#com.example.videoplayer.PlayerActivity"));
        // reset clears WhiteListManager.instance, so the next start loads the list again.
        support.tearDown();

        // The collect center answers an empty list: the note app's list is taken.
        FloatBallService center = support.install(ServiceTestSupport.COLLECT_CENTER, FloatBallService.class);
        // The center was installed with empty configs; with the note app filled, only its key must
        // appear.
        fill(support.install(ServiceTestSupport.NOTEPAD, CollectionService.class), "com.example.moviebox");
        support.start();
        assertEquals(Collections.singleton("com.example.moviebox"),
                WhiteListManager.getInstance().getVideoWhiteList().keySet());
        support.tearDown();

        // The collect center's own list comes first.
        fill(center, "com.example.tvguide");
        // The center stays installed after tearDown, since reset does not undo the bindings; now
        // filled, its list alone is used and the note app's is not merged in.
        support.start();
        assertEquals(Collections.singleton("com.example.tvguide"),
                WhiteListManager.getInstance().getVideoWhiteList().keySet());
    }

    @Test
    public void withTheCollectCenterTurnedOffThePromptGuideLeadsToItsSettingsAndCanBeSilenced() {
        // An installed but disabled collect center package is what brings up the prompt on start.
        PackageInfo center = new PackageInfo();
        center.packageName = "com.hihonor.collectcenter";
        center.applicationInfo = new ApplicationInfo();
        center.applicationInfo.packageName = center.packageName;
        center.applicationInfo.enabled = false;
        shadowOf(support.app.getPackageManager()).installPackage(center);
        VideoNoteMainService service = support.grantAll().start();

        // The prompt is the most recent dialog the shadow recorded.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        CheckBox doNotPrompt = prompt.findViewById(R.id.dialog_content_read_cb);
        // Ticking the box writes do_not_prompt = 1 to system settings right away, before any
        // button is pressed.
        doNotPrompt.performClick();
        assertEquals(1, Settings.System.getInt(support.app.getContentResolver(), "do_not_prompt", 0));
        // The positive button opens the collect center's app-details settings page, closes the
        // prompt, and then the float window opens.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceTestSupport.idle(500);
        Intent settings = shadowOf(support.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.hihonor.collectcenter"), settings.getData());
        assertFalse(prompt.isShowing());
        assertTrue(floatWindowOpen(service));
        // reset clears the guider statics but not system settings, so do_not_prompt stays 1 for
        // the next start.
        support.tearDown();

        // "Don't show again" holds for the next start: the float window opens without a guide.
        service = support.start();
        // key_show_dialog_guide was never written in this test, yet no guider is created at all.
        assertNull(Dependency.getProvider(VideoNoteUserGuider.class));
        assertTrue(floatWindowOpen(service));
    }

    @Test
    public void refusesBesideTheAnnotationInOneHandedModeAndInATopBottomSplit() {
        support.grantAll();
        guideSeen();
        // Kept so the running services and tasks can be changed between starts.
        ShadowActivityManager activityManager = shadowOf(support.app.getSystemService(ActivityManager.class));

        // A start earlier in the process left the settings helper behind.
        RecordSettings.init(support.app);
        // The global-write annotation runs: the service asks to be stopped and starts nothing.
        ActivityManager.RunningServiceInfo annotation = new ActivityManager.RunningServiceInfo();
        annotation.service = new ComponentName("com.hihonor.globalwrite",
                "com.hihonor.globalwrite.annotation.service.EntranceService");
        // The annotation service shows up in the running-services list that the shadow activity
        // manager reports.
        activityManager.setServices(Collections.singletonList(annotation));
        VideoNoteMainService service = support.start();
        // Drains the whole stopped-service queue and passes if any stop names the main service
        // class.
        boolean stopAsked = false;
        for (Intent stop = shadowOf(support.app).getNextStoppedService(); stop != null;
                stop = shadowOf(support.app).getNextStoppedService()) {
            stopAsked |= VideoNoteMainService.class.getName().equals(stop.getComponent().getClassName());
        }
        assertTrue(stopAsked);
        // No float window manager is created when the start is refused.
        assertNull(service.mFloatWindowManager);
        support.tearDown();
        // Cleared so the later starts in this test are not refused because of the annotation
        // service.
        activityManager.setServices(Collections.emptyList());

        // In one-handed mode: a toast and a stop, at the start or when it is turned on while
        // running. Other values are ignored.
        RecordSettings.init(support.app);
        Settings.Global.putString(support.app.getContentResolver(), "single_hand_mode", "left");
        service = support.start();
        // isStoppedBySelf reports that the service called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.mFloatWindowManager);
        support.tearDown();
        // An empty value lets the next start go ahead.
        Settings.Global.putString(support.app.getContentResolver(), "single_hand_mode", "");
        service = support.start();
        Settings.Global.putString(support.app.getContentResolver(), "single_hand_mode", "middle");
        // The change to "middle" must reach the service while it runs, and it is not treated as
        // one-handed mode.
        ServiceTestSupport.idle(100);
        assertFalse(shadowOf(service).isStoppedBySelf());
        Settings.Global.putString(support.app.getContentResolver(), "single_hand_mode", "right");
        ServiceTestSupport.idle(100);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(Dependency.getProvider(ToastReminderManager.class).showing);
        support.tearDown();
        // Cleared again so the split-screen starts below are judged by the split alone.
        Settings.Global.putString(support.app.getContentResolver(), "single_hand_mode", "");

        // Side by side is allowed; top and bottom is refused.
        ActivityManager.RunningTaskInfo first = task(11, "com.example.videoplayer");
        // Two tasks, 11 and 12, matching the multiWindows keys below.
        ActivityManager.RunningTaskInfo second = task(12, "com.example.messenger");
        activityManager.setTasks(Arrays.asList(first, second));
        // Left half 0..540 and right half 540..1080, both full height: a side-by-side split.
        ActivityManagerEx.multiWindows.put(11, split(new Rect(0, 0, 540, 2400)));
        ActivityManagerEx.multiWindows.put(12, split(new Rect(540, 0, 1080, 2400)));
        assertFalse(shadowOf(support.start()).isStoppedBySelf());
        support.tearDown();
        // reset in tearDown cleared multiWindows, so both tasks are put again: top 0..1200 and
        // bottom 1200..2400, both full width.
        ActivityManagerEx.multiWindows.put(11, split(new Rect(0, 0, 1080, 1200)));
        ActivityManagerEx.multiWindows.put(12, split(new Rect(0, 1200, 1080, 2400)));
        service = support.start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(Dependency.getProvider(ToastReminderManager.class).showing);
    }

    /**
     * The base activity is the same as the top activity: a single-activity task.
     */
    private static ActivityManager.RunningTaskInfo task(int id, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = id;
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        task.baseActivity = task.topActivity;
        return task;
    }

    /**
     * The per-task state that ActivityManagerEx.multiWindows holds: a window mode and the task's
     * bounds under "splitWidths".
     */
    private static Bundle split(Rect rect) {
        Bundle state = new Bundle();
        state.putInt("windowMode", 100);
        state.putParcelable("splitWidths", rect);
        return state;
    }

    @Test
    public void oneAppSwitchNotifierTheWindowModeShowsTheToolAndFiveIdleMinutesStopTheService() {
        support.grantAll();
        guideSeen();
        VideoNoteMainService service = support.start();
        ComponentName player = new ComponentName(ServiceTestSupport.VIDEO_APP, ServiceTestSupport.PLAYER);
        // A calling app starts the running service again: it still has one app-switch notifier.
        service.onStartCommand(ServiceTestSupport.startIntent(), 0, 2);
        ServiceTestSupport.idle(1000);
        // Exactly one record, so a repeated start does not register a second notifier.
        assertEquals(1, ActivityManagerEx.activitySwitchNotifiers.size());

        // The player comes back out of a floating window: the window-mode notifier.
        assertFalse(toolShown());
        // Task 7 with the player on top, so the service finds the video activity when the notifier
        // fires.
        ActivityManager.RunningTaskInfo top = task(7, ServiceTestSupport.VIDEO_APP);
        top.topActivity = player;
        shadowOf(support.app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // The activity is written in the short "package/.Class" form; mode and lastWindowMode are
        // passed as given.
        Bundle mode = new Bundle();
        mode.putString("activity", ServiceTestSupport.VIDEO_APP + "/.PlayerActivity");
        mode.putInt("mode", 1);
        mode.putInt("lastWindowMode", 102);
        // Only notifiers registered for "windowingModeChange" are called; then the work thread and
        // the main looper are idled.
        support.notifyReason(service, "windowingModeChange", mode);
        assertTrue(toolShown());

        // Away from any video for five minutes: the stop timer stops the service.
        support.switchTo(service, new ComponentName("com.example.messenger", "com.example.messenger.MainActivity"),
                ServiceTestSupport.VIDEO_APP);
        // switchTo already idled 500 ms, so 299,500 ms have passed: just under five minutes, no
        // stop yet.
        ServiceTestSupport.idle(299_000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // 301,500 ms have now passed, over the 300,000 ms of five minutes, so the timer has
        // stopped the service.
        ServiceTestSupport.idle(2_000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNoteAppsResultEndsItsTaskKeepsItsFilesAndRelightsStartForTheLastVideo() throws IOException {
        support.grantAll();
        guideSeen();
        VideoNoteMainService service = support.start();
        // The player must be on top for the tool to exist; its view is looked up below.
        support.switchTo(service, new ComponentName(ServiceTestSupport.VIDEO_APP, ServiceTestSupport.PLAYER),
                "com.hihonor.android.launcher");
        // A recording has stopped: its files went to the note app under a task id, and the start
        // button waits for the note app.
        File dir = new File(support.app.getFilesDir(), "videonote");
        File video = new File(dir, "clip.mp4");
        File poster = new File(dir, "clip.jpg");
        // createNewFile returns true only when the file did not exist before, so both files are
        // new.
        assertTrue(video.createNewFile() && poster.createNewFile());
        // The same number is the pendingTaskFiles key, lastTimestamp, and the last segment of the
        // result URI.
        long taskId = 1_700_000_000_000L;
        NotePadExchangeUtil.pendingTaskFiles.put(taskId, new String[]{video.getPath(), poster.getPath()});
        NotePadExchangeUtil.lastTimestamp = taskId;
        // Putting the model into the stopping state is what disables the start button until the
        // note app answers.
        ScreenRecorderModel.getInstance().setState(
                RecordingStateFactory.getInstance(service).createState(StoppingState.class));
        ServiceTestSupport.idle(500);
        android.view.View start = LanleLiaManager.instance.lanleLiaView.findViewById(R.id.video_note_start_record);
        assertFalse(start.isEnabled());

        // A result for a task never sent, and one that is no number, change nothing.
        support.app.getContentResolver().notifyChange(Uri.parse("content://com.hihonor.provider.videonote/result/42"), null);
        // The last segment "x" is not a number; 42 is a number but not a key in pendingTaskFiles.
        support.app.getContentResolver().notifyChange(Uri.parse("content://com.hihonor.provider.videonote/result/x"), null);
        ServiceTestSupport.idle(100);
        // Neither notification removed the files or re-enabled the button.
        assertTrue(video.exists());
        assertFalse(start.isEnabled());

        support.app.getContentResolver().notifyChange(
                Uri.parse("content://com.hihonor.provider.videonote/result/" + taskId), null);
        ServiceTestSupport.idle(100);
        // The files are the note's attachments: the note links them, so they stay.
        assertTrue(video.exists() && poster.exists());
        // The matching result removes the task's entry and re-enables start, but leaves its files
        // in place.
        assertFalse(NotePadExchangeUtil.pendingTaskFiles.containsKey(taskId));
        assertTrue(start.isEnabled());
    }

    @Test
    public void closeSystemDialogsEndsAreaEditingAndTheGuideAndQuitActionsSaveOrStop() {
        // guideSeen is not called, so the first-use guide is open when the broadcast arrives.
        VideoNoteMainService service = support.grantAll().start();
        AlertDialog guide = Dependency.getProvider(VideoNoteUserGuider.class).dialog;
        // Set by hand so the test can check that the broadcast clears it.
        VideoAreaStateManager.getInstance().editing = true;
        support.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Idling lets the broadcast reach the service's receiver.
        ServiceTestSupport.idle(500);
        assertFalse(guide.isShowing());
        assertFalse(VideoAreaStateManager.getInstance().editing);

        // "Save and quit" from the note app: the next finished video is marked, the service stays.
        service.onStartCommand(new Intent("com.hihonor.collect.quitsave"), 0, 2);
        // quitsave sets the exchange flag; the asserts then expect the service to keep running.
        assertTrue(NotePadExchangeUtil.enabled);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // "Exit video and save": the service stops.
        service.onStartCommand(new Intent("com.hihonor.collect.exitvideo.save"), 0, 3);
        // exitvideo.save, sent as startId 3, makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
