/*
 * On-device NLG contract. Here summary takes the business type as a separate argument beside the
 * request holder, and its results arrive through DeviceTextSummaryListener.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;

/**
 * On-device NLG abilities.
 */
public interface IDeviceNlgAbility {
    String getTextSummary(BusinessType businessType, TextSummaryReqInfos requestInfos,
        DeviceTextSummaryListener listener);
}
