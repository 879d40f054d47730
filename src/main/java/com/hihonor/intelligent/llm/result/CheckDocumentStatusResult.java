package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Processing status of an uploaded document.
 */
public class CheckDocumentStatusResult extends ExecuteResult {
}
