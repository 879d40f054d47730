package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Message of the speech translation stream.
 */
public class SpeechTranslateResult extends ExecuteResult {
}
