package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Text translation result.
 */
public class TextTranslateResult extends ExecuteResult {
}
