/*
 * Stand-in for the vendor voice engine's com.hihonor.voicekit.dm.service.IDialogStreamResult, the
 * Parcelable its dialog manager streams to the dialog stream listener. It can't be had here. The
 * clients read only the public data and type; the wire layout (String data, int type) is this
 * stand-in's own.
 */
package com.hihonor.voicekit.dm.service;

import android.os.Parcel;
import android.os.Parcelable;

public class IDialogStreamResult implements Parcelable {
    public String data;

    public int type;

    public IDialogStreamResult() {
    }

    public IDialogStreamResult(Parcel parcel) {
        data = parcel.readString();
        type = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(data);
        parcel.writeInt(type);
    }

    public static final Creator<IDialogStreamResult> CREATOR = new Creator<IDialogStreamResult>() {
        @Override
        public IDialogStreamResult createFromParcel(Parcel parcel) {
            return new IDialogStreamResult(parcel);
        }

        @Override
        public IDialogStreamResult[] newArray(int size) {
            return new IDialogStreamResult[size];
        }
    };
}
