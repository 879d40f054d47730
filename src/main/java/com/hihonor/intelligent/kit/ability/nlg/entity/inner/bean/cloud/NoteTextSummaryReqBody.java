/*
 * Mutable bean for the body of a cloud note summary request. Callers fill it field by field
 * through its setters, and the fields inherited from CommonRequest travel with it.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the note summary request. privateStatus is sent as 0 (not private); the
 * x-private-status header is taken from it.
 */
public class NoteTextSummaryReqBody extends CommonRequest {
    private String completionType;

    private String templateId;

    private String srcIdentity;

    private String conversationId;

    /**
     * Text to summarize. setSrcData stores whatever reference it gets, null or empty included,
     * without checking it.
     */
    private String srcData;

    private String businessScene;

    /**
     * No setter exists for this field, so every instance keeps the int default of zero.
     */
    private int privateStatus;

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSrcIdentity(String srcIdentity) {
        this.srcIdentity = srcIdentity;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
