/*
 * Describes one way to reach a device, a transport type with an address and port, and moves it
 * through a Parcel. The transport is sent as its enum ordinal, with -1 standing for null. Value
 * equality and hashing cover all three fields, so equal addresses match as list elements or map
 * keys.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import protocol.TransportType;

/**
 * Connect address struct info
 *
 */
public class ConnectAddr implements Parcelable {
    public TransportType connectType;

    public String address;

    public int port;

    public ConnectAddr(Parcel in) {
        // An id outside 0 to values().length-1, such as the -1 that writeToParcel emits for null,
        // leaves connectType null, so a null type round-trips.
        int id = in.readInt();
        if (id >= 0 && id < TransportType.values().length) {
            connectType = TransportType.values()[id];
        }
        address = in.readString();
        port = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || this.getClass() != obj.getClass()) {
            return false;
        } else if (!(obj instanceof ConnectAddr)) {
            return false;
        }
        ConnectAddr addrObj = (ConnectAddr) obj;
        return Objects.equals(address, addrObj.address) && connectType == addrObj.connectType
                && port == addrObj.port;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(connectType, address, port);
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        // Only the transport type is printed; address and port stay out of the text.
        str.append("ConnectAddr{").append("mConnectType=").append(connectType).append('}');
        return str.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (connectType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(connectType.ordinal());
        }
        dest.writeString(address);
        dest.writeInt(port);
    }

    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>() {
        @Override
        public ConnectAddr createFromParcel(Parcel in) {
            return new ConnectAddr(in);
        }

        @Override
        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };
}
