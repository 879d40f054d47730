package app.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.hihonor.collect.R;
import com.hihonor.collect.launcher.RecordingStart;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import com.hihonor.collect.service.ServiceTestSupport;

import lanlelia.LanleLiaManager;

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
        RecordingStart.setUpDevice(application);
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent intent = new Intent().setComponent(new ComponentName(application, VideoNoteMainService.class))
                .putExtra("collect_data", data);
        controller = Robolectric.buildService(VideoNoteMainService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        RecordingStart.idle(1000);
        WhiteListManager whiteList = WhiteListManager.getInstance();
        whiteList.videoWhiteList = new HashMap<>();
        whiteList.videoWhiteList.put(VIDEO_APP, new ArrayList<>());
        whiteList.collectList = new HashMap<>();
        whiteList.collectList.put(VIDEO_APP + "#" + PLAYER.getClassName(), 2);
        whiteList.bindingDone = true;
        return service;
    }

    /**
     * The user opens the video app and a video plays in it; its area is found.
     */
    public LanleLiaManager playVideo() {
        RecordingStart.switchTo(application, service, HOME);
        RecordingStart.switchTo(application, service, PLAYER);
        RecordingStart.findVideoArea(VIDEO_APP);
        return LanleLiaManager.instance;
    }

    public LanleLiaView bar() {
        return LanleLiaManager.instance.lanleLiaView;
    }

    public void tap(int id) {
        RecordingStart.tap(bar(), id);
    }

    /**
     * Taps start on the bar and waits until the recorder writes its first file.
     */
    public boolean startRecording() {
        RecordingStart.waitFor(RecordingStart::finished, 5000);
        RecordingStart.awaitStartLit(LanleLiaManager.instance);
        tap(R.id.video_note_start_record);
        return RecordingStart.waitFor(() -> RecordingStart.recording() && RecordingStart.currentFile() != null, 8000);
    }

    /**
     * Waits until the recording has ended and the note has taken it in.
     */
    public boolean awaitEnd() {
        boolean ended = RecordingStart.waitFor(RecordingStart::finished, 15000);
        RecordingStart.composeWhileRecording(800);
        return ended;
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
        if (!RecordingStart.finished()) {
            ScreenRecordAreaManager.stopCurrentState();
            RecordingStart.waitFor(RecordingStart::finished, 15000);
        }
        if (controller != null) {
            controller.destroy();
            RecordingStart.idle(500);
        }
        ServiceTestSupport.reset();
    }
}
