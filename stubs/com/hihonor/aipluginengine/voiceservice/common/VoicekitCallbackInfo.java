/*
 * Stand-in for the AI plugin engine's com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo,
 * the information the voice kit callback receives. It can't be had here, and no file in the tree reads its content, so this stand-in carries
 * its payload as one Bundle (written and read with writeBundle/readBundle).
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VoicekitCallbackInfo implements Parcelable {
    public Bundle payload;

    public VoicekitCallbackInfo() {
    }

    public VoicekitCallbackInfo(Parcel parcel) {
        payload = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(payload);
    }

    public static final Creator<VoicekitCallbackInfo> CREATOR = new Creator<VoicekitCallbackInfo>() {
        @Override
        public VoicekitCallbackInfo createFromParcel(Parcel parcel) {
            return new VoicekitCallbackInfo(parcel);
        }

        @Override
        public VoicekitCallbackInfo[] newArray(int size) {
            return new VoicekitCallbackInfo[size];
        }
    };
}
