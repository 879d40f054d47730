package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Common part of the NLG business requests: the source text and the template id.
 */
public class BaseRequestBean {
    private String srcData;

    private String templateId;

    public String getSrcData() {
        return srcData;
    }

    public String getTemplateId() {
        return templateId;
    }
}
