/*
 * Holds one speech-recognition result on top of the fields inherited from ExecuteResult, with
 * plain getters and setters for the text, utterance and timing values. The nested WordOffset
 * entries carry per-word timing and are read through Gson's SerializedName mapping.
 */
package com.hihonor.intelligent.asr.result;

import com.google.gson.annotations.SerializedName;
import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.List;

public class SpeechRecognizerResult extends ExecuteResult {
    private String text;

    private String resultType;

    private String uttId;

    private long offset;

    private long duration;

    private String lid;

    /**
     * The boolean field is named isNeedSegment, but its accessors are isNeedSegment() and
     * setNeedSegment(). A field-based mapper such as Gson binds the key isNeedSegment, not
     * needSegment.
     */
    private boolean isNeedSegment;

    private String userId;

    @SerializedName("wordOffset")
    private List<WordOffset> wordOffset;

    public long getDuration() {
        return duration;
    }

    public String getLid() {
        return lid;
    }

    public long getOffset() {
        return offset;
    }

    public String getResultType() {
        return resultType;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public String getUttId() {
        return uttId;
    }

    public List<WordOffset> getWordOffset() {
        return wordOffset;
    }

    public boolean isNeedSegment() {
        return isNeedSegment;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setNeedSegment(boolean needSegment) {
        this.isNeedSegment = needSegment;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUttId(String uttId) {
        this.uttId = uttId;
    }

    public void setWordOffset(List<WordOffset> wordOffset) {
        this.wordOffset = wordOffset;
    }

    /**
     * WordOffset has no getters, setters or constructor arguments, so its fields are filled only
     * by deserialization and read back only through toString. Its Integer fields stay null when a
     * key is absent.
     */
    public static class WordOffset {
        @SerializedName("word")
        private String word;

        @SerializedName("offset")
        private Integer offset;

        @SerializedName("duration")
        private Integer duration;

        @Override
        public String toString() {
            // For word "hi", offset 0 and duration 120 this returns WordOffset{ word='hi',
            // offset=0, duration=120}, with a space after the opening brace. Absent Integer values
            // print as null.
            return "WordOffset{"
                    + " word='" + word + '\''
                    + ", offset=" + offset
                    + ", duration=" + duration
                    + '}';
        }
    }
}
