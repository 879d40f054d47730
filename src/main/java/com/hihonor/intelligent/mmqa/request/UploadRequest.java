package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.llm.request.BaseUploadFileRequest;

/**
 * Multimodal file upload (resType IMAGE unless set).
 */
public class UploadRequest extends BaseUploadFileRequest {
}
