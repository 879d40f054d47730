package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the recognition-data delete request: the endpoint whose data is deleted.
 */
public class SpeechRecognizeDeleteRequest extends CommonRequest {
}
