package com.hihonor.intelligent.bean;

/**
 * The "endpoint" object of a cloud request: {"device": {"base": {"deviceId": ...}}}. The nested
 * objects always exist, so callers can set the device id through getDevice().getBase().
 */
public class Endpoint {
    private Device device = new Device();

    public Device getDevice() {
        return device;
    }

    /**
     * Device part of the endpoint
     */
    public static class Device {
        private Base base = new Base();

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }
    }

    /**
     * Base device information
     */
    public static class Base {
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
