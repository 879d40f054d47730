/*
 * Holds the parameters for connecting to one device (transport, address, name, hash and timeout)
 * and carries them through a Parcel in a fixed field order that writer and reader must share.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import protocol.TransportType;

public class ConnectInfo implements Parcelable {
    public TransportType connectType;

    public String address;

    public String deviceName;

    public String hashValue;

    public int timeout;

    public ConnectInfo (Parcel in) {
        // Any ordinal outside the enum's range becomes TransportType.ERROR, so connectType is
        // never null after a read.
        int id = in.readInt();
        if (id >= 0 && id < TransportType.values().length) {
            connectType = TransportType.values()[id];
        } else {
            connectType = TransportType.ERROR;
        }
        address = in.readString();
        deviceName = in.readString();
        hashValue = in.readString();
        timeout = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written without a null check, so connectType must be set before this is
        // called.
        dest.writeInt(connectType.ordinal());
        dest.writeString(address);
        dest.writeString(deviceName);
        dest.writeString(hashValue);
        dest.writeInt(timeout);
    }

    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };
}
