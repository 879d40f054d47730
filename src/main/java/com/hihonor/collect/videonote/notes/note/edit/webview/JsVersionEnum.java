/*
 * Editor content versions, each tied to one int that getVersion returns.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

public enum JsVersionEnum {
    /**
     * 基础版本
     */
    DEFAULT(0),

    /**
     * 采集版本
     */
    COLLECT(10),

    /**
     * 视频版本
     */
    VIDEO(15),

    /**
     * 日历版本
     */
    CALENDAR(20),

    /**
     * pdf版本，禁止编辑
     */
    PDF(2000),

    /**
     * 手写版本
     */
    HANDWRITE(2010);

    /**
     * Equal to CALENDAR's value, but stored as a separate int, so changing an enum value does not
     * move this limit.
     */
    public static final int CAN_EDIT_MAX_VERSION = 20;

    /**
     * Both read limits equal PDF's value; HANDWRITE at 2010 is above them.
     */
    public static final int DEFAULT_READ_MAX_VERSION = 2000;

    public static final int CAN_READ_MAX_VERSION = 2000;

    private final int maxVersion;

    JsVersionEnum(int version) {
        maxVersion = version;
    }

    public int getVersion() {
        return this.maxVersion;
    }
}
