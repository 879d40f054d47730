/*
 * Plain mutable holder for one recognized word with its offset and duration; every field is a
 * boxed Integer or String, so unset values stay null.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.entity;

public class WordOffsetResult {
    private Integer duration;

    private Integer offset;

    private String word;

    public Integer getDuration() {
        return duration;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getWord() {
        return word;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
