package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Result of closing a conversation context.
 */
public class ClearContextResult extends ExecuteResult {
}
