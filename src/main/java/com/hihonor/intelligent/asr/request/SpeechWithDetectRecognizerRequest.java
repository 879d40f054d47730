package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Start request of a recognition with language detection, sent as the first frame.
 */
public class SpeechWithDetectRecognizerRequest extends CommonRequest {
}
