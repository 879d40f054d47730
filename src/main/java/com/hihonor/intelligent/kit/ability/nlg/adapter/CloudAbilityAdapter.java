package com.hihonor.intelligent.kit.ability.nlg.adapter;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CompletionTemplateRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.CompletionTemplateResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.impl.CloudNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

/**
 * Runs a completion-template request on the cloud NLG ability of its business and scene, and
 * hands each result on to the caller as a CompletionTemplateResult. Each run returns the request
 * id of the stream it starts.
 */
public class CloudAbilityAdapter {
    private final VoiceKitConfig sdkConfig;

    private final CompletionTemplateRequest request;

    private final EventListener<CompletionTemplateResult> listener;

    public CloudAbilityAdapter(VoiceKitConfig sdkConfig, CompletionTemplateRequest request,
        EventListener<CompletionTemplateResult> listener) {
        this.sdkConfig = sdkConfig;
        this.request = request;
        this.listener = listener;
    }

    private CloudNlgAbilityImpl createAbility() {
        return new CloudNlgAbilityImpl(sdkConfig, request.getBussinessTag(), request.getBusinessScene());
    }

    private void onResult(String result) {
        CompletionTemplateResult completionTemplateResult = new CompletionTemplateResult();
        completionTemplateResult.setResult(result);
        listener.onEvent(completionTemplateResult);
    }

    public String runTextClassificationAdapter() {
        return createAbility().getTextClassification(request.getTextClassificationReqInfos(),
            new CloudTextClassificationListener() {
                @Override
                public void onEvent(TextClassificationResultInfos result) {
                    onResult(result.getResult());
                }

                @Override
                public void onError(int code, String message) {
                    listener.onError(code, message);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    listener.onError(errorInfo);
                }
            });
    }

    public String runTextSummarizationAdapter() {
        return createAbility().getTextSummary(request.getTextSummaryReqInfos(), new CloudTextSummaryListener() {
            @Override
            public void onEvent(TextSummaryResultInfos result) {
                onResult(result.getResult());
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                listener.onError(errorInfo);
            }
        });
    }

    public String runTextGenerationAdapter() {
        return createAbility().getTextGeneration(request.getTextGenerationReqInfos(),
            new CloudTextGenerationListener() {
                @Override
                public void onEvent(TextGenerationResultInfos result) {
                    onResult(result.getResult());
                }

                @Override
                public void onError(int code, String message) {
                    listener.onError(code, message);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    listener.onError(errorInfo);
                }
            });
    }
}
