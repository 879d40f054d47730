/*
 * Stand-in for the vendor voice engine's com.hihonor.voicekit.multilingualtranslation.remote.Result,
 * the Parcelable its offline multilingual translation service sends with ASR and translation
 * results. It can't be had here. The fields are the public ones the clients read; the wire layout
 * (in field order) is this stand-in's own.
 */
package com.hihonor.voicekit.multilingualtranslation.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {
    public int code;

    public String message;

    public boolean asrFinal;

    public String asrText;

    public boolean astFinal;

    public String astText;

    public long offset;

    public long duration;

    public String lid;

    public Result() {
    }

    public Result(Parcel parcel) {
        code = parcel.readInt();
        message = parcel.readString();
        asrFinal = parcel.readInt() != 0;
        asrText = parcel.readString();
        astFinal = parcel.readInt() != 0;
        astText = parcel.readString();
        offset = parcel.readLong();
        duration = parcel.readLong();
        lid = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
        parcel.writeString(message);
        parcel.writeInt(asrFinal ? 1 : 0);
        parcel.writeString(asrText);
        parcel.writeInt(astFinal ? 1 : 0);
        parcel.writeString(astText);
        parcel.writeLong(offset);
        parcel.writeLong(duration);
        parcel.writeString(lid);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel parcel) {
            return new Result(parcel);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
