package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Start frame of the speech translation stream.
 */
public class SpeechTranslateRequest extends CommonRequest {
}
