package com.hihonor.intelligent.kit.ability.nlg.constant;

/**
 * NLG scene: which cloud service and which result listener a request uses. The tag names the
 * ability in log lines.
 */
public enum SceneType {
    CALL_ANTIFRAUD("text_classification"),
    CALL_SUMMARIZATION("text_summary"),
    CALL_REPLY_GENERATION("text_generation"),
    NOTE_SUMMARIZATION("text_summary");

    private final String sceneTypeTag;

    SceneType(String sceneTypeTag) {
        this.sceneTypeTag = sceneTypeTag;
    }

    public String getSceneTypeTag() {
        return sceneTypeTag;
    }
}
