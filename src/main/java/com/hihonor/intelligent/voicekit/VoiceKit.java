/*
 * The process-wide entry point of the voice kit. init prepares shared state in a fixed order:
 * logger, TLS settings, audio focus, config stored in VoiceKitContext, and access URL. It then
 * optionally pre-authenticates and reports through SdkInitCallBack. Each create method builds a
 * fresh wrapper from the config that VoiceKitContext returns, so wrappers depend on init having
 * stored one. Most factories ignore their Bundle; the NLU, multi-recognizer, synthesizer-player
 * and synthesizer-stream factories pass it on.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.interfaces.AiCapablilityEngine;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.kit.ability.nlg.wrapper.NlgAbilityWrapper;
import com.hihonor.intelligent.kit.utils.BaseUtils;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.logger.LoggerFactoryIntern;
import com.hihonor.intelligent.player.AudioFocusManager;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Class for VoiceKit
 *
 */
public class VoiceKit {
    private static final String TAG = "VoiceKit";

    /**
     * volatile makes the double-checked locking in getInstance correct, so another thread never
     * sees a partly constructed instance through this field.
     */
    private static volatile VoiceKit instance = null;

    private VoiceKit() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static VoiceKit getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (VoiceKit.class) {
                if (instance == null) {
                    instance = new VoiceKit();
                }
            }
        }
        return instance;
    }

    /**
     * Installs a socket factory, a trust manager and the strict hostname verifier into the
     * SecureContext singleton. Returns false after logging if building the factory or trust
     * manager throws any of the listed checked exceptions.
     */
    private boolean setSecureContext(Context context) {
        try {
            SecureSSLSocketFactory secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
            SecureContext.getInstance().setSslSocketFactory(secureSSLSocketFactory);
            SecureContext.getInstance().setTrustManager(trustManager);
            // Strict verification is set together with the factory and trust manager, so all three
            // are applied only when construction succeeded.
            SecureContext.getInstance().setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            LogUtil.debug(TAG, "SecureSSL init success");
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException
            | IllegalAccessException | KeyManagementException e) {
            LogUtil.error(TAG, "SecureSSL init: " + e.getClass().getSimpleName(), e);
            return false;
        }
        return true;
    }

    /**
     * The bundle argument is unused. Only the stored SDK config reaches the engine.
     */
    public AiCapablilityEngine createCapabilityResMgt(final Bundle bundle) {
        return new LanneRoEngineWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createDeleteTranslation
     * @param bundle bundle
     * @return DeleteTranslation instance
     */
    public DeleteTranslation createDeleteTranslation(final Bundle bundle) {
        return new DeleteTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createLlmAbility
     *
     * @param bundle bundle
     * @return LlmAbility instance
     */
    public LlmAbility createLlmAbility(final Bundle bundle) {
        return new LlmAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createMmqaAbility
     * @param bundle bundle
     * @return MmqaAbility instance
     */
    public MmqaAbility createMmqaAbility(final Bundle bundle) {
        return new MmqaAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createNlgAbility
     *
     * @param bundle bundle
     * @return NlgAbilityWrapper instance
     */
    public NlgAbilityWrapper createNlgAbility(final Bundle bundle) {
        return new NlgAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createNluAbility
     *
     * @param bundle bundle
     * @return NluAbilityWrapper instance
     */
    public NluAbilityWrapper createNluAbility(final Bundle bundle) {
        // One of the few factories that hands the caller's bundle to the wrapper alongside the
        // config.
        return new NluAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * createPictureTranslation
     * @param bundle bundle
     * @return PictureTranslation instance
     */
    public PictureTranslation createPictureTranslation(final Bundle bundle) {
        return new PictureTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechOfflineRecognizer
     * @param bundle bundle
     * @return SpeechOfflineRecognizer instance
     */
    public SpeechOfflineRecognizer createSpeechOfflineRecognizer(final Bundle bundle) {
        return new SpeechOfflineRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechRecognizer
     * @param bundle bundle
     * @return SpeechRecognizer instance
     */
    public SpeechRecognizer createSpeechRecognizer(final Bundle bundle) {
        return new SpeechRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechRecognizerMulti
     * @param bundle bundle
     * @return SpeechRecognizer instance
     */
    public SpeechRecognizer createSpeechRecognizerMulti(final Bundle bundle) {
        return new SpeechRecognizerMultiWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * createSpeechSynthesisDetectionMgt
     * @param bundle bundle
     * @return SpeechSynthesisDetectionWrapper instance
     */
    public SpeechSynthesisDetectionWrapper createSpeechSynthesisDetectionMgt(final Bundle bundle) {
        return new SpeechSynthesisDetectionWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechSynthesizer
     * @param bundle bundle
     * @return SpeechSynthesizer instance
     */
    @Deprecated
    public SpeechSynthesizer createSpeechSynthesizer(final Bundle bundle) {
        return new SpeechSynthesizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechSynthesizerPlayerWrapper
     * @param bundle bundle
     * @return SpeechSynthesizerPlayerWrapper
     */
    public SpeechSynthesizerPlayerWrapper createSpeechSynthesizerPlayerWrapper(final Bundle bundle) {
        return new SpeechSynthesizerPlayerWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * Like the player factory above, it forwards the bundle to the wrapper.
     */
    public SpeechSynthesizerStreamWrapper createSpeechSynthesizerStreamWrapper(final Bundle bundle) {
        return new SpeechSynthesizerStreamWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * createSpeechTranslation
     * @param bundle bundle
     * @return SpeechTranslation instance
     */
    public SpeechTranslation createSpeechTranslation(final Bundle bundle) {
        return new SpeechTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createSpeechWithDetectRecognizer
     * @param bundle bundle
     * @return SpeechWithDetectRecognizer instance
     */
    public SpeechWithDetectRecognizer createSpeechWithDetectRecognizer(final Bundle bundle) {
        return new SpeechWithDetectRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createTextTranslation
     * @param bundle bundle
     * @return TextTranslation instance
     */
    public TextTranslation createTextTranslation(final Bundle bundle) {
        return new TextTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * init
     * @param context context
     * @param bundle bundle
     * @param listener listener
     */
    public void init(final Context context, final Bundle bundle, final SdkInitCallBack listener) {
        LogUtil.info(TAG, "init...");

        // Set before the null checks, so the logger factory is in place even when init returns
        // early.
        LoggerFactoryImpl.setLoggerFactory(new LoggerFactoryIntern());

        // Returns without calling the listener, so a caller passing a null context never receives
        // a result.
        if (context == null) {
            LogUtil.error(TAG, "init context == null");
            return;
        }
        // A null listener also stops init before any setup, since the later steps all end by
        // reporting to it.
        if (listener == null) {
            LogUtil.error(TAG, "ExecuteResult is null");
            return;
        }
        setSecureContext(context);
        AudioFocusManager.getInstance().initialize(context);
        // bundle may still be null at this point; the null check on it comes only further down.
        VoiceKitConfig config = VoiceKitConfig.creator(context, bundle);
        VoiceKitContext.getInstance().initialize(context, config);
        EnvironmentUtil.setAppContext(context);
        String accessUrl = AccessUrlManager.getInstance().getAccessUrl();
        // Only a non-empty URL is applied. Null or "" leaves AccessUrlUtil untouched.
        if (!TextUtils.isEmpty(accessUrl)) {
            AccessUrlUtil.setAccessUrl(accessUrl);
        } else {
            LogUtil.debug(TAG, "accessUrl is empty");
        }
        // The default is true, so pre-auth runs when the bundle is null or lacks the key. Only an
        // explicit false skips it and reports code 0 synchronously.
        if (bundle != null && !bundle.getBoolean("shouldPreAuth", true)) {
            listener.result(0, "skip auth");
            return;
        }
        // When the voiceGateway token is flagged for removal, the tokens of both gateways are
        // reset before fresh authentication.
        if (BaseUtils.isNeedRemoveCachedToken("voiceGateway")) {
            BaseUtils.initAccessToken("openAiGateway");
            BaseUtils.initAccessToken("voiceGateway");
        }
        // Runs asynchronously, so init returns before the listener is called. The listener
        // receives the response code and description whether or not the code is 0; 0 only changes
        // which log line is written.
        AuthUtil.authAsyncByPki(context, new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp result) {
                if (result.getCode() == 0) {
                    LogUtil.debug(TAG, "request token success");
                } else {
                    LogUtil.error(TAG, "request token error:" + result.getCode());
                }
                listener.result(result.getCode(), result.getDesc());
            }
        });
    }
}
