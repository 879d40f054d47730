/*
 * Groups the cloud and device parameter objects of a call summary request with the BaseRequestBean
 * fields. The accessors pass references in and out without checks, and the public fields can also
 * be assigned directly.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * CallSummaryRequestBean
 */
public class CallSummaryRequestBean extends BaseRequestBean {
    public CallSummaryCloudParams callSummaryCloudParams;
    public CallSummaryDeviceParams callSummaryDeviceParams;

    public CallSummaryCloudParams getCallSummaryCloudParams() {
        return callSummaryCloudParams;
    }

    public CallSummaryDeviceParams getCallSummaryDeviceParams() {
        return callSummaryDeviceParams;
    }

    public void setCallSummaryCloudParams(CallSummaryCloudParams callSummaryCloudParams) {
        this.callSummaryCloudParams = callSummaryCloudParams;
    }

    public void setCallSummaryDeviceParams(CallSummaryDeviceParams callSummaryDeviceParams) {
        this.callSummaryDeviceParams = callSummaryDeviceParams;
    }
}
