package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import util.ThreadStateUtil;

/** The connection information */
public class ConnectInformation implements Parcelable {
    /** Connection type */
    public int connectionType;

    /** IP address */
    public String ipAddress;

    /** Mac address */
    public String macAddress;

    /** Version */
    public String version;

    /**
     * The parcelled int is an index into the table from ThreadStateUtil.valuesOf(4).
     * writeToParcel turns the value back with ordinal, so the two mappings must stay inverse.
     */
    public ConnectInformation(Parcel in) {
        int tempConnectType = in.readInt();

        if (tempConnectType < ThreadStateUtil.valuesOf(4).length) {
            connectionType = ThreadStateUtil.valuesOf(4)[tempConnectType];
        } else {
            // an index past the table falls back to type 4
            connectionType = 4;
        }
        // Read order is type, ip, mac, version, matching writeToParcel.
        ipAddress = in.readString();
        macAddress = in.readString();
        version = in.readString();
    }

    public static final Creator<ConnectInformation> CREATOR =
            new Creator<ConnectInformation>() {
                @Override
                public ConnectInformation createFromParcel(Parcel in) {
                    return new ConnectInformation(in);
                }

                @Override
                public ConnectInformation[] newArray(int size) {
                    return new ConnectInformation[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ThreadStateUtil.ordinal(connectionType));
        dest.writeString(ipAddress);
        dest.writeString(macAddress);
        dest.writeString(version);
    }
}
