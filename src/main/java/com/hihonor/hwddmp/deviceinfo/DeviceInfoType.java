/*
 * Enumerates the kinds of device information and parcels each constant as its ordinal, so the
 * order of declaration is also the parcelled format.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 信息类型枚举类
 */
public enum DeviceInfoType implements Parcelable {
    /**
     * 未知信息
     */
    UNKNOWN_INFO(0),
    /**
     * 基础信息
     */
    BASIC_INFO(1),
    /**
     * 网络信息
     */
    NETWORK_INFO(2),
    /**
     * 信任信息
     */
    TRUST_INFO(3);
    /**
     * Read only by toString. Parcelling uses the ordinal, not this value, although here each value
     * equals its ordinal.
     */
    private int mValue;

    DeviceInfoType(int value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<DeviceInfoType> CREATOR = new Creator<DeviceInfoType>() {
        @Override
        public DeviceInfoType createFromParcel(Parcel in) {
            // Indexes values() with the parcelled ordinal; out-of-range ordinals map to
            // UNKNOWN_INFO.
            int ordinal = in.readInt();
            DeviceInfoType[] types = DeviceInfoType.values();
            // Example: 2 gives NETWORK_INFO, while 4 or -1 give UNKNOWN_INFO.
            return (ordinal >= 0 && ordinal < types.length) ? types[ordinal] : UNKNOWN_INFO;
        }

        @Override
        public DeviceInfoType[] newArray(int size) {
            return new DeviceInfoType[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceInfoType{");
        sb.append("name=").append(name());
        sb.append(", mValue=").append(mValue);
        sb.append('}');
        return sb.toString();
    }
}
