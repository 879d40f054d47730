/*
 * Carries a device's hash identifier and name through a Parcel as two strings, read back in the
 * order they were written.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common device struct info
 *
 */
public class CommonDeviceInfo implements Parcelable {
    public String deviceIdHash;

    public String deviceName;

    public CommonDeviceInfo(Parcel in) {
        // Reads must follow the order writeToParcel uses, hash first and name second; swapping
        // either side would swap the two fields.
        deviceIdHash = in.readString();
        deviceName = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceIdHash);
        dest.writeString(deviceName);
    }

    public static final Creator<CommonDeviceInfo> CREATOR = new Creator<CommonDeviceInfo>() {
        @Override
        public CommonDeviceInfo createFromParcel(Parcel in) {
            return new CommonDeviceInfo(in);
        }

        @Override
        public CommonDeviceInfo[] newArray(int size) {
            return new CommonDeviceInfo[size];
        }
    };
}
