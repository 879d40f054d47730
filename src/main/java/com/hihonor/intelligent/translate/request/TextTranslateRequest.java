package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the text translation request.
 */
public class TextTranslateRequest extends CommonRequest {
}
