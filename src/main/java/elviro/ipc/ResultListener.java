/*
 * Ties a caller's ResultCallback to the binder object the service calls to report init success or
 * errors.
 */
package elviro.ipc;

import app.speech.ResultCallback;

/**
 * SDK外层自训练引擎初始化结果回调
 * 
 */
public final class ResultListener extends ResultListenerStub {
    public final ResultCallback callback;

    /**
     * ResultListener初始化
     * 
     * @param callback 自训练服务结果初始化回调定义
     */
    public ResultListener(ResultCallback callback) {
        // Null is rejected at construction, so the callback seen by ResultListenerStub is set for
        // this class.
        if (callback == null) {
            throw new NullPointerException();
        }
        this.callback = callback;
    }

}
