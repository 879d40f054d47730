package com.hihonor.intelligent.kit.ability.nlg.adapter;

import com.hihonor.intelligent.kit.ability.nlg.entity.request.CustomReplyRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.KnowledgeBaseRequest;
import com.hihonor.intelligent.kit.ability.nlg.impl.DeviceNlgAbilityImpl;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import java.util.Map;

import knowledge.KnowledgeData;

/**
 * Runs the RAG requests on the on-device NLG ability.
 */
public class DeviceAbilityAdapter {
    private final DeviceNlgAbilityImpl deviceNlgAbility;

    public DeviceAbilityAdapter(VoiceKitConfig sdkConfig) {
        this.deviceNlgAbility = new DeviceNlgAbilityImpl(sdkConfig);
    }

    public String getRetrievalResult(CustomReplyRequest customReplyRequest, Map<String, Object> queryInfo) {
        return deviceNlgAbility.getRetrievalResult(customReplyRequest.getQuery(), queryInfo);
    }

    public String updateKnowledge(KnowledgeBaseRequest knowledgeBaseRequest, KnowledgeData knowledgeData) {
        return deviceNlgAbility.updateKnowledgeById(knowledgeBaseRequest.getKnowledgeBaseName(), knowledgeData);
    }
}
