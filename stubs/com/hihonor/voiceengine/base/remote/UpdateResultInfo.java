/*
 * Stand-in for the voice engine SDK's com.hihonor.voiceengine.base.remote.UpdateResultInfo, the
 * result of a capability resource update that IUpdateCallBack receives. It can't be had here. The
 * client only logs its field d; this stand-in reads and writes it as one String.
 */
package com.hihonor.voiceengine.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateResultInfo implements Parcelable {
    public String d;

    public UpdateResultInfo() {
    }

    public UpdateResultInfo(Parcel parcel) {
        d = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(d);
    }

    public static final Creator<UpdateResultInfo> CREATOR = new Creator<UpdateResultInfo>() {
        @Override
        public UpdateResultInfo createFromParcel(Parcel parcel) {
            return new UpdateResultInfo(parcel);
        }

        @Override
        public UpdateResultInfo[] newArray(int size) {
            return new UpdateResultInfo[size];
        }
    };
}
