/*
 * Runs tasks one at a time on a single background thread and logs any that take too long. A shared
 * instance starts its HandlerThread at class load. A poster wraps each task in a pooled Message
 * and sends it to a handler bound to a looper. The handler's dispatch runs the task on that
 * looper's thread and times it.
 */
package app.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class QueueWorker {
  public static final QueueWorker INSTANCE;
  public HandlerThread thread;
  
  static {
    INSTANCE = new QueueWorker();
  }
  
  public QueueWorker() {
    final HandlerThread thread = new HandlerThread("QueueWorker");
    thread.start();
    this.thread = thread;
  }
  
  public static final class MessagePoster {
    public WorkerHandler handler;
    
    public MessagePoster(final WorkerHandler handler) {
      this.handler = handler;
    }
    
    public final void post(final QueueTask task) {
      final Message obtain = Message.obtain();
      int what;
      if ((Object) task instanceof Message) {
        what = ((Message)(Object)task).what;
      }
      else {
        // The task itself rides in obj; its hash code only fills in the message code.
        what = task.hashCode();
      }
      obtain.what = what;
      obtain.obj = task;
      this.handler.sendMessageDelayed(obtain, 0L);
    }
  }
  
  public abstract static class QueueTask implements Runnable {
    public String tag;
    
    public QueueTask(final String tag) {
      this.tag = tag;
    }
  }
  
  public static final class WorkerHandler extends Handler{
    public String tag;
    
    public WorkerHandler(final Looper looper) {
      super(looper, null);
      this.tag = "AiEngineService";
    }
    
    // Runs the posted task or message and warns when it takes five seconds or more.
    @Override
    public final void dispatchMessage(final Message message) {
      final long currentTimeMillis = System.currentTimeMillis();
      final Object obj = message.obj;
      String s;
      // Tasks run directly here, bypassing handleMessage; a Message carried in obj is unwrapped
      // and dispatched the normal way.
      if (obj instanceof QueueTask) {
        final QueueTask queueTask = (QueueTask)obj;
        s = queueTask.tag;
        queueTask.run();
      }
      else if (obj instanceof Message) {
        final Message message2 = (Message)obj;
        s = String.valueOf(message2.what);
        super.dispatchMessage(message2);
      }
      else {
        android.support.v4.media.SdkLogUtil.logElviRoWarn("QueueWorker", "invalid type");
        s = null;
      }
      final long n = 5000L;
      final long n2 = System.currentTimeMillis() - currentTimeMillis;
      // The threshold is inclusive: a task taking exactly 5000 ms is reported.
      if (n2 >= n) {
        android.support.v4.media.SdkLogUtil.logElviRoWarn("QueueWorker", this.tag + "_" + s + " msg consume too long " + n2);
      }
    }
  }
}
