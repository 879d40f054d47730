/*
 * Lists the element tags the note editor accepts and reports whether a list of tags contains any
 * tag outside that set. existNotSupportElement builds the accepted list from all constants on each
 * call and returns true at the first non-null tag not found in it. It returns false when
 * CommonUtils.isCollectionEmpty reports the input empty, and it skips null entries.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.common.CommonUtils;

public enum CanEditElementEnum {
    CALENDAR_IMAGE("event"),

    COLLECT_CARD("collect"),

    VIDEO("video"),

    CALENDAR_CARD("calendar"),

    TABLE("table"),

    FILE("file"),

    HR("hr"),

    BGFONT("bgfont"),

    Link("link");

    private final String elementTag;

    CanEditElementEnum(String elementTag){
        this.elementTag = elementTag;
    }

    public String getElementTag(){
        return elementTag;
    }

    /**
     * Example: ["video", "pdf"] returns true at "pdf", while ["table", null] returns false.
     * Matching is exact and case-sensitive.
     */
    public static boolean existNotSupportElement(List<String> unsupportedTagList) {
        if (CommonUtils.isCollectionEmpty(unsupportedTagList)) {
            return false;
        }
        List<String> supportTagList = getSupportTagList();
        for (String tag : unsupportedTagList) {
            if (tag == null) {
                continue;
            }
            if (!supportTagList.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getSupportTagList() {
        return Arrays.stream(CanEditElementEnum.values())
                              .map(CanEditElementEnum::getElementTag)
                              .collect(Collectors.toList());
    }
}
