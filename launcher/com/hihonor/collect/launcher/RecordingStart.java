package com.hihonor.collect.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.R;
import com.hihonor.collect.features.screenrecord.ScreenRecordLimitPowerReceiver;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import app.collect.Dependency;
import app.collect.NotePadExchangeUtil;
import app.screenrecord.EncoderWorker;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorder;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.ScreenRecordingState;
import app.screenrecord.WhiteListManager;
import lanlelia.LanleLiaManager;
import toast.ToastReminderManager;

/**
 * The tool window and the area screen recording, from the start: the device's encoders, storage
 * and microphone, then the user's video app, the bar's buttons, the refusals of the start
 * pre-check, a recording that ends in an MP4 with its poster in the note, and the stop triggers.
 * Runs after the service has started.
 */
public final class RecordingStart {
    private RecordingStart() {
    }

    public static void run(Application app, VideoNoteMainService service) {
        setUpDevice(app);
        LanleLiaManager tool = LanleLiaManager.instance;
        ComponentName player = videoActivity();
        if (tool == null || player == null) {
            print("recording: no tool window or no video app in the white list, nothing to record");
            return;
        }

        // 1. The tool window follows the video: hidden on the app's other pages, shown and lit
        // on a playing video.
        switchTo(app, service, new ComponentName(player.getPackageName(), player.getPackageName() + ".HomeActivity"));
        print("video app home page: tool window " + describe(tool.lanleLiaView));
        switchTo(app, service, player);
        print("video " + player.flattenToShortString() + " plays: tool window " + describe(tool.lanleLiaView));
        save(tool.lanleLiaView, "recording-tool-window.png");

        // 2. The start pre-check refuses with a toast: no area found yet, then a note already at
        // its video count.
        boolean areaFound = ScreenRecordAreaManager.videoAreaFound;
        ScreenRecordAreaManager.videoAreaFound = false;
        tap(tool.lanleLiaView, R.id.video_note_start_record);
        print("start with no video area found: recording " + recording() + ", toast \"" + toast() + "\"");
        clearToast();
        if (areaFound && player.getPackageName().equals(ScreenRecordAreaManager.currentPackage)) {
            ScreenRecordAreaManager.videoAreaFound = true;
        } else {
            findVideoArea(player.getPackageName());
        }
        print("video area " + ScreenRecordAreaManager.getRecordRect().toShortString() + " of "
                + ScreenRecordAreaManager.currentPackage);
        VideoNoteManager notes = VideoNoteManager.getsInstance(app);
        int videos = notes.getVideoCount();
        notes.setVideoCount(VideoNoteManager.MAX_VIDEO_COUNT);
        tap(tool.lanleLiaView, R.id.video_note_start_record);
        print("start with " + VideoNoteManager.MAX_VIDEO_COUNT + " videos in the note: recording " + recording()
                + ", toast \"" + toast() + "\"");
        clearToast();
        notes.setVideoCount(videos);

        // 3. A recording from the bar: start, a timestamp and a screenshot while it runs, stop.
        tap(tool.lanleLiaView, R.id.video_note_start_record);
        answerAreaDialog();
        waitFor(() -> recording() && currentFile() != null, 5000);
        composeWhileRecording(1500);
        print("start: recording " + recording() + " into " + currentFile().getName() + "; the note: "
                + noteCall("insert('video'"));
        print("recording: tool window " + describe(tool.lanleLiaView) + ", time "
                + ((TextView) tool.lanleLiaView.findViewById(R.id.video_note_recording_time)).getText());
        save(tool.lanleLiaView, "recording-tool-window-recording.png");
        View tip = shownTip();
        print("one-time tip: " + (tip == null ? "none"
                : "\"" + ((TextView) tip.findViewById(R.id.pop_text)).getText() + "\""));
        if (tip != null) {
            save(tip, "recording-tool-window-tip.png");
            tip.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            idle(200);
        }
        tap(tool.lanleLiaView, R.id.video_note_timestamp);
        composeWhileRecording(500);
        print("timestamp: the note: " + noteCall("addMarksToVideo"));
        tap(tool.lanleLiaView, R.id.video_note_screen_shot);
        composeWhileRecording(1000);
        print("screenshot: the note: " + noteCall("addMarksToVideo"));
        composeWhileRecording(1500);
        tap(tool.lanleLiaView, R.id.video_note_recording);
        waitForRecorder(RecordingStart::finished, 10000);
        print("stop: recording " + recording() + "; the recording's files, sent to the note:");
        listFiles(NotePadExchangeUtil.pendingTaskFiles.get(NotePadExchangeUtil.lastTimestamp));
        composeWhileRecording(1000);
        awaitStartLit(tool);
        print("the note: " + noteCall("updateVideoById") + "; tool window " + describe(tool.lanleLiaView)
                + ", toast \"" + toast() + "\"");
        clearToast();

        // 4. The stop triggers: each ends a recording with its reason's toast (none for the
        // user's own reasons).
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        stopBy(app, tool, "a phone call", () -> telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086"));
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        stopBy(app, tool, "the screen going off", () -> app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)));
        stopBy(app, tool, "power-save mode", () -> app.sendBroadcast(
                new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE").putExtra("power_mode", 3)));
        File[] grown = new File[1];
        stopBy(app, tool, "the session reaching its size limit", () -> grow(grown[0] = currentFile(), 500L << 20));
        // The user deletes that 500 MB excerpt again.
        grown[0].delete();
        // The notes' videos already take 500 MB: a harmless mistake the pre-check refuses.
        File others = new File(new File(app.getFilesDir(), "videonote"), "other_notes_videos.mp4");
        try {
            grow(others, 500L << 20);
        } catch (IOException e) {
            print("could not make the notes' videos: " + e);
        }
        awaitStartLit(tool);
        tap(tool.lanleLiaView, R.id.video_note_start_record);
        print("start with 500 MB of the notes' videos: recording " + recording() + ", toast \"" + toast() + "\"");
        clearToast();
        others.delete();
        // The PC mode service sends its switch with the permission the receiver asks for.
        shadowOf(app).grantPermissions("com.hihonor.permission.pc.CHANGE_STATUS_BAR");
        stopBy(app, tool, "the PC mode's status-bar switch", () -> app.sendBroadcast(
                new Intent("com.android.server.pc.action.CHANGE_STATUS_BAR")));
        stopBy(app, tool, "the 10-minute countdown", () -> {
            // The countdown runs on the wall clock: its start is moved back 585 s instead of
            // waiting, then past the 600 s, with spoken announcements on.
            AccessibilityManager accessibility = app.getSystemService(AccessibilityManager.class);
            boolean wasEnabled = accessibility.isEnabled();
            int screenReader = Settings.Secure.getInt(app.getContentResolver(), "accessibility_screenreader_enabled", 0);
            shadowOf(accessibility).setEnabled(true);
            Settings.Secure.putInt(app.getContentResolver(), "accessibility_screenreader_enabled", 1);
            waitFor(() -> tool.noteViewManager.lastSavedSeconds != -1L, 3000);
            tool.noteViewManager.lastSavedSeconds = System.currentTimeMillis() - 585_000L;
            idle(1000);
            print("  countdown at " + ((TextView) tool.lanleLiaView.findViewById(R.id.video_note_recording_time)).getText()
                    + ", spoken: " + spoken(accessibility));
            tool.noteViewManager.lastSavedSeconds = System.currentTimeMillis() - 600_000L;
            idle(1000);
            Settings.Secure.putInt(app.getContentResolver(), "accessibility_screenreader_enabled", screenReader);
            shadowOf(accessibility).setEnabled(wasEnabled);
        });
        int[] before = {tool.lanleLiaView.layoutParams.x, tool.lanleLiaView.layoutParams.y};
        stopBy(app, tool, "a rotation", () -> rotate(app, service, Configuration.ORIENTATION_LANDSCAPE));
        print("rotated: tool window " + describe(tool.lanleLiaView) + ", moved from " + before[0] + "," + before[1]
                + " to " + tool.lanleLiaView.layoutParams.x + "," + tool.lanleLiaView.layoutParams.y);
        save(tool.lanleLiaView, "recording-tool-window-rotated.png");
        rotate(app, service, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * The quit button closes the tool with its exit animation and ends the video note (the
     * service is asked to stop). Not part of run, which later steps follow; for the end of a
     * start.
     */
    public static void quit(Application app) {
        LanleLiaManager tool = LanleLiaManager.instance;
        if (tool == null || tool.lanleLiaView == null) {
            return;
        }
        awaitStartLit(tool);
        tap(tool.lanleLiaView, R.id.video_note_quit);
        idle(1000);
        boolean stopAsked = false;
        for (Intent stopped = shadowOf(app).getNextStoppedService(); stopped != null;
                stopped = shadowOf(app).getNextStoppedService()) {
            stopAsked |= stopped.getComponent() != null
                    && VideoNoteMainService.class.getName().equals(stopped.getComponent().getClassName());
        }
        print("quit: tool window alpha " + tool.lanleLiaView.getAlpha() + ", the video note's service asked to stop: "
                + stopAsked);
    }

    /**
     * The tool's one-time tip bubble on screen, or null.
     */
    public static View shownTip() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View text = window.findViewById(R.id.pop_text);
            if (text != null && window.isShown()) {
                return window;
            }
        }
        return null;
    }

    public static String spoken(AccessibilityManager accessibility) {
        StringBuilder said = new StringBuilder();
        for (AccessibilityEvent event : shadowOf(accessibility).getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                said.append(said.length() == 0 ? "" : ", ").append('"').append(event.getText()).append('"');
            }
        }
        return said.length() == 0 ? "nothing" : said.toString();
    }

