package com.hihonor.intelligent.kit.ability.nlg.constant;

/**
 * Business an NLG request is made for. The tag is sent as the business scene and the
 * x-business-tag header.
 */
public enum BusinessType {
    CALL("call"),
    NOTES("note");

    private final String businessTag;

    BusinessType(String businessTag) {
        this.businessTag = businessTag;
    }

    public String getBusinessTag() {
        return businessTag;
    }
}
