package app.note.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.collect.R;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;
import com.hihonor.intelligent.cloud.VoiceCloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.collect.NotePadExchangeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

/**
 * A finished recording's voice becomes text in its video element: the float window's editor gets
 * the recorder's screen_record_finish bundle, decodes the video's audio track (Robolectric's
 * extractor and codec stand for the device's), resamples it to 16 kHz and streams it to the cloud
 * recognizer, whose stand-in on this machine describes the audio it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoNoteEditorVoiceTest {
    private static final int SAMPLE_RATE = 32000;

    private Application app;

    private VoiceCloudServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device is online.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The float window's editor registers itself for the recorder's bundles.
        new VideoNoteEditor(LayoutInflater.from(app).inflate(R.layout.float_window_layout, null), null, app, 0);
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void recordingVoiceBecomesTextInItsVideoElement() throws Exception {
        startCloud(600_000L);

        List<String> updates = record("voice-1", false);

        // Partial results while the audio streams, then the final text, then the end of the transfer.
        String last = updates.get(updates.size() - 1);
        assertEquals("{\"recording\":false,\"voiceTransfering\":false}", last);
        String text = updates.get(updates.size() - 2);
        assertTrue(text, text.contains("\"voiceTransfering\":true"));
        assertTrue(text, text.contains("\"content\":\"4.0 seconds of sound at about 440 Hz.\""));
        // The 5-second slice the fallback recognises was resampled from the probed rate: 4 s at 16 kHz.
        assertEquals(4 * 16000 * 2, new File(app.getCacheDir(), "resampleFile_voice-1_0.pcm").length());
    }

    @Test
    public void refusedTokenEndsTheTransferWithoutText() throws Exception {
        // The gateway's tokens have expired by the time the recognizer sees them; the recording's
        // 16 kHz copy leaves the fallback no slices to try.
        startCloud(0L);

        List<String> updates = record("voice-2", true);

        assertEquals(1, updates.size());
        assertEquals("{\"recording\":false,\"voiceTransfering\":false}", updates.get(0));
        // The recognizer's transport error (1) is reported.
        boolean reported = false;
        for (HiViewEx.HiEventEx event : HiViewEx.getReportedEvents()) {
            reported |= event.id == 990710693 && "{reason:1}".equals(event.content);
        }
        assertTrue(reported);
    }

    @Test
    public void aRecordingWithoutSoundEndsTheTransferWithoutText() throws Exception {
        startCloud(600_000L);

        // The video has no audio track: there is no voice to turn into text.
        List<String> updates = record("voice-3", false, false);

        assertEquals(1, updates.size());
        assertEquals("{\"recording\":false,\"voiceTransfering\":false}", updates.get(0));
    }

    private void startCloud(long tokenLifetimeMillis) throws IOException {
        server = new VoiceCloudServer(tokenLifetimeMillis);
        app.getSharedPreferences("voicekit_settings", Context.MODE_PRIVATE).edit()
                .putString("access_url", server.getUrl()).commit();
    }

    /**
     * Records 4 s of a 440 Hz tone as the recorder does (with its 16 kHz PCM copy or without),
     * and returns the voice updates the page gets for the video, up to the end of the transfer.
     */
    private List<String> record(String videoId, boolean pcmCopy) throws Exception {
        return record(videoId, pcmCopy, true);
    }

    /**
     * As above; without sound the video's one track is a video track.
     */
    private List<String> record(String videoId, boolean pcmCopy, boolean sound) throws Exception {
        File dir = new File(app.getFilesDir(), "videonote");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File video = new File(dir, videoId + ".mp4");
        byte[] pcm = tone(video, SAMPLE_RATE);
        File copy = new File(dir, videoId + ".pcm");
        if (pcmCopy) {
            tone(copy, 16000);
        }
        ArrayList<String> videoList = new ArrayList<>();
        videoList.add(Uri.fromFile(video).toString());
        MediaFormat format = sound ? MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1)
                : MediaFormat.createVideoFormat("video/avc", 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.parse(videoList.get(0)), null), format, pcm);

        NotePadBundleSender sender = (NotePadBundleSender) NotePadExchangeUtil.exchangeCallback;
        Bundle start = new Bundle();
        start.putString("method", "screen_record_start");
        start.putString("videoId", videoId);
        sender.send(start);
        Bundle finish = new Bundle();
        finish.putString("method", "screen_record_finish");
        finish.putString("videoId", videoId);
        finish.putBoolean("isVideoAvailable", true);
        finish.putStringArrayList("videoList", videoList);
        finish.putStringArrayList("videoPosterList", new ArrayList<>());
        finish.putString("audioPcmFile", pcmCopy ? Uri.fromFile(copy).toString() : "");
        waitForLog("CollectNoteRecoding:=>insert('video', [{\"id\":\"" + videoId + "\"");
        sender.send(finish);
        String prefix = "CollectNoteRecoding:=>updateVideoById('" + videoId + "', ";
        waitForLog(prefix + "{\"recording\":false,\"voiceTransfering\":false}");
        // Without sound the transfer ends before the finish has run its own posts (after its 300 ms
        // hold); they run here, so none is left for a later test.
        for (int i = 0; i < 600 && !VideoRecorderUtils.getCurrentRecordingVideoId().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> updates = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
            if (item.msg.startsWith(prefix) && item.msg.contains("\"voiceTransfering\":")
                    && !item.msg.contains("\"url\"")) {
                updates.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return updates;
    }

    private static byte[] tone(File file, int rate) throws IOException {
        byte[] pcm = new byte[4 * rate * 2];
        for (int i = 0; i < 4 * rate; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 12000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        return pcm;
    }

    /**
     * Runs the main looper while the background work goes on, until the app logs the line.
     */
    private void waitForLog(String line) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
                if (item.msg.startsWith(line)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not logged: " + line);
    }
}
