package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Supported-language query result.
 */
public class SupportLanguageResult extends ExecuteResult {
}
