/*
 * Holds the cloud-side and device-side parameter objects of a call anti-fraud request, on top of
 * the fields inherited from BaseRequestBean. Both are public, so callers may set them directly or
 * through the setters, and nothing here checks for null.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * CallAntiFraudRequestBean
 */
public class CallAntiFraudRequestBean extends BaseRequestBean {
    public CallAntiFraudCloudParams callAntiFraudCloudParams;
    public CallAntiFraudDeviceParams callAntiFraudDeviceParams;

    public CallAntiFraudCloudParams getCallAntiFraudCloudParams() {
        return callAntiFraudCloudParams;
    }

    public CallAntiFraudDeviceParams getCallAntiFraudDeviceParams() {
        return callAntiFraudDeviceParams;
    }

    public void setCallAntiFraudCloudParams(CallAntiFraudCloudParams callAntiFraudCloudParams) {
        this.callAntiFraudCloudParams = callAntiFraudCloudParams;
    }

    public void setCallAntiFraudDeviceParams(CallAntiFraudDeviceParams callAntiFraudDeviceParams) {
        this.callAntiFraudDeviceParams = callAntiFraudDeviceParams;
    }
}
