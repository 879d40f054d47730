/*
 * Describes a discovered device (identity, type, name, reachable addresses, and supported services
 * with per-service data) and moves it through a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order: two strings, the node type value, the name, the address list,
 * the service list, then a counted map from service ordinal to bytes. Equality and hashing leave
 * capabilityData out, so two devices that differ only there compare equal.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import protocol.NodeType;
import protocol.ServiceType;

public class DeviceInfo implements Cloneable, Parcelable {
    private static final String TAG = "DeviceInfo";

    public String deviceIdHash;

    public String deviceKey;

    public NodeType deviceType;

    public String deviceName;

    public ArrayList<ConnectAddr> connectAddrs;

    public ArrayList<ServiceType> capabilityList;

    public HashMap<ServiceType, byte[]> capabilityData;

    public DeviceInfo() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceIdHash);
        dest.writeString(deviceKey);
        if (deviceType == null) {
            dest.writeInt(-1);
        } else {
            // The node type is sent as getValue(), not as its ordinal, and -1 marks a null type;
            // the reader turns the value back with NodeType.fromValue.
            dest.writeInt(deviceType.getValue());
        }
        dest.writeString(deviceName);
        dest.writeList(connectAddrs);
        dest.writeList(capabilityList);
        // The map is sent as a count followed by ordinal and byte-array pairs. A null map writes
        // -1, while an empty map writes 0, which the reader also leaves as a null map.
        if (capabilityData != null) {
            dest.writeInt(capabilityData.size());
            for (Map.Entry<ServiceType, byte[]> entry : capabilityData.entrySet()) {
                dest.writeInt(entry.getKey().ordinal());
                dest.writeByteArray(entry.getValue());
            }
        } else {
            dest.writeInt(-1);
        }
    }

    /**
     * get copy instance
     *
     * @return new DeviceInfo instance
     */
    @Override
    public final Object clone() {
        // The copy gets its own lists and map; their elements and the byte arrays are shared.
        DeviceInfo dev = null;
        try {
            dev = (DeviceInfo) super.clone();
            if (connectAddrs != null) {
                dev.connectAddrs = new ArrayList<>(connectAddrs);
            }
            if (capabilityList != null) {
                dev.capabilityList = new ArrayList<>(capabilityList);
            }
            if (capabilityData != null) {
                dev.capabilityData = new HashMap<>(capabilityData);
            }
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "Clone not support");
        }
        // If super.clone throws, the exception is only logged and null is returned.
        return dev;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || this.getClass() != obj.getClass()) {
            return false;
        } else if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo dev = (DeviceInfo) obj;
        // capabilityData is not compared; hashCode omits it as well, so equal objects still get
        // the same hash.
        return Objects.equals(deviceIdHash, dev.deviceIdHash)
                && Objects.equals(deviceKey, dev.deviceKey)
                && deviceType == dev.deviceType
                && Objects.equals(deviceName, dev.deviceName)
                && Objects.equals(connectAddrs, dev.connectAddrs)
                && Objects.equals(capabilityList, dev.capabilityList);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(deviceIdHash, deviceKey, deviceType, deviceName, connectAddrs, capabilityList);
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        // The name is printed as its length, for example 5 for a five-character name, and
        // capabilityData is not printed.
        str.append("DeviceInfo{").append("mDevIdHash='").append(deviceIdHash).append('\'')
                .append(", mDeviceType=").append(deviceType)
                .append(", mDeviceName='").append((null == deviceName) ? "null" : deviceName.length()).append('\'')
                .append(", mConnectAddrs=").append(connectAddrs)
                .append(", mCapabilityList=").append(capabilityList)
                .append('}');
        return str.toString();
    }

    public DeviceInfo(Parcel in) {
        deviceIdHash = in.readString();
        deviceKey = in.readString();
        int temp = in.readInt();
        if (temp != -1) {
            // Only the low byte is kept: a stored 0x101 becomes byte 0x01 before the lookup.
            deviceType = NodeType.fromValue((byte) (temp & 0xff));
        }
        deviceName = in.readString();
        // The fields are always null in a new instance, so both lists are created here and are
        // non-null after a read, even when the sender's list was empty.
        if (connectAddrs == null) {
            connectAddrs = new ArrayList<>();
        }
        ClassLoader loader = ConnectAddr.class.getClassLoader();
        in.readList(connectAddrs, loader);
        if (capabilityList == null) {
            capabilityList = new ArrayList<>();
        }
        in.readList(capabilityList, ServiceType.class.getClassLoader());
        int capabilityDataSize = in.readInt();
        // A count of 0, of -1, or of more than the number of ServiceType values leaves
        // capabilityData null, and no entries are read.
        if (capabilityDataSize > 0 && capabilityDataSize <= ServiceType.values().length) {
            capabilityData = new HashMap<>();
            for (int index = 0; index < capabilityDataSize; ++index) {
                temp = in.readInt();
                // Both the key and the byte array are read before the key is checked, so the
                // Parcel position stays aligned even when an entry is dropped.
                byte[] value = in.createByteArray();
                if (temp < 0 || temp >= ServiceType.values().length) {
                    // Unknown service ordinals are skipped, so the map can hold fewer entries than
                    // the count; for example, a count of 3 with one bad key yields 2.
                    continue;
                }
                capabilityData.put(ServiceType.values()[temp], value);
            }
        }
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
