package app.screenrecord;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.R;
import com.hihonor.collect.features.screenrecord.ScreenRecordLimitPowerReceiver;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;


import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import com.hihonor.collect.service.ServiceTestSupport;

import app.collect.Dependency;
import lanlelia.LanleLiaManager;
import toast.ToastReminderManager;

/**
 * The recording tests' device and user: the service started as a calling app starts it, a
 * white-listed video playing with its area found, the bar's taps, and the process-wide state the
 * recording leaves, cleared between tests since they share one process.
 */
public final class RecordingTestSupport {
    public static final String VIDEO_APP = "com.example.videoplayer";
    public static final ComponentName PLAYER = new ComponentName(VIDEO_APP, VIDEO_APP + ".PlayerActivity");
    public static final ComponentName HOME = new ComponentName(VIDEO_APP, VIDEO_APP + ".HomeActivity");

    public final Application application = RuntimeEnvironment.getApplication();
    public ServiceController<VideoNoteMainService> controller;
    public VideoNoteMainService service;

    public RecordingTestSupport() {
        ServiceTestSupport.reset();
    }

    /**
     * Starts the service with the device's encoders, storage and microphone; the collect center
     * answers with one video app whose player page is a video page.
     */
    public VideoNoteMainService start() {
        ShadowLog.clear();
        // A fresh install: the process keeps the preferences of earlier tests.
        PreferenceManager.getDefaultSharedPreferences(application).edit().clear().commit();
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        setUpDevice(application);
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent intent = new Intent().setComponent(new ComponentName(application, VideoNoteMainService.class))
                .putExtra("collect_data", data);
        controller = Robolectric.buildService(VideoNoteMainService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        idle(1000);
        WhiteListManager whiteList = WhiteListManager.getInstance();
        whiteList.videoWhiteList = new HashMap<>();
        whiteList.videoWhiteList.put(VIDEO_APP, new ArrayList<>());
        whiteList.collectList = new HashMap<>();
        whiteList.collectList.put(VIDEO_APP + "#" + PLAYER.getClassName(), 2);
        whiteList.bindingDone = true;
        return service;
    }

    /**
     * The device's side: its AVC and AAC encoders, its storage and its microphone.
     */
    private static void setUpDevice(Application app) {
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
        // Android delivers the system manager's power-mode broadcast to the receiver the manifest
        // declares; Robolectric does not read manifest receivers, so it is registered here.
        Intent powerMode = new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        if (shadowOf(app).getReceiversForIntent(powerMode).isEmpty()) {
            app.registerReceiver(new ScreenRecordLimitPowerReceiver(), new IntentFilter(powerMode.getAction()),
                    Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * The user opens the video app and a video plays in it; its area is found.
     */
    public LanleLiaManager playVideo() {
        switchTo(HOME);
        switchTo(PLAYER);
        findVideoArea(VIDEO_APP);
        return LanleLiaManager.instance;
    }

    /**
     * The system brings the activity to the front and the service hears of the switch.
     */
    public void switchTo(ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 7;
        task.topActivity = activity;
        task.baseActivity = activity;
        shadowOf(application.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        service.updateVideoFaceStatus(false);
        idle(500);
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

    public LanleLiaView bar() {
        return LanleLiaManager.instance.lanleLiaView;
    }

    /**
     * A finger's tap on the bar's button: down and up at its centre.
     */
    public void tap(int id) {
        View view = bar().findViewById(id);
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
     * Taps start on the bar and waits until the recorder writes its first file.
     */
    public boolean startRecording() {
        waitFor(RecordingTestSupport::finished, 5000);
        awaitStartLit(LanleLiaManager.instance);
        tap(R.id.video_note_start_record);
        return waitFor(() -> recording() && currentFile() != null, 8000);
    }

    /**
     * Waits until the recording has ended and the note has taken it in.
     */
    public boolean awaitEnd() {
        boolean ended = waitFor(RecordingTestSupport::finished, 15000);
        composeWhileRecording(800);
        return ended;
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

    private static boolean startLit(LanleLiaManager tool) {
        return tool.lanleLiaView.findViewById(R.id.video_note_start_record).isEnabled();
    }

    /**
     * Runs the test in a zone half an hour off UTC (which must not shift a countdown's time), then
     * puts the default zone back.
     */
    public static void inZoneHalfAnHourOffUtc(Runnable test) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            test.run();
        } finally {
            TimeZone.setDefault(zone);
        }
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
     * Makes the file as long as the size, as a long recording would have.
     */
    public static void grow(File file, long size) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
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
     * Lets the main looper and the recorder's threads run until the condition holds, or the time
     * (real milliseconds) is up.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(20);
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Waits for the recorder's own threads only: the main looper does not run meanwhile, so what
     * the recording ends in can be looked at before the app's main thread acts on it.
     */
    public static boolean waitForRecorder(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public File videoDir() {
        return new File(application.getFilesDir(), "videonote");
    }

    /**
     * Whether the note editor was handed a bundle with the method (its own log line).
     */
    public static boolean noteGot(String method) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("handleVideoDisplay method: " + method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system destroys the service once any recording has ended; the state is cleared.
     */
    public void tearDown() {
        if (!finished()) {
            ScreenRecordAreaManager.stopCurrentState();
            waitFor(RecordingTestSupport::finished, 15000);
        }
        if (controller != null) {
            controller.destroy();
            idle(500);
        }
        ServiceTestSupport.reset();
    }

    /**
     * The device's microphone: a 440 Hz tone, delivered at the rate it is recorded (16-bit mono,
     * 48 kHz), so a read waits for its samples as on a device.
     */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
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
}
