/*
 * Carries a device's name, model string and one-byte code across a Parcel. The constructor reads
 * the fields in the same order that writeToParcel writes them.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/** 设备基本信息 */
public class BasicInfo implements Parcelable {

    /** 设备名称 */
    public String name;

    /** 设备型号 */
    public String type;

    /** 设备三位16进制设备标识 */
    public byte code;

    public BasicInfo() {}

    public BasicInfo(Parcel in) {
        name = in.readString();
        type = in.readString();
        code = in.readByte();
    }

    public static final Creator<BasicInfo> CREATOR =
            new Creator<BasicInfo>() {
                @Override
                public BasicInfo createFromParcel(Parcel in) {
                    return new BasicInfo(in);
                }

                @Override
                public BasicInfo[] newArray(int size) {
                    return new BasicInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // %03X pads the byte to three hex digits, and a negative byte prints as its unsigned
        // value: code 0x1A gives 01A and code -1 gives 0FF.
        return String.format(Locale.ENGLISH, "Basic(%s, %s, %03X)", name, type, code);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte(code);
    }
}
