package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Message of the long-audio upload stream; resultType "ACK" confirms the end of the audio.
 */
public class SpeechOfflineRecognizerTaskResult extends ExecuteResult {
    private String resultType;

    public String getResultType() {
        return resultType;
    }
}
