package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Result of a document upload.
 */
public class UploadDocumentResult extends ExecuteResult {
}
