/*
 * Adds four fields to the inherited upload fields: a document Uri, a context id, the list of live
 * context ids and a private flag. All four are read-only here, and aliveContextList is returned as
 * the stored reference.
 */
package com.hihonor.intelligent.llm.request;

import android.net.Uri;

import java.util.List;

/**
 * Document upload for document QA, with the conversation contexts it belongs to.
 */
public class UploadDocumentRequest extends BaseUploadFileRequest {
    private Uri document;

    private String contextId;

    private List<String> aliveContextList;

    private boolean privateStatus;

    public Uri getDocument() {
        return document;
    }

    public String getContextId() {
        return contextId;
    }

    public List<String> getAliveContextList() {
        return aliveContextList;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
