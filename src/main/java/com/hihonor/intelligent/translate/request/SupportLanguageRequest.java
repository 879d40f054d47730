package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the supported-language query for one translation type.
 */
public class SupportLanguageRequest extends CommonRequest {
    private String translateType;

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }
}
