package translation;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

/**
 * Events of the offline multilingual translation service, as MultilingualTranslationListenerStub
 * delivers them (codes 1 to 11 in this order).
 */
public interface MultilingualTranslationListener {
    void onInited();

    void onStarted();

    void onLanguageIdentification(String language, int score);

    void onBeginningOfSpeech(int offset, int duration);

    void onEndofSpeech(int offset, int duration);

    void onAsrResult(Result result);

    void onAstResult(Result result);

    void onStop();

    void onCancel();

    void onError(int errorCode, String message);

    void onUpdated();
}
