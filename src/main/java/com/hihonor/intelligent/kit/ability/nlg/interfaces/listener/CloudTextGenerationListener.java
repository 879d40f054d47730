package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;

/**
 * Results of the cloud text generation.
 */
public interface CloudTextGenerationListener extends EventListener<TextGenerationResultInfos> {
}
