/*
 * Summarizes which kinds of content a note element holds (counts of images, videos and text, their
 * id lists, an audio URI and an ASR-text flag) and answers questions from those counts. The checks
 * hasContent, isSupportHtml and getEditorStr read only the counts and audioUri, so a count and its
 * id list are not compared with each other here. The nested EditorElement and its Builder collect
 * element tags for editing and reading, each kept once. getEditorStr builds one of these and turns
 * it into a string with CommonUtils.toJsonString.
 */
package com.hihonor.collect.videonote.notes.db.bean;

import android.text.TextUtils;

import com.hihonor.collect.videonote.notes.note.edit.webview.CanEditElementEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.common.CommonUtils;

public class ElementInfoBean implements Serializable {

    private String uuid;

    /**
     * These are counts, not ids; every has* check treats a value above zero as present, so 0 and
     * negative values both mean absent.
     */
    private int image;
    private int video;
    private int text;
    /**
     * Kept apart from text: hasContent and hasRealText use realText, while hasText, getTextNum and
     * isSupportHtml use text.
     */
    private int realText;

    private List<String> imageIds;
    private List<String> videoIds;
    private List<String> uploadFileIds;

    private boolean isHasAsrText;
    private String audioUri;

    /**
     * Used by hasContent to decide whether the element holds any image or video.
     */
    private boolean hasCheckTextOther() {
        return hasPic() || hasVideo();
    }

    public String getAudioUri() {
        return audioUri;
    }

    /**
     * The video tag is added only when video is above zero, and it is the only tag ever added
     * here; with video 0 the built element has two empty lists. checkRead stays empty in every
     * case.
     */
    public String getEditorStr() {
        EditorElement.Builder builder = new EditorElement.Builder();
        if (hasVideo()) {
            builder.addCheckEdit(CanEditElementEnum.VIDEO.getElementTag());
        }
        return CommonUtils.toJsonString(builder.build());
    }


    public List<String> getFileIds() {
        return uploadFileIds;
    }

    public int getImage() {
        return image;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public int getTextNum() {
        return text;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVideo() {
        return video;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public boolean hasAsrText() {
        return isHasAsrText;
    }

    /**
     * True when realText, image or video is above zero. For example, realText 0, image 2 and video
     * 0 passes the first test and returns true through hasPic; with all three at 0 the first
     * branch returns false.
     */
    public boolean hasContent() {
        if (realText == 0 && !hasCheckTextOther()) {
            return false;
        } else {
            return hasRealText() || hasPic() || hasVideo();
        }
    }

    public boolean hasPic() {
        return image > 0;
    }

    public boolean hasRealText() {
        return realText > 0;
    }


    public boolean hasText() {
        return text > 0;
    }

    public boolean hasVideo() {
        return video > 0;
    }

    /**
     * A null or empty audioUri counts as no audio.
     */
    public boolean isHasAudio() {
        return !TextUtils.isEmpty(audioUri);
    }

    /**
     * Uses text rather than realText, so an element with text 1 and realText 0 still reports HTML
     * support.
     */
    public boolean isSupportHtml() {
        return hasText() || hasPic();
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    /**
     * Stores the caller's list reference as it is; getFileIds returns that same reference.
     */
    public void setFileIds(List<String> fileIds) {
        this.uploadFileIds = fileIds;
    }

    public void setHasAsrText(boolean hasAsrText) {
        isHasAsrText = hasAsrText;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public void setText(int text) {
        this.text = text;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setVideoIds(List<String> videoIds) {
        this.videoIds = videoIds;
    }

    public static class EditorElement {
        private List<String> checkEdit = new ArrayList<>();
        private List<String> checkRead = new ArrayList<>();

        public EditorElement() {
        }

        /**
         * The contains check keeps each tag once, in the order it was first added.
         */
        public void addCheckEdit(String element) {
            if (!checkEdit.contains(element)) {
                checkEdit.add(element);
            }
        }

        public List<String> getCheckEdit() {
            return checkEdit;
        }

        public List<String> getCheckRead() {
            return checkRead;
        }

        /**
         * Keeps the given lists themselves, so later changes made through those lists show up in
         * this element.
         */
        public EditorElement(List<String> checkEdit, List<String> checkRead) {
            this.checkEdit = checkEdit;
            this.checkRead = checkRead;
        }

        public static class Builder {
            private final List<String> checkEdit = new ArrayList<>();
            private final List<String> checkRead = new ArrayList<>();

            /**
             * Returns this so calls can be chained; a tag already present is skipped.
             */
            public Builder addCheckEdit(String element) {
                if (!checkEdit.contains(element)) {
                    checkEdit.add(element);
                }
                return this;
            }

            public Builder addCheckRead(String element) {
                if (!checkRead.contains(element)) {
                    checkRead.add(element);
                }
                return this;
            }

            /**
             * Streams into fresh lists, so tags added to this Builder after build do not reach the
             * returned element.
             */
            public EditorElement build() {
                List<String> distinctCheckEdit = checkEdit.stream().distinct().collect(Collectors.toList());
                List<String> distinctCheckRead = checkRead.stream().distinct().collect(Collectors.toList());
                return new EditorElement(distinctCheckEdit, distinctCheckRead);
            }
        }
    }
}
