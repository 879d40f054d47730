/*
 * Describes a device offered to callers by its key, name, type and IP, parcelled as four strings
 * in a fixed order. Identity rests on uniqueKey alone: equals and hashCode ignore the other
 * fields, so sets and maps keep one entry per key.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/** 设备对外使用 */
public class DeviceInfoExternal implements Parcelable {

    /** 设备唯一id */
    public String uniqueKey = "";

    /** 设备名称 */
    public String deviceName = "";

    /** 设备型号 */
    public String deviceType = "";

    /** 设备ip地址 */
    public String deviceIp = "";

    /**
     * readString can return null, so after unparcelling the empty-string defaults no longer hold
     * and any field may be null.
     */
    public DeviceInfoExternal(Parcel in) {
        uniqueKey = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceIp = in.readString();
    }

    public static final Creator<DeviceInfoExternal> CREATOR =
            new Creator<DeviceInfoExternal>() {
                @Override
                public DeviceInfoExternal createFromParcel(Parcel in) {
                    return new DeviceInfoExternal(in);
                }

                @Override
                public DeviceInfoExternal[] newArray(int size) {
                    return new DeviceInfoExternal[size];
                }
            };

    public DeviceInfoExternal() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null uniqueKey equals only the same object; two separate records whose keys are both
        // null are unequal.
        if (obj instanceof DeviceInfoExternal && uniqueKey != null) {
            return uniqueKey.equals(((DeviceInfoExternal) obj).uniqueKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which stays consistent with equals.
        if (uniqueKey == null) {
            return 0;
        } else {
            return uniqueKey.hashCode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueKey);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceIp);
    }

    @NonNull
    @Override
    public String toString() {
        // uniqueKey is left out of this text.
        final StringBuilder sb = new StringBuilder("DeviceInfoExternal{");
        sb.append("deviceName='").append(deviceName).append('\'');
        sb.append(", deviceType='").append(deviceType).append('\'');
        sb.append(", deviceIp ='").append(deviceIp).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
