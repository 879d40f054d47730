/*
 * Callbacks for a speech run: start, each available sentence, error, and completion.
 */
package app.speech;

public interface SpeechCallback {

	void onStart();
	
	void onError(int errorCode, String errorMsg);
	
	void onAudioAvailable(String sentence);
	
	void onDone();
	
}
