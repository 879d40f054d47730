package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;

/**
 * Results of the cloud text summary.
 */
public interface CloudTextSummaryListener extends EventListener<TextSummaryResultInfos> {
}
