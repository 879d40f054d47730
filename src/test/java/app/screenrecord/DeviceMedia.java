package app.screenrecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's media parts that Robolectric's shadows leave out, for the recording: an encoder's
 * input surface and the frame a retriever reads back from a recorded file.
 *
 * On a device the compositor draws the screen into the surface a video encoder gives
 * (createInputSurface), and the encoder compresses each frame. Robolectric's codec has no input
 * surface, so here the surface draws into a frame-sized bitmap: each frame posted to it is
 * compressed to a JPEG and handed to the codec as an input buffer, and the codec (ShadowMediaCodec
 * with the CodecConfig the tests register) passes it on to its output, which the muxer writes to
 * the file.
 * Robolectric's retriever answers only what it is given, and has no getFrameAtIndex; here it reads
 * the recorded file itself: its frames are the JPEGs the encoder wrote, so the metadata (has
 * video, frame count, size) and the frames at an index come from the file. Durations are not
 * kept: Robolectric's muxer writes the samples without their times.
 *
 * Registered by a test's @Config(shadows = ...).
 */
public final class DeviceMedia {
    private DeviceMedia() {
    }

    /**
     * A codec whose createInputSurface gives a surface frames can be drawn into.
     */
    @Implements(MediaCodec.class)
    public static class SurfaceCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            MediaFormat format = codec.getInputFormat();
            return new InputSurface(this, format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /**
         * Compresses the frame drawn into the input surface and hands it to the codec, stamped
         * with the time it was drawn.
         */
        void encode(Bitmap frame) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            try {
                queue(jpeg.toByteArray(), 0);
            } catch (IllegalStateException e) {
                // The codec was stopped while the frame was drawn: the frame is dropped.
            }
        }

        private synchronized void queue(byte[] data, int flags) {
            int index = codec.dequeueInputBuffer(100_000L);
            if (index < 0) {
                return;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(data);
            codec.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000L, flags);
        }
    }

    /**
     * The encoder's input surface: a canvas over a frame-sized bitmap, which goes to the encoder
     * when it is posted.
     */
    static final class InputSurface extends Surface {
        private final SurfaceCodec encoder;
        private final int width;
        private final int height;
        private Bitmap frame;

        InputSurface(SurfaceCodec encoder, int width, int height) {
            this.encoder = encoder;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public synchronized Canvas lockCanvas(Rect inOutDirty) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas(null);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            if (frame != null) {
                encoder.encode(frame);
                frame = null;
            }
        }
    }

    /**
     * A retriever that reads the frames of a recorded file.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameRetriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String given = super.extractMetadata(keyCode);
            if (given != null || path == null) {
                return given;
            }
            List<int[]> frames = frames(read(path));
            if (frames.isEmpty()) {
                return null;
            }
            switch (keyCode) {
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return "yes";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT:
                    return String.valueOf(frames.size());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return String.valueOf(frames.get(0)[2]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return String.valueOf(frames.get(0)[3]);
                default:
                    return null;
            }
        }

        @Implementation
        protected List<Bitmap> _getFrameAtIndex(int frameIndex, int numFrames, MediaMetadataRetriever.BitmapParams params) {
            byte[] data = read(path);
            List<int[]> frames = frames(data);
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = frameIndex; i < frameIndex + numFrames && i < frames.size(); i++) {
                int[] frame = frames.get(i);
                bitmaps.add(BitmapFactory.decodeByteArray(data, frame[0], frame[1]));
            }
            return bitmaps;
        }

        /**
         * The file's first 32 MiB, where a recording's first frames are.
         */
        private static byte[] read(String path) {
            try (java.io.InputStream in = new java.io.FileInputStream(path)) {
                return in.readNBytes(32 << 20);
            } catch (IOException | RuntimeException e) {
                return new byte[0];
            }
        }

        /**
         * Offset, length, width and height of each JPEG frame in the data, in order.
         */
        private static List<int[]> frames(byte[] data) {
            List<int[]> frames = new ArrayList<>();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            int at = 0;
            while (at + 3 < data.length) {
                if ((data[at] & 0xff) != 0xff || (data[at + 1] & 0xff) != 0xd8 || (data[at + 2] & 0xff) != 0xff) {
                    at++;
                    continue;
                }
                int end = at + 2;
                while (end + 1 < data.length && !((data[end] & 0xff) == 0xff && (data[end + 1] & 0xff) == 0xd9)) {
                    end++;
                }
                int length = Math.min(end + 2, data.length) - at;
                bounds.outWidth = -1;
                BitmapFactory.decodeByteArray(data, at, length, bounds);
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    frames.add(new int[]{at, length, bounds.outWidth, bounds.outHeight});
                    at += length;
                } else {
                    at++;
                }
            }
            return frames;
        }
    }
}
