/*
 * Serves as the entry point for NLG requests. completionTemplate picks cloud, device or a fallback
 * order from the request's model type and network state. It then runs the scene through a per-call
 * CloudAbilityAdapter or DeviceNlgAbilityImpl, reporting to the caller's EventListener and
 * returning an event id, where an empty string signals that nothing was started. cancelRequest
 * resolves such ids through LlmRequestManager. Knowledge updates and custom replies go through
 * DeviceAbilityAdapter, and initNlgAbility and release start and tear down the shared
 * DeviceNlgUtils service.
 */
package com.hihonor.intelligent.kit.ability.nlg.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.adapter.CloudAbilityAdapter;
import com.hihonor.intelligent.kit.ability.nlg.adapter.DeviceAbilityAdapter;
import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.NlgErrorCode;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CompletionTemplateRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CustomReplyRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.KnowledgeBaseRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.CompletionTemplateResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.impl.BaseNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.impl.DeviceNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;
import com.hihonor.intelligent.kit.utils.BaseUtils;
import com.hihonor.intelligent.kit.utils.DeviceNlgUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Map;
import java.util.Objects;

import knowledge.KnowledgeData;

/**
 * NlgAbilityWrapper
 */
public class NlgAbilityWrapper extends BaseAbilityWrapper {
    private static final String TAG = "NlgAbilityWrapper";
    /**
     * The context is read from the VoiceKitContext singleton once, when the wrapper is built. The
     * network checks use this captured reference, so a later initialize in initNlgAbility does not
     * replace it.
     */
    private Context mContext = VoiceKitContext.getInstance().getContext();
    /**
     * This config is handed to every adapter and DeviceNlgAbilityImpl created per call, so all of
     * them share this wrapper's configuration.
     */
    private VoiceKitConfig sdkConfig;

    public NlgAbilityWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Builds a fresh CloudAbilityAdapter from the config, request and listener, starts the scene's
     * cloud call and returns the adapter's string.
     */
    private String runCompletionAbilityByCloud(CompletionTemplateRequest completionTemplateRequest,
            SceneType businessScene, EventListener<CompletionTemplateResult> listener) {
        CloudAbilityAdapter cloudAbilityAdapter = new CloudAbilityAdapter(sdkConfig, completionTemplateRequest,
                listener);
        switch (businessScene) {
            case CALL_ANTIFRAUD:
                return cloudAbilityAdapter.runTextClassificationAdapter();
            case CALL_SUMMARIZATION:
                return cloudAbilityAdapter.runTextSummarizationAdapter();
            case CALL_REPLY_GENERATION:
                return cloudAbilityAdapter.runTextGenerationAdapter();
            // Note summarization goes through the same runTextSummarizationAdapter as call
            // summarization.
            case NOTE_SUMMARIZATION:
                return cloudAbilityAdapter.runTextSummarizationAdapter();
            // Unsupported scenes report SCENE_NOT_SUPPORT to the listener and return the empty
            // string, which lets the cloud-first order in completionTemplate try the device path
            // next.
            default:
                LogUtil.warning(TAG, "[Cloud]scene type is not support." + businessScene.getSceneTypeTag());
                NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT;
                listener.onError(errorCode.getCode(), errorCode.getMessage());
                return "";
        }
    }

