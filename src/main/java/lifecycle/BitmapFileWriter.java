/*
 * Writes a captured Bitmap as a JPEG file in the video-note directory and reports the outcome
 * through a callback. On success the callback receives the file path. It receives null when the
 * bitmap is null, the file cannot be opened or compression fails. The bitmap is recycled after any
 * write attempt, so it cannot be used afterwards.
 */
package lifecycle;

import android.graphics.Bitmap;

import app.common.CommonUtils;
import app.device.NotesUtils;

import videonote.util.VideoNoteUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

public final class BitmapFileWriter implements Consumer {
    public final CollectLifeCycleManager owner;
    /**
     * Either value gives a .jpg name; false only adds an _image suffix before the extension, and
     * the content is JPEG in both cases.
     */
    public final boolean jpeg;
    public final Consumer callback;

    @Override
    public final void accept(Object obj1) {
        CollectLifeCycleManager collectLifeCycleManager = this.owner;
        boolean z = this.jpeg;
        Consumer consumer = this.callback;
        Bitmap bitmap = (Bitmap) obj1;
        if (bitmap != null) {
            // Names follow random_width_height_millis; e.g. a 1080 by 2340 bitmap gives
            // name_1080_2340_T.jpg, T being the current time in milliseconds.
            // CollectCallbackConsumer later takes the text before the first underscore as the
            // video id.
            StringBuffer stringBuffer = new StringBuffer(NotesUtils.generateRandomName());
            stringBuffer.append("_");
            stringBuffer.append(bitmap.getWidth());
            stringBuffer.append("_");
            stringBuffer.append(bitmap.getHeight());
            stringBuffer.append("_");
            stringBuffer.append(System.currentTimeMillis());
            if (z) {
                stringBuffer.append(".jpg");
            } else {
                stringBuffer.append("_image");
                stringBuffer.append(".jpg");
            }
            String stringBuffer2 = stringBuffer.toString();
            String str = VideoNoteUtils.getVideoNotePath(collectLifeCycleManager.context) + "/" + stringBuffer2;
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(str);
                // Quality 100 is the highest JPEG setting; a false return from compress is
                // reported as null, the same as a failure to open the file.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                consumer.accept(written ? str : null);
            } catch (IOException unused) {
                CommonUtils.logError("CollectLifeCycleManager", "Write file error.");
                consumer.accept(null);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException unused2) {
                        CommonUtils.logError("CollectLifeCycleManager", "createBitmapFile close error");
                    }
                }
                // Closing and recycling sit in finally so they run whether or not writing failed;
                // a close error is only logged.
                bitmap.recycle();
            }
        } else {
            CommonUtils.logError("CollectLifeCycleManager", "Create bitmap null!!!");
            consumer.accept(null);
        }
    }

    public BitmapFileWriter(
            CollectLifeCycleManager collectLifeCycleManager,
            boolean z,
            CollectCallbackConsumer consumer) {
        this.owner = collectLifeCycleManager;
        this.jpeg = z;
        this.callback = consumer;
    }
}
