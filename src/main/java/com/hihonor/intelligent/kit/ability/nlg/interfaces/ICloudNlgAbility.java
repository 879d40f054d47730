/*
 * Cloud NLG contract. Each method takes the request holder for one task and a listener typed to
 * that task's result, and returns the id of the stream it starts.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextClassificationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextGenerationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;

/**
 * Cloud NLG abilities. Each returns the request id of the stream it starts ("" or null when none
 * starts).
 */
public interface ICloudNlgAbility {
    /**
     * Classification events reach the listener as TextClassificationResultInfos, each carrying one
     * result string.
     */
    String getTextClassification(TextClassificationReqInfos classificationReqInfos,
        CloudTextClassificationListener classificationListener);

    /**
     * Generated text reaches the listener as TextGenerationResultInfos events.
     */
    String getTextGeneration(TextGenerationReqInfos generationReqInfos, CloudTextGenerationListener generationListener);

    /**
     * Takes the same TextSummaryReqInfos holder as the device summary, but reports through the
     * cloud listener.
     */
    String getTextSummary(TextSummaryReqInfos summaryReqInfos, CloudTextSummaryListener summaryListener);
}
