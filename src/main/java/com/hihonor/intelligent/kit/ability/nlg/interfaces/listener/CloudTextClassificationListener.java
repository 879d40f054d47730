package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;

/**
 * Results of the cloud text classification.
 */
public interface CloudTextClassificationListener extends EventListener<TextClassificationResultInfos> {
}
