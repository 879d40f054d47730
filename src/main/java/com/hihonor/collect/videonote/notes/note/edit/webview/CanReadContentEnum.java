/*
 * Names the readable content tags "pdf" and "handWrite" and reports whether a list of tags
 * includes any other tag. existNotSupportContent returns false when CommonUtils.isCollectionEmpty
 * reports the list empty, skips null entries, and returns true at the first tag missing from the
 * constants' tags.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.common.CommonUtils;

public enum CanReadContentEnum {
    PDF("pdf"),

    HANDWRITE("handWrite");

    private final String contentTag;

    CanReadContentEnum(String contentTag){
        this.contentTag = contentTag;
    }

    public String getContentTag(){
        return contentTag;
    }

    /**
     * Matching uses exact string equality, so "handwrite" counts as unsupported while "handWrite"
     * does not.
     */
    public static boolean existNotSupportContent(List<String> unsupportedTagList) {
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
        return Arrays.stream(CanReadContentEnum.values())
                              .map(CanReadContentEnum::getContentTag)
                              .collect(Collectors.toList());
    }
}
