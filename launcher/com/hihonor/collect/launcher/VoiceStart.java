/*
 * The voice-to-text job from the start: a finished recording's voice becomes text in its video
 * element of the float window's note, through the cloud speech recognizer. The launcher does what
 * the device and the cloud would: it runs the cloud's stand-in (token gateway and recognizer) on
 * this machine and points the voicekit_settings access_url setting at it, reports the network as
 * online, gives the recorded video's audio track to the device's extractor (Robolectric's extractor
 * and codec are the device's decoder here), and sends the editor the recorder's start and finish
 * bundles. Then it runs one harmless mistake: the gateway issues tokens that have expired by the
 * time the recognizer sees them. The page's WebView runs no JavaScript here, so the start prints
 * the voice text the page is given rather than a picture of it.
 */
package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.print;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.intelligent.cloud.VoiceCloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.collect.NotePadExchangeUtil;
import app.note.edit.NotePadBundleSender;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

public final class VoiceStart {
    private static final int SAMPLE_RATE = 48000;

    private static final Pattern CONTENT = Pattern.compile("\"content\":\"([^\"]*)\"");

    private VoiceStart() {
    }

    public static void run(Application app, VideoNoteMainService service) {
        if (!(NotePadExchangeUtil.exchangeCallback instanceof NotePadBundleSender)) {
            print("voice: no float window note to record into; skipped");
            return;
        }
        NotePadBundleSender sender = (NotePadBundleSender) NotePadExchangeUtil.exchangeCallback;
        // The device is online.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        try {
            try (VoiceCloudServer cloud = startCloud(app, 600_000L)) {
                print("voice: the cloud stand-in (token gateway and speech recognizer) listens at " + cloud.getUrl()
                        + "; the access_url setting points there");
                record(app, sender, "voice-start-1", 440);
            }
            try (VoiceCloudServer cloud = startCloud(app, 0L)) {
                print("voice: a mistake: the gateway at " + cloud.getUrl()
                        + " now issues tokens that have expired when the recognizer gets them");
                record(app, sender, "voice-start-2", 660);
                for (HiViewEx.HiEventEx event : HiViewEx.getReportedEvents()) {
                    if (event.id == 990710693) {
                        print("voice: reported the recognizer error (event 693) " + event.content);
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            print("voice: " + e);
        }
        app.getSharedPreferences("voicekit_settings", Context.MODE_PRIVATE).edit().remove("access_url").commit();
    }

    private static VoiceCloudServer startCloud(Application app, long tokenLifetimeMillis) throws IOException {
        VoiceCloudServer cloud = new VoiceCloudServer(tokenLifetimeMillis);
        app.getSharedPreferences("voicekit_settings", Context.MODE_PRIVATE).edit()
                .putString("access_url", cloud.getUrl()).commit();
        return cloud;
    }

    /**
     * Records 4 s of a tone into a video as the recorder does (mono AAC at 48 kHz, which the
     * device's extractor gives back decoded), and prints the voice text the page gets for it.
     */
    private static void record(Application app, NotePadBundleSender sender, String videoId, int hertz)
            throws IOException, InterruptedException {
        byte[] pcm = new byte[4 * SAMPLE_RATE * 2];
        for (int i = 0; i < 4 * SAMPLE_RATE; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE) * 12000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        File dir = new File(app.getFilesDir(), "videonote");
        dir.mkdirs();
        File video = new File(dir, videoId + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(pcm);
        }
        ArrayList<File> files = new ArrayList<>();
        files.add(video);
        ArrayList<String> videoList = new ArrayList<>();
        NotePadExchangeUtil.grantFileUris(files, videoList, app);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.parse(videoList.get(0)), null), format, pcm);
        print("voice: the recorder starts and finishes " + videoId + ": 4.0 s of a " + hertz
                + " Hz tone, mono at 48 kHz, " + videoList.get(0));

        Bundle start = new Bundle();
        start.putString("method", "screen_record_start");
        start.putString("videoId", videoId);
        sender.send(start);
        waitForLog("CollectNoteRecoding:=>insert('video', [{\"id\":\"" + videoId + "\"");
        Bundle finish = new Bundle();
        finish.putString("method", "screen_record_finish");
        finish.putString("videoId", videoId);
        finish.putLong("taskId", System.currentTimeMillis());
        finish.putBoolean("isVideoAvailable", true);
        finish.putStringArrayList("videoList", videoList);
        finish.putStringArrayList("videoPosterList", new ArrayList<>());
        finish.putString("audioPcmFile", "");
        sender.send(finish);
        String prefix = "CollectNoteRecoding:=>updateVideoById('" + videoId + "', ";
        boolean ended = waitForLog(prefix + "{\"recording\":false,\"voiceTransfering\":false}");
        String text = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
            Matcher matcher = CONTENT.matcher(item.msg);
            if (item.msg.startsWith(prefix) && matcher.find() && !matcher.group(1).equals(text)) {
                text = matcher.group(1);
                print("voice: the page gets the voice text of " + videoId + ": \"" + text + "\"");
            }
        }
        print("voice: " + videoId + (ended ? " transfer ended" : " transfer did not end in 60 s")
                + (text == null ? " without text" : " holding \"" + text + "\""));
    }

    private static boolean waitForLog(String line) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
                if (item.msg.startsWith(line)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