    /**
     * Only CALL_SUMMARIZATION runs on the device. It needs the request's TextSummaryReqInfos and
     * business tag, and it bridges the device listener to the caller's EventListener.
     */
    private String runCompletionAbilityByDevice(CompletionTemplateRequest completionTemplateRequest,
            SceneType businessScene, EventListener<CompletionTemplateResult> listener) {
        DeviceNlgAbilityImpl deviceNlgAbility = new DeviceNlgAbilityImpl(sdkConfig);
        switch (businessScene) {
            case CALL_SUMMARIZATION:
                TextSummaryReqInfos textSummaryReqInfos = completionTemplateRequest.getTextSummaryReqInfos();
                // A missing summary payload is reported as BUSINESS_REQUEST_INFOS_NULL and the
                // empty string is returned, so no device call is made.
                if (Objects.isNull(textSummaryReqInfos)) {
                    LogUtil.error(TAG, "[Device]text summary req infos is null");
                    NlgErrorCode.DeviceNlgErrorCode errorCode = NlgErrorCode.DeviceNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    listener.onError(errorCode.getCode(), errorCode.getMessage());
                    return "";
                }
                // The anonymous listener translates device callbacks: both onError forms pass
                // straight through, and onEvent rewraps the summary into a
                // CompletionTemplateResult.
                String eventId = deviceNlgAbility.getTextSummary(completionTemplateRequest.getBussinessTag(),
                        textSummaryReqInfos, new DeviceTextSummaryListener() {
                            @Override
                            public void onError(int code, String errorMsg) {
                                listener.onError(code, errorMsg);
                            }

                            @Override
                            public void onEvent(TextSummaryResultInfos result) {
                                // Only the result text is copied into the new
                                // CompletionTemplateResult before it reaches the caller.
                                CompletionTemplateResult completionTemplateResult = new CompletionTemplateResult();
                                LogUtil.info(TAG, "[Device]final result onEvent" + result.getResult());
                                completionTemplateResult.setResult(result.getResult());
                                listener.onEvent(completionTemplateResult);
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                listener.onError(errorInfo);
                            }
                        });
                return eventId;
            // These scenes have no device path. They report SCENE_NOT_SUPPORT through the listener
            // and return the empty string, which lets the device-first order fall back to the
            // cloud.
            case CALL_ANTIFRAUD:
            case CALL_REPLY_GENERATION:
            case NOTE_SUMMARIZATION:
            default:
                LogUtil.warning(TAG, "[Device]scene type is not support. " + businessScene.getSceneTypeTag());
                NlgErrorCode.DeviceNlgErrorCode errorCode = NlgErrorCode.DeviceNlgErrorCode.SCENE_NOT_SUPPORT;
                listener.onError(errorCode.getCode(), errorCode.getMessage());
                return "";
        }
    }

    /**
     * A new instance per call is enough because pending requests are looked up in the
     * LlmRequestManager singleton, not held by the instance.
     */
    public int cancelRequest(String eventId) {
        BaseNlgAbilityImpl baseNlgAbility = new BaseNlgAbilityImpl();
        return baseNlgAbility.cancelRequestById(eventId);
    }

