package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the long-audio result query.
 */
public class SpeechRecognizerResultRequest extends CommonRequest {
    private String conversationId;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
