/*
 * Provides device-side NLG and knowledge-base operations for IDeviceNlgAbility and IRagAbility.
 * The delete, update, chat and retrieval methods each log a line and forward to the DeviceNlgUtils
 * singleton, returning its string unchanged. The instance keeps only the config given at
 * construction and no request state, so callers can create one per call. Cancelling relies on the
 * inherited cancelRequestById.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IDeviceNlgAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IRagAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;
import com.hihonor.intelligent.kit.utils.DeviceNlgUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import java.util.Map;

import knowledge.KnowledgeData;

/**
 * DeviceNlgAbilityImpl
 */
public class DeviceNlgAbilityImpl extends BaseNlgAbilityImpl implements IDeviceNlgAbility, IRagAbility {
    private static final String TAG = "DeviceNlgAbilityImpl";

    private VoiceKitConfig sdkConfig;

    public DeviceNlgAbilityImpl(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public String deleteKnowledgeBase(String knowledgeBaseName) {
        LogUtil.info(TAG, "delete knowledge base");
        return DeviceNlgUtils.getInstance().deleteKnowledgeBase(knowledgeBaseName);
    }

    @Override
    public String getChatResult(String query, Map<String, Object> mapExtentions) {
        LogUtil.info(TAG, "get chat result");
        return DeviceNlgUtils.getInstance().getChatResult(query);
    }

    @Override
    public String getRetrievalResult(String query, Map<String, Object> map) {
        LogUtil.info(TAG, "get retrieval result");
        return DeviceNlgUtils.getInstance().getRetrievalResult(query);
    }

    @Override
    public String updateKnowledgeById(String knowledgeBaseName, KnowledgeData knowledgeData) {
        LogUtil.info(TAG, "insert knowledge by id");
        return DeviceNlgUtils.getInstance().updateKnowledge(knowledgeBaseName, knowledgeData);
    }

    @Override
    public String getTextSummary(
            BusinessType businessType, TextSummaryReqInfos requestInfos, DeviceTextSummaryListener listener) {
        return "";
    }
}
