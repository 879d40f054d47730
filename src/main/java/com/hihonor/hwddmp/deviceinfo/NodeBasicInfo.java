/*
 * Holds a node's name, node type and serial number for parcelling. A missing type is written as -1
 * and read back as null. toString shows at most the first four characters of the serial number,
 * followed by a fixed mask.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import protocol.NodeType;

/** 节点的基本信息 */
public class NodeBasicInfo implements Parcelable  {

    /** 设备名称 */
    public String name;

    /** 设备型号 */
    public NodeType category;

    /** 设备ID */
    public String serialNumber;

    public NodeBasicInfo(Parcel in) {
        // A null Parcel leaves every field null instead of throwing.
        if (in != null) {
            name = in.readString();
            int tntCat = in.readInt();
            if (tntCat != -1) {
                // Only the low eight bits reach NodeType.fromCode; for example, 0x1A5 becomes
                // 0xA5.
                category = NodeType.fromCode((byte) (tntCat & 0xff));
            }
            serialNumber = in.readString();
        }
    }

    public static final Creator<NodeBasicInfo> CREATOR =
            new Creator<NodeBasicInfo>() {
                @Override
                public NodeBasicInfo createFromParcel(Parcel in) {
                    return new NodeBasicInfo(in);
                }

                @Override
                public NodeBasicInfo[] newArray(int size) {
                    return new NodeBasicInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A serial number of ABCDEFG prints as ABCD******, and ABC prints as ABC******.
        return String.format(
                Locale.ENGLISH,
                "NodeBasicInfo(%s, %s, %s)",
                name,
                category,
                serialNumber.substring(0, Math.min(serialNumber.length(), 4)) + "******");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (category == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(category.getCode());
        }
        dest.writeString(serialNumber);
    }

}
