package com.hihonor.intelligent.kit.ability.nlg.constant;

import okhttp3.MediaType;

/**
 * Constants of the cloud NLG requests.
 */
public class CloudConstants {
    public static final MediaType JSON_TYPE_VALUE = MediaType.get("application/json;charset=utf-8");

    private CloudConstants() {
    }
}
