package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Long-audio recognition result fetched by conversation id.
 */
public class SpeechOfflineRecognizerResult extends ExecuteResult {
}