    /**
     * Chooses a path from the model type and connectivity. In the fallback orders, an empty
     * returned string is the only sign that the first path started nothing, and both paths share
     * one listener.
     */
    public String completionTemplate(
            CompletionTemplateRequest completionTemplateRequest,
            Bundle extensions,
            EventListener<CompletionTemplateResult> listener) {

        LogUtil.info(TAG, "start completionTemplate interface");
        // Sets the business tag to CALL and the model type to 0 before reading them back, so the
        // switch receives 0 rather than the caller's type.
        completionTemplateRequest.setBussinessTag(BusinessType.CALL);
        completionTemplateRequest.setUsingModelType(0);

        int switchModelType = completionTemplateRequest.getUsingModelType();
        SceneType businessScene = completionTemplateRequest.getBusinessScene();
        switch (switchModelType) {
            case 0:
                // cloud only, and only while the network is available
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    return runCompletionAbilityByCloud(completionTemplateRequest,
                            businessScene, listener);
                } else {
                    // With no network the request is dropped: the empty string is returned and the
                    // listener receives no callback.
                    LogUtil.info(TAG, "current network is unvailable.");
                    return "";
                }
            case 1:
                // device only
                return runCompletionAbilityByDevice(completionTemplateRequest,
                        businessScene, listener);
            case 3:
                // device first, cloud as fallback
                String result =
                        runCompletionAbilityByDevice(completionTemplateRequest, businessScene, listener);
                // The cloud retry needs both an empty device result and a connection. For example,
                // a CALL_ANTIFRAUD request first gets SCENE_NOT_SUPPORT from the device path, then
                // runs as text classification on the cloud, so the listener may see an error
                // before the real result.
                if (BaseUtils.isEmpty(result) && NetworkUtil.isNetworkConnected(mContext)) {
                    return runCompletionAbilityByCloud(completionTemplateRequest, businessScene, listener);
                }
                return result;
            case 2:
                // cloud first, device as fallback
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    String request = runCompletionAbilityByCloud(completionTemplateRequest,
                            businessScene, listener);
                    // An empty cloud result, for instance from an unsupported scene that already
                    // reported its error, falls through to the device path with the same listener.
                    if (BaseUtils.isEmpty(request)) {
                        return runCompletionAbilityByDevice(completionTemplateRequest,
                                businessScene, listener);
                    }
                    return request;
                } else {
                    // When offline, the device path runs directly without trying the cloud.
                    return runCompletionAbilityByDevice(completionTemplateRequest,
                            businessScene, listener);
                }
            // Model types outside 0 to 3 use the cloud when connected and the device otherwise,
            // with no second attempt.
            default:
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    return runCompletionAbilityByCloud(completionTemplateRequest,
                            businessScene, listener);
                } else {
                    return runCompletionAbilityByDevice(completionTemplateRequest,
                            businessScene, listener);
                }
        }
    }

    /**
     * Routes by the request's model type: type 1 builds a DeviceAbilityAdapter and returns its
     * retrieval result, while type 0 and any other value only log and return the empty string.
     */
    public String getCustomReply(CustomReplyRequest customReplyRequest, Map<String, Object> queryInfo) {
        LogUtil.info(TAG, "get custom reply start");
        // A null request returns the empty string before the model type is read, so no adapter is
        // created.
        if (customReplyRequest == null) {
            LogUtil.warning(TAG, "custom reply request empty, return");
            return "";
        }
        String result = "";
        int switchModelType = customReplyRequest.getUsingModelType();
        switch (switchModelType) {
            case 1:
                LogUtil.info(TAG, "use only device result");
                result = new DeviceAbilityAdapter(sdkConfig).getRetrievalResult(customReplyRequest, queryInfo);
                break;
            case 0:
                LogUtil.info(TAG, "use only cloud result");
                break;
            default:
                LogUtil.info(TAG, "model type not support");
                break;
        }
        return result;
    }

    /**
     * Initializes the VoiceKitContext singleton with this wrapper's config before starting the
     * device NLG service, passing the caller's context and listener to it.
     */
    public void initNlgAbility(Context context, EventListener<BaseResult> listener) {
        VoiceKitContext.getInstance().initialize(context, sdkConfig);
        DeviceNlgUtils.getInstance().initNlgService(context, listener);
    }

    /**
     * Calls destroy on the shared DeviceNlgUtils instance through which the device-side knowledge
     * and query calls go.
     */
    public void release() {
        LogUtil.info(TAG, "release");
        DeviceNlgUtils.getInstance().destroy();
    }

    /**
     * Uses the same routing as getCustomReply: a null request returns the empty string, and type 1
     * forwards the request and knowledge data to DeviceAbilityAdapter.updateKnowledge. Other types
     * log and return the empty string.
     */
    public String updateKnowledgeBase(KnowledgeBaseRequest knowledgeBaseRequest, KnowledgeData knowledgeData) {
        LogUtil.info(TAG, "insert common knowledge start");
        if (knowledgeBaseRequest == null) {
            LogUtil.warning(TAG, "knowledgeBaseRequest empty, return");
            return "";
        }
        String result = "";
        int switchModelType = knowledgeBaseRequest.getUsingModelType();
        switch (switchModelType) {
            case 1:
                LogUtil.info(TAG, "use only device result");
                result = new DeviceAbilityAdapter(sdkConfig).updateKnowledge(knowledgeBaseRequest, knowledgeData);
                break;
            case 0:
                LogUtil.info(TAG, "use only cloud result");
                break;
            default:
                LogUtil.info(TAG, "model type not support");
                break;
        }
        return result;
    }
}
