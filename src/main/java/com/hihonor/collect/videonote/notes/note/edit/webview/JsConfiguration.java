/*
 * Collects display, text and placeholder settings for the editor page and renders them with
 * toString as an object-literal string. Several values, such as fontWeight, PDFEntry and
 * PDFIconColor, have setters but no getters, so toString is their only way out. Fields left unset
 * print as 0, false or null.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

public class JsConfiguration {
    private int fontSizeRate;
    private float dpi;
    private String direction;
    /**
     * Has a setter but no getter, so it leaves the object only through toString.
     */
    private int fontWeight;
    private String systemScript;

    private boolean isPad;
    private boolean isHnCollect;
    private boolean isOrigin;


    public void setFontSizeRate(int fontSizeRate) {
        this.fontSizeRate = fontSizeRate;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setPDFEntry(String pdfEntry) {
        this.mPDFEntry = pdfEntry;
    }

    public void setVideoComment(String videoComment) {
        this.mVideoComment = videoComment;
    }

    public void setVideoTitle(String videoTitle) {
        this.mVideoTitle =videoTitle;
    }

    public String getDirection() {
        return direction;
    }

    public int getFontSizeRate() {
        return fontSizeRate;
    }

    public float getDpi() {
        return dpi;
    }

    private String mPDFEntry;

    /**
     * toString prints the four placeholder strings with a Placeholder suffix, for example
     * mVideoComment as videoCommentPlaceholder.
     */
    private String mVideoComment;

    private String mVideoTitle;

    private String mLoadingPlaceholder;

    public void setLoadingPlaceholder(String loadingPlaceholder) {
        this.mLoadingPlaceholder = loadingPlaceholder;
    }

    public void setVideoRecording(String videoRecording) {
        this.mVideoRecording = videoRecording;
    }

    public String getLoadingPlaceholder() {
        return mLoadingPlaceholder;
    }

    public String getVideoComment() {
        return mVideoComment;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getVideoRecording() {
        return mVideoRecording;
    }

    private String mVideoRecording;

    public void setPDFIconColor(int pDFIconColor) {
        this.mPDFIconColor = pDFIconColor;
    }

    private int mPDFIconColor;

    public void setSystemScript(String systemScript) {
        this.systemScript = systemScript;
    }

    public String getSystemScript() {
        return systemScript;
    }

	public void setPad(boolean pad) {
        isPad = pad;
    }

    public boolean isPad() {
        return isPad;
    }

    public void setIsHnCollect(boolean isHnCollect) {
        this.isHnCollect = isHnCollect;
    }

    public boolean getIsHnCollect() {
        return this.isHnCollect;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    /**
     * Numbers, booleans and direction are written bare, and the other strings are wrapped in
     * double quotes. Example: fontSizeRate 100, dpi 2.0 and direction "ltr" begin the output as
     * {fontSizeRate: 100, dpi: 2.0, direction: ltr, and an unset PDF entry prints as PDFEntry:
     * "null".
     */
    @Override
    public String toString() {
        return "{" +
                "fontSizeRate: " + this.fontSizeRate +
                ", dpi: " + this.dpi +
                ", direction: " + this.direction +
                ", fontWeight: " + this.fontWeight +
                ", PDFEntry: \"" + this.mPDFEntry +
                "\", videoCommentPlaceholder: \"" + this.mVideoComment +
                "\", videoTitlePlaceholder: \"" + this.mVideoTitle +
                "\", loadingPlaceholder: \"" + this.mLoadingPlaceholder +
                "\", videoRecordingPlaceholder: \"" + this.mVideoRecording +
                "\", PDFIconColor: " + this.mPDFIconColor +
                ", systemScript: \"" + this.systemScript +
                "\", isPad: " + this.isPad +
                ", isHnCollect: " + this.isHnCollect +
                ", isOrigin: " + this.isOrigin +
                "}";
    }
}
