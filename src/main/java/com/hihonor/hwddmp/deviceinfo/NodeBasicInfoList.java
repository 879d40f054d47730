/*
 * Wraps a list of NodeBasicInfo for parcelling, handing each element to NodeBasicInfo's CREATOR
 * and writeToParcel.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 节点的基本信息列表
 */
public class NodeBasicInfoList  implements Parcelable {



    /** 节点基本信息列表 */
    public ArrayList<NodeBasicInfo> items;


    public NodeBasicInfoList(Parcel in) {
        items = new ArrayList<>();
        // The list must exist before readTypedList fills it; reading and writing use the same
        // typed-list format.
        in.readTypedList(this.items, NodeBasicInfo.CREATOR);
    }

    public static final Creator<NodeBasicInfoList> CREATOR =
            new Creator<NodeBasicInfoList>() {
                @Override
                public NodeBasicInfoList createFromParcel(Parcel in) {
                    return new NodeBasicInfoList(in);
                }

                @Override
                public NodeBasicInfoList[] newArray(int size) {
                    return new NodeBasicInfoList[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
    }
}
