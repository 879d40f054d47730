/*
 * Callback pair reporting an operation's success, or its error code and message.
 */
package app.speech;

public interface ResultCallback {

	void onSuccess();
	
	void onError(int errorCode, String errorMsg);
	
}
