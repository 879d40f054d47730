/*
 * Holds one voice passage in a video note, a name, text content, an int index and an array of
 * VideoVoiceSyncItem entries, as a serializable bean with plain getters and setters.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import java.io.Serializable;

/**
 * 视频笔记内可同步播放的音频元素
 */
public class VideoVoiceItem implements Serializable {
    /**
     * name : VOICENAME_1572434106887
     * content :
     * index : 0
     * list : []
     */
    private String name;
    private String content;
    private int index;
    /**
     * getList returns this array itself, not a copy, and it stays null until setList is called.
     */
    private VideoVoiceSyncItem[] list;

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public VideoVoiceSyncItem[] getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setContent( String content ) {
        this.content = content;
    }

    public void setIndex( int index ) {
        this.index = index;
    }

    public void setList( VideoVoiceSyncItem[] list ) {
        this.list = list;
    }

    public void setName( String name ) {
        this.name = name;
    }
}
