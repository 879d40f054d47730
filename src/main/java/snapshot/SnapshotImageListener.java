/*
 * Turns the first captured frame into a bitmap, crops it to the video area and passes it to the
 * callback. It shares the timedOut flag with the timeout posted by SnapshotUtil.startCapture:
 * whichever of the two runs first sets it, and the other only releases resources. Once a frame
 * arrives, it closes the image and the reader and destroys the virtual display.
 */
package snapshot;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.IBinder;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import app.common.CommonUtils;
import app.screenrecord.ScreenRecordAreaManager;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class SnapshotImageListener implements ImageReader.OnImageAvailableListener {
  public final AtomicBoolean timedOut;

  /** 截屏显示设备token */
  public final IBinder displayToken;

  /** 截屏结果回调 */
  public final Consumer<Bitmap> callback;

  public SnapshotImageListener(IBinder token, AtomicBoolean timedOutAb,
      Consumer<Bitmap> c) {
    this.timedOut = timedOutAb;
    displayToken = token;
    callback = c;
  }

  @Override
  public final void onImageAvailable(ImageReader imageReader) {
    // A null frame leaves the listener attached, so a later frame can still finish the capture.
    Image image = imageReader.acquireLatestImage();
    if (image == null) {
      CommonUtils.logError(SnapshotUtil.TAG, "image null, ignore this time.");
      return;
    }
    if (timedOut.get()) {
      CommonUtils.logInfo(SnapshotUtil.TAG, "do screen timeout. release resource and go end.");
      SnapshotUtil.closeQuietly(image);
      SnapshotUtil.closeQuietly(imageReader);
      SurfaceControlEx.destroyDisplay(displayToken);
      return;
    }
    // Claiming the flag makes the pending timeout return early; detaching the listener stops
    // further frames reaching this code.
    timedOut.set(true);
    imageReader.setOnImageAvailableListener(null, null);
    SurfaceControlEx.destroyDisplay(displayToken);
    int width = image.getWidth();
    int height = image.getHeight();
    final Image.Plane[] planes = image.getPlanes();
    final ByteBuffer buffer = planes[0].getBuffer();
    int pixelStride = planes[0].getPixelStride();
    int rowStride = planes[0].getRowStride();
    // Rows may be padded: with width 1080, pixelStride 4 and rowStride 4352, rowPadding is 32
    // bytes, so the bitmap is 1088 pixels wide and the buffer copies in row by row.
    int rowPadding = rowStride - pixelStride * width;
    Bitmap source = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
    source.copyPixelsFromBuffer(buffer);
    Rect areaRect = ScreenRecordAreaManager.getVideoAreaRect();
    boolean isRectValid = true;
    if (areaRect.top < 0 || areaRect.left < 0) {
      CommonUtils.logError(SnapshotUtil.TAG, "Invalid start point.");
      isRectValid = false;
    } else if (areaRect.width() <= 0 || areaRect.height() <= 0) {
      CommonUtils.logError(SnapshotUtil.TAG, "Invalid width or height.");
      isRectValid = false;
    } else if (areaRect.right > source.getWidth() || areaRect.bottom > source.getHeight()) {
      CommonUtils.logError(SnapshotUtil.TAG, "Invalid width or height.");
      isRectValid = false;
    }
    // Any crop rectangle that starts off-image, is empty or runs past the bitmap is replaced by
    // the whole bitmap.
    if (!isRectValid) {
      areaRect.set(0, 0, source.getWidth(), source.getHeight());
    }
    Bitmap snapshot = Bitmap.createBitmap(source, areaRect.left, areaRect.top,
        areaRect.width(), areaRect.height());
    imageReader.discardFreeBuffers();
    // Closing these resources
    SnapshotUtil.closeQuietly(image);
    SnapshotUtil.closeQuietly(imageReader);
    CommonUtils.logInfo(SnapshotUtil.TAG, "Create snapshot successfully. ");
    callback.accept(snapshot);
  }
}
