/*
 * Wraps a list of DeviceInfoExternal for parcelling; each element is written and read through
 * DeviceInfoExternal's own writeToParcel and CREATOR.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** 对外部提供的设备列表类 */
public class DeviceInfoExternalList implements Parcelable {
    /** 设备列表 */
    public ArrayList<DeviceInfoExternal> items;

    public DeviceInfoExternalList(Parcel in) {
        // The list is created first because readTypedList fills the list it is given rather than
        // returning one.
        items = new ArrayList<>();
        in.readTypedList(items, DeviceInfoExternal.CREATOR);
    }

    public static final Creator<DeviceInfoExternalList> CREATOR =
            new Creator<DeviceInfoExternalList>() {
                @Override
                public DeviceInfoExternalList createFromParcel(Parcel in) {
                    return new DeviceInfoExternalList(in);
                }

                @Override
                public DeviceInfoExternalList[] newArray(int size) {
                    return new DeviceInfoExternalList[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }
}