    /**
     * The device's side: its AVC and AAC encoders, its storage and its microphone.
     */
    public static void setUpDevice(Application app) {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.avc.encoder").setIsEncoder(true).setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setIsEncoder(true).build())
                .build());
        // The codecs hand each input buffer on as their output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // 8 GB of storage with 4 GB free.
        File files = app.getFilesDir();
        ShadowStatFs.registerStats(files, 2_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(new File(files, "videonote"), 2_000_000, 1_000_000, 1_000_000);
        ShadowAudioRecord.setSource(new Microphone());
        print("device: AVC and AAC encoders, 4 GB free, a microphone");
        // Android delivers the system manager's power-mode broadcast to the receiver the manifest
        // declares; Robolectric does not read manifest receivers, so it is registered here.
        Intent powerMode = new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        if (shadowOf(app).getReceiversForIntent(powerMode).isEmpty()) {
            app.registerReceiver(new ScreenRecordLimitPowerReceiver(), new IntentFilter(powerMode.getAction()),
                    Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * A white-listed video app whose player activity the collect list marks as a video page.
     */
    public static ComponentName videoActivity() {
        Map<String, ArrayList<String>> videoApps = WhiteListManager.getInstance().getVideoWhiteList();
        Map<String, Integer> pages = WhiteListManager.getInstance().getCollectList();
        if (videoApps == null || pages == null) {
            return null;
        }
        for (Map.Entry<String, Integer> page : pages.entrySet()) {
            String[] parts = page.getKey().split("#");
            Integer kind = page.getValue();
            if (parts.length == 2 && kind != null && (kind == 2 || kind == 100) && videoApps.containsKey(parts[0])) {
                return new ComponentName(parts[0], parts[1]);
            }
        }
        return null;
    }

    /**
     * The system brings the activity to the front and the service hears of the switch.
     */
    public static void switchTo(Application app, VideoNoteMainService service, ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 7;
        task.topActivity = activity;
        task.baseActivity = activity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        service.updateVideoFaceStatus(false);
        idle(500);
    }

    /**
     * Where the video's own view was not found (the highlight is off), the start asks whether to
     * record the full screen or an adjusted area: the user picks the full screen.
     */
    public static void answerAreaDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog choice = (AlertDialog) dialog;
            Button fullScreen = choice.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (fullScreen != null && fullScreen.getText().toString().equals(
                    choice.getContext().getString(R.string.record_fullscreen))) {
                print("the area choice: \"" + fullScreen.getText() + "\" or \""
                        + choice.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"; the user records the full screen");
                fullScreen.performClick();
                idle(100);
            }
        }
    }

    /**
     * When the accessibility service has not found it yet: the video view's bounds become the
     * record area, as VideoAccessibilityService sets them when it finds the player's view in the
     * app's window.
     */
    public static void findVideoArea(String packageName) {
        ScreenRecordAreaManager.setVideoAreaWithRect(0, 60, 320, 180);
        ScreenRecordAreaManager.currentPackage = packageName;
        ScreenRecordAreaManager.videoAreaFound = true;
        ScreenRecordAreaManager.setHighlightVisible(true);
        WhiteListManager.getInstance().bindingDone = false;
    }

    interface Trigger {
        void fire() throws IOException;
    }

    /**
     * Starts a recording from the bar, fires the trigger once it records, and reports how it
     * ended.
     */
    static void stopBy(Application app, LanleLiaManager tool, String what, Trigger trigger) {
        // The note takes the last recording in (FinishRecordingTask) before the next one starts.
        waitFor(RecordingStart::finished, 5000);
        composeWhileRecording(1000);
        awaitStartLit(tool);
        tap(tool.lanleLiaView, R.id.video_note_start_record);
        answerAreaDialog();
        if (!waitFor(() -> recording() && currentFile() != null, 5000)) {
            print("stop by " + what + ": the recording did not start, toast \"" + toast() + "\"");
            clearToast();
            return;
        }
        composeWhileRecording(1200);
        try {
            trigger.fire();
        } catch (IOException e) {
            print("stop by " + what + ": " + e);
        }
        boolean ended = waitFor(RecordingStart::finished, 10000);
        idle(300);
        print("stop by " + what + ": " + (ended ? "recording ended" : "still recording") + ", toast \"" + toast()
                + "\", tool window " + describe(tool.lanleLiaView));
        clearToast();
    }

    public static void rotate(Application app, VideoNoteMainService service, int orientation) {
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = orientation;
        int rotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        org.robolectric.RuntimeEnvironment.setQualifiers(
                orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        idle(1000);
    }

    /**
     * Makes the file as long as the size, as a long recording would have.
     */
    public static void grow(File file, long size) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
    }

    /**
     * The start button comes back when the note has taken the last recording in (message 2), or
     * after the lifecycle's 30 s fallback (message 1).
     */
    public static boolean awaitStartLit(LanleLiaManager tool) {
        for (int i = 0; i < 40 && !startLit(tool); i++) {
            idle(i < 10 ? 100 : 1000);
            sleep(20);
        }
        return startLit(tool);
    }

    public static boolean startLit(LanleLiaManager tool) {
        return tool.lanleLiaView.findViewById(R.id.video_note_start_record).isEnabled();
    }

    public static boolean recording() {
        return ScreenRecorderModel.getInstance().state instanceof ScreenRecordingState;
    }

    public static boolean finished() {
        return !recording() && ScreenRecorder.instance == null;
    }

    public static File currentFile() {
        ScreenRecorder recorder = ScreenRecorder.instance;
        return recorder == null ? null : recorder.videoFile;
    }

    /**
     * While recording, the screen is composed into the recorder's display as it changes, as the
     * system's compositor does.
     */
    public static void composeWhileRecording(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (recording() && EncoderWorker.binder != null) {
                SurfaceControlEx.composeFrame(EncoderWorker.binder);
            }
            idle(150);
            sleep(150);
        }
    }

