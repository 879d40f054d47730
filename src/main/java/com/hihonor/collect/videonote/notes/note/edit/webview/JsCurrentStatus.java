/*
 * Holds the editor's formatting and element state at the current position, read from JSON by Gson;
 * fields with @SerializedName take hyphenated keys, the rest take keys equal to the field name.
 * The four align queries return false when no align object was present, so callers need no null
 * check. Each element query tests whether one fixed tag string is among the elementType entries.
 * The nested SymbolListItem and Align types model the nested list and alignment objects. After
 * parsing, the only way to change an instance is setBgColor.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class JsCurrentStatus {
    /**
     * Null when the JSON has no align object; the is*Align methods then report false rather than
     * throwing.
     */
    private Align align;

    private boolean bold;

    /**
     * Read from the JSON key "checklist-item" and exposed unchanged as an int by
     * getCheckItemStatus.
     */
    @SerializedName("checklist-item")
    private int checkListItem;

    /**
     * Tags of the element types at the current position; may be null or empty, and every element
     * query then returns false.
     */
    private String[] elementType;

    private int fontSize;

    private String color;

    private String bgColor;

    private int maxIndent;

    private int minIndent;

    /**
     * Both list fields come from the hyphenated keys "o-list" and "u-list" and stay null when
     * those keys are absent.
     */
    @SerializedName("o-list")
    private SymbolListItem oList;

    @SerializedName("u-list")
    private SymbolListItem uList;

    private boolean del;

    private int redo;

    private boolean underline;

    private int undo;

    private boolean italic;

    public Align getAlign() {
        return this.align;
    }

    /**
     * Each alignment query delegates to the matching Align flag; more than one can be true if the
     * JSON says so, since nothing here makes them exclusive.
     */
    public boolean isRightAlign() {
        if (this.align == null) {
            return false;
        }
        return this.align.getRight();
    }

    public boolean isLeftAlign() {
        if (this.align == null) {
            return false;
        }
        return this.align.getLeft();
    }

    public boolean isCenterAlign() {
        if (this.align == null) {
            return false;
        }
        return this.align.getCenter();
    }

    public boolean isJustifyAlign() {
        if (this.align == null) {
            return false;
        }
        return this.align.getJustify();
    }

    public boolean isBold() {
        return this.bold;
    }

    public int getCheckItemStatus() {
        return this.checkListItem;
    }

    /**
     * Matching is by exact, case-sensitive string equality, not by prefix: with elementType
     * ["image-wrapper", "image"], isImage and isImageWrapper are true while isCard is false, and a
     * lone "image-wrapper" would not make isImage true.
     */
    public boolean isCard() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("readonly-card");
        }
        return false;
    }

    public boolean isCalendarCard() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("calendar");
        }
        return false;
    }

    public boolean isOfflineCard() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("offline-collect");
        }
        return false;
    }

    public boolean isVideoTitle() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("video-title");
        }
        return false;
    }

    public boolean isCursor() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("cursor");
        }
        return false;
    }

    public boolean isImageWrapper() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("image-wrapper");
        }
        return false;
    }

    public boolean isImage() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("image");
        }
        return false;
    }

    public boolean isVideoMark() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("video-mark");
        }
        return false;
    }

    public boolean isVideoTimestampEdit() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("video-timestamp");
        }
        return false;
    }

    public boolean isVideoVoiceText() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("voice-text");
        }
        return false;
    }

    public boolean isTableWrapper() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("table-wrapper");
        }
        return false;
    }

    public boolean isTable() {
        if (this.elementType != null && this.elementType.length != 0) {
            return Arrays.asList(this.elementType).contains("table");
        }
        return false;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its entries change the results
     * of the element queries above.
     */
    public String[] getElementType() {
        return this.elementType;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public String getColor() {
        return this.color;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public int getMaxIndent() {
        return this.maxIndent;
    }

    public int getMinIndent() {
        return this.minIndent;
    }

    public SymbolListItem getOList() {
        return this.oList;
    }

    public SymbolListItem getUList() {
        return this.uList;
    }

    public boolean isDel() {
        return this.del;
    }

    public int getRedo() {
        return this.redo;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public int getUndo() {
        return this.undo;
    }

    public boolean isItalic() {
        return this.italic;
    }

    /**
     * The only setter, so bgColor is the only field that can be replaced after parsing.
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * A list entry from "o-list" or "u-list": an active flag plus a sign string, both left as
     * read.
     */
    public static class SymbolListItem {
        private boolean active;

        private String sign;

        public boolean getActive() {
            return this.active;
        }

        public String getSign() {
            return this.sign;
        }
    }

    /**
     * The private constructor keeps other classes from creating instances; Gson can still build
     * one by reflection when parsing.
     */
    public static class Align {
        private boolean center;

        private boolean justify;

        private boolean left;

        private boolean right;

        private Align() {
        }

        public boolean getCenter() {
            return this.center;
        }

        public boolean getJustify() {
            return this.justify;
        }

        public boolean getLeft() {
            return this.left;
        }

        public boolean getRight() {
            return this.right;
        }
    }
}
