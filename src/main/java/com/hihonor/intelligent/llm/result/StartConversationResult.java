package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Result of opening a conversation context.
 */
public class StartConversationResult extends ExecuteResult {
}
