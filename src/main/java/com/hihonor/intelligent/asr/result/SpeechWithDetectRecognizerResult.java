package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Message of the recognition-with-detection stream.
 */
public class SpeechWithDetectRecognizerResult extends ExecuteResult {
}
