/*
 * Read-only holder of four note-summary cloud settings, all strings; the class sets none of them,
 * so each getter returns null until the field is filled from outside.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Cloud parameters of the note summary.
 */
public class NoteSummaryCloudParams {
    private String completionType;

    private String templateLang;

    private String srcIdentity;

    private String conversationId;

    public String getCompletionType() {
        return completionType;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public String getSrcIdentity() {
        return srcIdentity;
    }

    public String getConversationId() {
        return conversationId;
    }
}
