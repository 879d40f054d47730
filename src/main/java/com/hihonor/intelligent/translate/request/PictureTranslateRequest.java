package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the picture translation request.
 */
public class PictureTranslateRequest extends CommonRequest {
}
