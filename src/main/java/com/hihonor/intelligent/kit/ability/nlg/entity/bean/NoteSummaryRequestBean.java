/*
 * Holds the cloud and device parameter objects of a note summary request alongside the
 * BaseRequestBean fields, exposed as public fields and as plain accessors.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * NoteSummaryRequestBean
 */
public class NoteSummaryRequestBean extends BaseRequestBean {
    public NoteSummaryCloudParams noteSummaryCloudParams;
    public NoteSummaryDeviceParams noteSummaryDeviceParams;

    public NoteSummaryCloudParams getNoteSummaryCloudParams() {
        return noteSummaryCloudParams;
    }

    /**
     * The device accessors are named getNoteTextSummaryDeviceParams and
     * setNoteTextSummaryDeviceParams, but they read and write noteSummaryDeviceParams.
     */
    public NoteSummaryDeviceParams getNoteTextSummaryDeviceParams() {
        return noteSummaryDeviceParams;
    }

    public void setNoteSummaryCloudParams(NoteSummaryCloudParams noteSummaryCloudParams) {
        this.noteSummaryCloudParams = noteSummaryCloudParams;
    }

    public void setNoteTextSummaryDeviceParams(NoteSummaryDeviceParams noteSummaryDeviceParams) {
        this.noteSummaryDeviceParams = noteSummaryDeviceParams;
    }
}
