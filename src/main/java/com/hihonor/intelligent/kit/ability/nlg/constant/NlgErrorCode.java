package com.hihonor.intelligent.kit.ability.nlg.constant;

/**
 * Errors the NLG abilities report before any request is sent. The codes follow the voice kit's
 * parameter error (5).
 */
public class NlgErrorCode {
    private NlgErrorCode() {
    }

    /**
     * Errors of the cloud NLG path
     */
    public enum CloudNlgErrorCode {
        SCENE_NOT_SUPPORT(5, "scene type is not support"),
        BUSINESS_REQUEST_INFOS_NULL(5, "business request infos is null");

        private final int code;

        private final String message;

        CloudNlgErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Errors of the on-device NLG path
     */
    public enum DeviceNlgErrorCode {
        SCENE_NOT_SUPPORT(5, "scene type is not support"),
        BUSINESS_REQUEST_INFOS_NULL(5, "business request infos is null");

        private final int code;

        private final String message;

        DeviceNlgErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
