package app.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hihonor.collect.R;
import com.hihonor.collect.service.ServiceTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import app.collect.NotePadExchangeUtil;

/**
 * Area recording as the bar starts it: the state machine, the AVC and AAC encoders into the
 * muxer, a new file every 98 MiB, one poster per file, the PCM copy, and the finish bundle the
 * note editor takes in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMedia.SurfaceCodec.class, DeviceMedia.FrameRetriever.class})
public class ScreenRecorderRecordingTest {
    private RecordingTestSupport support;

    @Before
    public void setUp() {
        support = new RecordingTestSupport();
        support.start();
        support.playVideo();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void aRecordingFromTheBarEndsAsAnMp4WithItsPosterInTheNote() throws Exception {
        // Every bundle of the bar reaches the note editor: a screenshot before the recording, its
        // start, a timestamp in it, and its finish below.
        support.tap(R.id.video_note_screen_shot);
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.noteGot("snapshot_image"), 3000));
        assertTrue(support.startRecording());
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.noteGot("screen_record_start"), 3000));
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.currentFile().length() > 0, 5000));
        RecordingTestSupport.composeWhileRecording(1000);
        support.tap(R.id.video_note_timestamp);
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.noteGot("screen_record_timestamp"), 3000));
        support.tap(R.id.video_note_recording);
        // The recording's files, as it ends and before the note has them: the video, its poster
        // and the microphone's PCM copy, kept for the note's answer.
        assertTrue(RecordingTestSupport.waitForRecorder(RecordingTestSupport::finished, 15000));
        String[] files = NotePadExchangeUtil.pendingTaskFiles.get(NotePadExchangeUtil.lastTimestamp);
        assertNotNull(files);
        List<String> paths = Arrays.asList(files);
        assertEquals(3, paths.size());
        File video = new File(paths.get(0));
        File poster = new File(paths.get(1));
        File pcm = new File(paths.get(2));
        assertEquals(support.videoDir(), video.getParentFile());
        assertTrue(video.getName().endsWith("_1.mp4") && video.length() > 0);
        assertTrue(poster.getName().endsWith("_snap.jpg"));
        assertTrue(pcm.getName().endsWith(".pcm") && pcm.length() > 0);
        // The copy is 16 kHz audio, the rate the note's voice task takes it at: the microphone's
        // 440 Hz tone crosses zero about 880 times in each 16000 samples.
        byte[] audio = Files.readAllBytes(pcm.toPath());
        int crossings = 0;
        for (int i = 2; i + 1 < audio.length; i += 2) {
            crossings += (short) ((audio[i + 1] << 8) | (audio[i] & 0xff)) >= 0
                    != (short) ((audio[i - 1] << 8) | (audio[i - 2] & 0xff)) >= 0 ? 1 : 0;
        }
        assertEquals(880.0, crossings * 16000.0 / (audio.length / 2), 40.0);
        // The poster is the video's first frame, at the recording's size.
        byte[] jpeg = Files.readAllBytes(poster.toPath());
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1280, frame.getWidth());
        assertEquals(720, frame.getHeight());
        // The finish bundle goes to the editor; stopped by the user: no toast.
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.noteGot("screen_record_finish"), 3000));
        assertEquals("", RecordingTestSupport.toast());
        // The note's result ends the task; the note links the files, so they stay.
        long taskId = NotePadExchangeUtil.lastTimestamp;
        assertTrue(RecordingTestSupport.waitFor(() -> !NotePadExchangeUtil.pendingTaskFiles.containsKey(taskId), 3000));
        assertTrue(video.exists() && poster.exists());
    }

    @Test
    public void aLongRecordingGoesOnInANewFileEvery98MiB() throws Exception {
        assertTrue(support.startRecording());
        File first = RecordingTestSupport.currentFile();
        // Frames are kept once the muxer has started, with both tracks.
        assertTrue(RecordingTestSupport.waitFor(() -> first.length() > 0, 5000));
        RecordingTestSupport.composeWhileRecording(800);
        RecordingTestSupport.grow(first, 102760448L);
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.currentFile() != null
                && RecordingTestSupport.currentFile().getName().endsWith("_2.mp4"), 5000));
        RecordingTestSupport.composeWhileRecording(800);
        assertTrue(RecordingTestSupport.recording());
        support.tap(R.id.video_note_recording);
        assertTrue(RecordingTestSupport.waitForRecorder(RecordingTestSupport::finished, 15000));

        List<String> paths = Arrays.asList(NotePadExchangeUtil.pendingTaskFiles.get(NotePadExchangeUtil.lastTimestamp));
        long videos = paths.stream().filter(path -> path.endsWith(".mp4")).count();
        long posters = paths.stream().filter(path -> path.endsWith("_snap.jpg")).count();
        assertEquals(2, videos);
        assertEquals(2, posters);
        assertTrue(new File(first.getPath().replace("_1.mp4", "_2.mp4")).length() > 0);
        assertTrue(support.awaitEnd());
    }

    @Test
    public void withNoRoomForTheFileTheStartEndsWithTheStorageToast() {
        for (String dir : new String[]{support.application.getFilesDir().getPath(), support.videoDir().getPath()}) {
            ShadowStatFs.registerStats(dir, 100, 10, 10);
        }
        support.tap(R.id.video_note_start_record);
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.finished()
                && ScreenRecorderModel.getInstance().state instanceof StoppingState, 8000));
        ServiceTestSupport.idle(300);
        assertFalse(RecordingTestSupport.recording());
        assertEquals(support.application.getString(R.string.storageFull_changeto_sdcard_new),
                RecordingTestSupport.toast());
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.noteGot("screen_record_finish"), 3000));
        assertFalse(ScreenRecordAreaManager.getInstance().receiversRegistered);
    }
}
