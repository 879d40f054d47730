/*
 * Large-model contract. Each call takes a request, a Bundle of module settings and a listener
 * typed to its result. Four calls return a String id: completionTemplate, startDocumentQA,
 * startDocumentQAAgain and uploadDocument. checkDocumentStatus, clearContext and startConversation
 * return nothing, so a caller gets no id to cancel for those three.
 */
package com.hihonor.intelligent.llm.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.llm.request.ClearContextRequest;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.request.StartConversationRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQARequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.llm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.llm.result.ClearContextResult;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.llm.result.StartConversationResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAResult;
import com.hihonor.intelligent.llm.result.UploadDocumentResult;

/**
 * Large-model abilities: documents, document QA, conversations and template completion. The calls
 * that return a String return their request id, which cancelRequest takes.
 */
public interface LlmAbility {
    /**
     * Takes an id returned by one of the String-returning calls and answers with an int status.
     * This interface does not define the meaning of the status values.
     */
    int cancelRequest(String requestId);

    /**
     * Status comes back on the listener as a CheckDocumentStatusResult rather than as a return
     * value.
     */
    void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle moduleConfig,
        EventListener<CheckDocumentStatusResult> eventListener);

    void clearContext(ClearContextRequest request, Bundle moduleConfig,
        EventListener<ClearContextResult> eventListener);

    /**
     * Each streamed event reaches the listener as a CompletionTemplateResult, and the returned id
     * names that stream.
     */
    String completionTemplate(CompletionTemplateRequest request, Bundle moduleConfig,
        EventListener<CompletionTemplateResult> eventListener);

    /**
     * Opens a context that clearContext can later close. The outcome arrives only through the
     * listener.
     */
    void startConversation(StartConversationRequest request, Bundle moduleConfig,
        EventListener<StartConversationResult> eventListener);

    /**
     * Answer events arrive as StartDocumentQAResult, and the returned id names that stream.
     */
    String startDocumentQA(StartDocumentQARequest request, Bundle moduleConfig,
        EventListener<StartDocumentQAResult> eventListener);

    /**
     * Asks the previous question again; its events arrive as StartDocumentQAAgainResult.
     */
    String startDocumentQAAgain(StartDocumentQAAgainRequest request, Bundle moduleConfig,
        EventListener<StartDocumentQAAgainResult> eventListener);

    /**
     * The returned id of an upload can also be handed to cancelRequest.
     */
    String uploadDocument(UploadDocumentRequest request, Bundle moduleConfig,
        EventListener<UploadDocumentResult> eventListener);
}
