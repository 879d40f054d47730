/*
 * Captures the screen into a bitmap. captureSnapshot refuses when the current task is not
 * whitelisted, no video area is known or a probe screenshot fails; otherwise startCapture builds
 * an ImageReader and a virtual display fed from the context's layer stack. The listener and a 200
 * ms timeout on the worker handler share one flag; the first timeout starts one retry, and the
 * second delivers null. The callback gets null on every refusal or failure except invalid
 * arguments, where it is never called.
 */
package snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.os.Handler;
import android.os.IBinder;
import android.view.Surface;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.R;

import app.collect.Dependency;
import app.collect.ScreenUtils;
import app.common.CommonUtils;
import app.recording.control.LanleLiaManager;
import app.screenrecord.ScreenRecordAreaManager;
import toast.ToastReminderManager;

import videonote.util.ActivityContextHelper;
import videonote.util.VideoNoteUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class SnapshotUtil {
  static final String TAG = "SnapshotUtil";
  private static final int MAX_WAIT_TIME_MILLS = 200;

  public static void onSnapshotTimeout(AtomicBoolean timedOut, boolean shouldRetry,
      ImageReader reader, IBinder displayToken, Context context, Consumer<Bitmap> callback,
      Handler worker) {
    // Returns if the listener already took the frame or this attempt already timed out.
    if (timedOut.get()) {
      return;
    }
    CommonUtils.logError(TAG, "create snapshot timeout. should retry : " + shouldRetry);
    timedOut.set(true);
    try {
      reader.close();
    } catch (Exception e) {
      CommonUtils.logError(TAG, "close io stream error.");
    }
    SurfaceControlEx.destroyDisplay(displayToken);
    // shouldRetry is false on the first attempt, so that timeout starts one retry passing true; a
    // timeout on the retry gives the callback null, capping work at two attempts.
    if (!shouldRetry) {
      // 重试1次
      startCapture(context, callback, worker, true);
    } else {
      callback.accept(null);
    }
  }

  /**
   * 安全关闭 io 流。
   *
   * @param closeable 需要关闭的资源
   */
  public static void closeQuietly(AutoCloseable closeable) {
    try {
      closeable.close();
    } catch (Exception e) {
      CommonUtils.logError(TAG, "close io stream error.");
    }
  }

  /**
   * 创建屏幕快照。
   *
   * @param context 上下文
   * @param callback  快照后的图片
   */
  public static void captureSnapshot(Context context, Consumer<Bitmap> callback, Handler worker) {
    if (context == null || worker == null) {
      CommonUtils.logError(TAG, "Invalid params.");
      return;
    }
    boolean shouldBlockSnapshot = false;
    // The whitelist and video-area checks, with their toasts, are skipped entirely when no
    // ToastReminderManager provider is registered.
    if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
      if (!ScreenRecordAreaManager.isInWhitelistedTask()) {
        shouldBlockSnapshot = true;
        Dependency.getProvider(ToastReminderManager.class).showToast(R.string.start_snapshot_fail_not_in_whitelist);
      } else if (!ScreenRecordAreaManager.videoAreaFound) {
        shouldBlockSnapshot = true;
        Dependency.getProvider(ToastReminderManager.class).showToast(R.string.start_snapshot_fail_cannot_find_area);
      }
    }
    // Short-circuit: the probe screenshot in isCaptureBlocked is taken only when no earlier check
    // blocked.
    if (shouldBlockSnapshot || isCaptureBlocked(context)) {
      callback.accept(null);
      return;
    }
    startCapture(context, callback, worker, false);
  }

  public static void startCapture(Context context, Consumer<Bitmap> callback, Handler worker,
      boolean shouldRetry) {
    int width = ScreenUtils
        .getRealScreenWidth(context.getApplicationContext());
    int height = ScreenUtils.getScreenHeight(context
        .getApplicationContext());
    ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
    IBinder displayToken = SurfaceControlEx.createDisplay(
        "VideoNoteCapture", false);

    // If either creation failed, whichever reader was made is closed before returning.
    if (imageReader == null || displayToken == null) {
      CommonUtils.logError(SnapshotUtil.TAG, "ImageReader or displayToken null.");
      callback.accept(null);
      if (imageReader != null) {
        imageReader.close();
      }
      return;
    }
    Surface surface = imageReader.getSurface();
    if (surface == null) {
      CommonUtils.logError(SnapshotUtil.TAG, "ImageReader surface null.");
      callback.accept(null);
      return;
    }
    // A fresh flag per attempt, shared by the listener and the delayed timeout posted at the end;
    // both run on worker's thread, so they never interleave.
    AtomicBoolean timedOut = new AtomicBoolean(false);
    SnapshotImageListener imageListener =
        new SnapshotImageListener(displayToken, timedOut, callback);
    imageReader.setOnImageAvailableListener(imageListener, worker);
    // The surface, projection and layer stack are set within one transaction, and finally closes
    // it even if a setter throws.
    SurfaceControlEx.openTransaction();
    try {
      SurfaceControlEx.setDisplaySurface(displayToken, surface);
      Rect rect = new Rect(0, 0, width, height);
      SurfaceControlEx.setDisplayProjection(displayToken, 0, rect, rect);
      SurfaceControlEx.setDisplayLayerStack(displayToken, ActivityContextHelper.getLayerStack(context));
    } finally {
      SurfaceControlEx.closeTransaction();
    }

    // 定时200ms
    worker.postDelayed(() -> onSnapshotTimeout(timedOut, shouldRetry, imageReader, displayToken, context,
        callback, worker), MAX_WAIT_TIME_MILLS);
  }


  public static boolean isCaptureBlocked(Context context) {
    Bitmap snapResult = SurfaceControlEx.screenshot(
        null, 0, 0,
        0, 0, false, 0);
    // A null probe result counts as protected content: the error is reported, a toast is shown if
    // a provider exists and areaEditShowing is cleared.
    if (snapResult == null) {
      VideoNoteUtils.reportErrorCode(6, context);
      if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
        Dependency.getProvider(ToastReminderManager.class).showToast(R.string.video_protected_by_copyright);
      }
      LanleLiaManager.areaEditShowing = false;
      return true;
    }
    // The probe bitmap is only tested for null, so it is recycled at once.
    snapResult.recycle();
    return false;
  }
}
