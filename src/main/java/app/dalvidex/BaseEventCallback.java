/*
 * Callback contract that reports either a success string or an error code with its message.
 */
package app.dalvidex;

import dalvidex.ReportEvent;

public interface  BaseEventCallback extends ReportEvent {
    void onSuccess(String str);

    void onError(int errorCode, String errorMsg);
}
