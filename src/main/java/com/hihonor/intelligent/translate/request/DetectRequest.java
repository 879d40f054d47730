package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the language-detection request.
 */
public class DetectRequest extends CommonRequest {
}
