package com.hihonor.intelligent.kit.ability.nlg.constant;

import com.hihonor.intelligent.util.AccessUrlUtil;

/**
 * Cloud domains of the NLG services. The address is the access gateway setting (AccessUrlUtil),
 * never a fixed host.
 */
public enum AuthApiDomainEnum {
    NLG_CLOUD_SERVICE2;

    public String getDesc() {
        return AccessUrlUtil.getAccessUrl();
    }
}
