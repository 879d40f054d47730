/*
 * Runs tasks one at a time on a single background HandlerThread named "QueueWorker", which the
 * singleton starts as soon as it is constructed. QueueSender wraps a QueueTask in a Message and
 * posts it to a WorkerHandler. WorkerHandler then either runs the task directly or re-dispatches a
 * wrapped Message. It measures how long each item took and logs a warning once that reaches 5000
 * ms.
 */
package messagequeue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import android.support.v4.media.SdkLogUtil;

public final class MessageQueue {

    public abstract static class QueueTask implements Runnable {
        public String tag;

        public QueueTask(String str) {
            this.tag = str;
        }
    }

    /**
     * Built during class initialization, so the worker thread starts the first time the class is
     * used.
     */
    public static final MessageQueue INSTANCE = new MessageQueue();
    public HandlerThread workerThread;

    public MessageQueue() {
        HandlerThread handlerThread = new HandlerThread("QueueWorker");
        handlerThread.start();
        this.workerThread = handlerThread;
    }

    public static final class WorkerHandler extends Handler {
        public String logTag = "AiEngineService";

        public WorkerHandler(Looper looper) {
            super(looper, null);
        }

        @Override
        public final void dispatchMessage(Message message) {
            String str;
            long currentTimeMillis = System.currentTimeMillis();
            Object valueOf = message.obj;
            // Only message.obj is inspected: a QueueTask is run in place, a Message is dispatched
            // as its own message, and anything else is logged and ignored.
            if (valueOf instanceof QueueTask) {
                QueueTask queueTask = (QueueTask) valueOf;
                str = queueTask.tag;
                queueTask.run();
            } else if (valueOf instanceof Message) {
                Message message2 = (Message) valueOf;
                str = String.valueOf(message2.what);
                // Dispatching the inner Message uses that message's own callback and fields, not
                // those of the carrier message.
                super.dispatchMessage(message2);
            } else {
                SdkLogUtil.logVoiceAddWarn("QueueWorker", "invalid type");
                str = null;
            }
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            // For example, a task tagged "load" that takes 5200 ms logs "AiEngineService_load msg
            // consume too long 5200".
            if (currentTimeMillis2 >= 5000) {
                SdkLogUtil.logVoiceAddWarn("QueueWorker", this.logTag + "_" + str + " msg consume too long " + currentTimeMillis2);
            }
        }
    }

    public static final class QueueSender {
        public WorkerHandler handler;

        public QueueSender(WorkerHandler workerHandler) {
            this.handler = workerHandler;
        }

        public final void post(QueueTask task) {
            Message message = Message.obtain();
            Object obj = task;
            // The task is a QueueTask, not a Message, so what is set to the task's hashCode.
            message.what = obj instanceof Message ? ((Message) obj).what : task.hashCode();
            message.obj = task;
            // A delay of 0 queues the message behind anything already due on the worker thread.
            this.handler.sendMessageDelayed(message, 0);
        }
    }
}
