/*
 * Holds one NLG template-completion call. Callers set the business tag and the model choice. The
 * scene and the three per-kind request holders (summary, classification, generation) are only read
 * through getters here. The class does not check the model code or whether the holder that matches
 * the scene is filled.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;

/**
 * Template completion through NLG: the business and scene, the model to use (0 cloud, 1 device,
 * 2 cloud first, 3 device first) and the request infos of the scene.
 */
public class CompletionTemplateRequest {
    private BusinessType bussinessTag;

    /**
     * Any int is kept as given, and a new instance holds 0 until setUsingModelType runs.
     */
    private int usingModelType;

    private SceneType businessScene;

    /**
     * This holder, like the classification and generation holders below it, has no setter in this
     * class.
     */
    private TextSummaryReqInfos textSummaryReqInfos;

    private TextClassificationReqInfos textClassificationReqInfos;

    private TextGenerationReqInfos textGenerationReqInfos;

    public BusinessType getBussinessTag() {
        return bussinessTag;
    }

    public void setBussinessTag(BusinessType bussinessTag) {
        this.bussinessTag = bussinessTag;
    }

    public int getUsingModelType() {
        return usingModelType;
    }

    public void setUsingModelType(int usingModelType) {
        this.usingModelType = usingModelType;
    }

    public SceneType getBusinessScene() {
        return businessScene;
    }

    public TextSummaryReqInfos getTextSummaryReqInfos() {
        return textSummaryReqInfos;
    }

    public TextClassificationReqInfos getTextClassificationReqInfos() {
        return textClassificationReqInfos;
    }

    public TextGenerationReqInfos getTextGenerationReqInfos() {
        return textGenerationReqInfos;
    }
}
