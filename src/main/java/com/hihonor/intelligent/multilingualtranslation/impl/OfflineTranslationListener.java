/*
 * Turns engine callbacks into SpeechRecognizerResult events for the app's listener and feeds
 * engine state back into MultilingualTranslationOfflineImpl. onInited marks the impl initialized
 * and starts recognition with the start bundle. onStarted and onUpdated set isRunning and report a
 * success message with code "0", and onError clears isRunning. Recognition, translation and
 * language-id callbacks become results typed asr_final or asr_partial, ast_final or ast_partial,
 * and lid. Callbacks for speech begin, speech end, cancel and stop only log.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import app.service.client.RemoteProxy;
import app.service.client.ServiceClient;
import translation.MultilingualTranslationListener;

import java.util.Locale;

class OfflineTranslationListener implements MultilingualTranslationListener {
    /**
     * recognizeParams is the impl's startParamsBundle object itself, so it sees values written by
     * later start calls. eventListener is never null here, because start returns early on a null
     * listener before creating this object.
     */
    public final MultilingualTranslationOfflineImpl offlineImpl;
    public final EventListener eventListener;
    public final Bundle recognizeParams;

    public OfflineTranslationListener(MultilingualTranslationOfflineImpl multilingualTranslationOfflineImpl, Bundle bundle, EventListener eventListener) {
        this.offlineImpl = multilingualTranslationOfflineImpl;
        this.recognizeParams = bundle;
        this.eventListener = eventListener;
    }

    /**
     * This mirrors the impl's own start path: with no proxy, the start is only logged.
     */
    private static void invokeStart(Bundle bundle, ServiceClient serviceClient) {
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.start(bundle);
        } else {
            android.support.v4.media.SdkLogUtil.logLsmError("startTranslation error");
        }
    }

    @Override // translation.MultilingualTranslationListener
    public void onAsrResult(Result result) {
        MultilingualTranslationOfflineImpl.LOG.info("onAsrResult");
        SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
        speechRecognizerResult.setCode(String.valueOf(result.code));
        // Offset, duration and lid are filled only for final ASR results; partial results carry
        // just the code, message and text.
        if (result.asrFinal) {
            speechRecognizerResult.setResultType("asr_final");
            speechRecognizerResult.setOffset(result.offset);
            speechRecognizerResult.setDuration(result.duration);
            speechRecognizerResult.setLid(result.lid);
        } else {
            speechRecognizerResult.setResultType("asr_partial");
        }
        speechRecognizerResult.setMessage(result.message);
        speechRecognizerResult.setText(result.asrText);
        this.eventListener.onEvent(speechRecognizerResult);
    }

    @Override // translation.MultilingualTranslationListener
    public void onAstResult(Result result) {
        MultilingualTranslationOfflineImpl.LOG.info("onAstResult");
        SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
        speechRecognizerResult.setCode(String.valueOf(result.code));
        // Translation results carry no timing; only the type differs between final and partial.
        if (result.astFinal) {
            speechRecognizerResult.setResultType("ast_final");
        } else {
            speechRecognizerResult.setResultType("ast_partial");
        }
        speechRecognizerResult.setMessage(result.message);
        speechRecognizerResult.setText(result.astText);
        this.eventListener.onEvent(speechRecognizerResult);
    }

    @Override // translation.MultilingualTranslationListener
    public void onBeginningOfSpeech(int i, int i2) {
        MultilingualTranslationOfflineImpl.LOG.info("onBeginningOfSpeech");
    }

    @Override // translation.MultilingualTranslationListener
    public void onCancel() {
        // onCancel and onStop leave isRunning unchanged, because cancel and stop on the impl have
        // already cleared it.
        MultilingualTranslationOfflineImpl.LOG.info("onCancel");
    }

    @Override // translation.MultilingualTranslationListener
    public void onEndofSpeech(int i, int i2) {
        MultilingualTranslationOfflineImpl.LOG.info("onEndofSpeech");
    }

    @Override // translation.MultilingualTranslationListener
    public void onError(int i, String str) {
        MultilingualTranslationOfflineImpl.LOG.error("onFailure");
        // The reported code is 2, and the engine's own code i is carried in the text, giving for
        // example "error code: <i> , <str>".
        this.eventListener.onError(2, String.format(Locale.ROOT, "error code: %s , %s", new Object[]{i, str}));
        // An error clears isRunning but leaves initState unchanged, so the next start takes
        // whatever branch the current init state selects.
        this.offlineImpl.isRunning.set(false);
    }

    @Override // translation.MultilingualTranslationListener
    public void onInited() {
        MultilingualTranslationOfflineImpl.LOG.info("onInited");
        // 2 is the impl's initialized state; from now on start calls the engine directly.
        this.offlineImpl.initState.set(2);
        if (this.recognizeParams != null) {
            Bundle bundle = this.recognizeParams;
            // Going through getSpeechRecognizer means that if close ran before init finished,
            // there is no client and nothing is started.
            this.offlineImpl.getSpeechRecognizer().ifPresent(serviceClient -> invokeStart(bundle, serviceClient));
        }
    }

    @Override // translation.MultilingualTranslationListener
    public void onLanguageIdentification(String str, int i) {
        MultilingualTranslationOfflineImpl.LOG.debug("onLanguageIdentification");
        SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
        // The language-id result always has code "0" and type "lid", with the language string as
        // its text.
        speechRecognizerResult.setCode("0");
        speechRecognizerResult.setResultType("lid");
        speechRecognizerResult.setText(str);
        this.eventListener.onEvent(speechRecognizerResult);
    }

    @Override // translation.MultilingualTranslationListener
    public void onStarted() {
        MultilingualTranslationOfflineImpl.LOG.debug("onStarted");
        // onStarted and onUpdated are the only places that set isRunning to true.
        this.offlineImpl.isRunning.set(true);
        SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
        speechRecognizerResult.setCode("0");
        speechRecognizerResult.setMessage("Connect Success");
        this.eventListener.onEvent(speechRecognizerResult);
    }

    @Override // translation.MultilingualTranslationListener
    public void onStop() {
        MultilingualTranslationOfflineImpl.LOG.info("onStop");
    }

    @Override // translation.MultilingualTranslationListener
    public void onUpdated() {
        MultilingualTranslationOfflineImpl.LOG.debug("onUpdated");
        this.offlineImpl.isRunning.set(true);
        SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
        speechRecognizerResult.setCode("0");
        speechRecognizerResult.setMessage("Update Success");
        this.eventListener.onEvent(speechRecognizerResult);
    }
}