    /**
     * The editor's last page call of the given kind, as the editor logs it (Robolectric runs no
     * page script): what the note did with the bundle it got.
     */
    public static String noteCall(String call) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("CollectNoteRecoding:=>" + call)) {
                found = item.msg.substring("CollectNoteRecoding:=>".length());
            }
        }
        if (found == null) {
            return "nothing";
        }
        return found.length() > 150 ? found.substring(0, 150) + "..." : found;
    }

    /**
     * The files of a finished recording (its task's files): the videos, their posters and the PCM
     * copy; the first poster is saved as target/recording-poster.png.
     */
    static void listFiles(String[] paths) {
        if (paths == null) {
            print("  none");
            return;
        }
        boolean saved = false;
        for (String path : paths) {
            File file = new File(path);
            String where = file.getParentFile() == null ? "" : file.getParentFile().getName() + "/";
            print("  " + where + file.getName() + " " + file.length() + " bytes");
            if (!saved && path.endsWith("_snap.jpg")) {
                saved = true;
                try (FileOutputStream out = new FileOutputStream(new File("target", "recording-poster.png"))) {
                    byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
                    Bitmap poster = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    poster.compress(Bitmap.CompressFormat.PNG, 100, out);
                    print("  saved target/recording-poster.png (the poster, " + poster.getWidth() + "x"
                            + poster.getHeight() + ")");
                } catch (IOException | RuntimeException e) {
                    print("  could not save the poster: " + e);
                }
            }
        }
    }

    public static String toast() {
        ToastReminderManager toasts = Dependency.getProvider(ToastReminderManager.class);
        if (toasts == null || !toasts.showing || toasts.toastView == null) {
            return "";
        }
        TextView text = toasts.toastView.findViewById(R.id.toast_text);
        return text == null ? "" : String.valueOf(text.getText());
    }

    public static void clearToast() {
        idle(4000);
    }

    static String describe(LanleLiaView view) {
        if (view == null) {
            return "no view";
        }
        View start = view.findViewById(R.id.video_note_start_record);
        return (view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "gone" : "hidden")
                + (view.isAttachedToWindow() ? "" : " (no window)") + " " + view.getWidth() + "x" + view.getHeight()
                + ", start button " + (start == null ? "none" : start.isEnabled() ? "lit" : "greyed");
    }

    /**
     * A finger's tap on the bar's button: down and up at its centre.
     */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(100);
    }

    /**
     * The device's microphone: a 440 Hz tone, delivered at the rate it is recorded (16-bit mono,
     * 48 kHz), so a read waits for its samples as on a device.
     */
    public static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        static final int RATE = 48000;
        long started = -1L;
        long samples;

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            if (started < 0) {
                started = System.nanoTime();
            }
            int count = size / 2;
            long due = (samples + count) * 1_000_000_000L / RATE - (System.nanoTime() - started);
            if (due > 0) {
                sleep(due / 1_000_000L);
            }
            for (int i = 0; i < count; i++, samples++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / RATE));
                data[offset + 2 * i] = (byte) value;
                data[offset + 2 * i + 1] = (byte) (value >> 8);
            }
            return count * 2;
        }
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Lets the main looper and the recorder's threads run until the condition holds, or the time
     * (real milliseconds) is up.
     */
    public static boolean waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.met()) {
                return true;
            }
            idle(20);
            sleep(20);
        }
        return condition.met();
    }

    /**
     * Waits for the recorder's own threads only: the main looper does not run meanwhile, so what
     * the recording ends in can be looked at before the app's main thread acts on it.
     */
    public static boolean waitForRecorder(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.met()) {
                return true;
            }
            sleep(20);
        }
        return condition.met();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void save(View view, String name) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            print("  " + name + ": nothing to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    static void save(Bitmap bitmap, String name) {
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            print("  saved " + file);
        } catch (IOException e) {
            print("  could not save " + file + ": " + e);
        }
    }

    static void print(String line) {
        System.out.println("[start] " + line);
    }
}
