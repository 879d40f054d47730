/*
 * Stand-in for the AI plugin engine's com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage,
 * a recognition message (partial, final or UI result) that the voice-control listener receives. It can't be had here, and no file in the tree reads its content, so this stand-in carries
 * its payload as one Bundle (written and read with writeBundle/readBundle).
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VoiceKitMessage implements Parcelable {
    public Bundle payload;

    public VoiceKitMessage() {
    }

    public VoiceKitMessage(Parcel parcel) {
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

    public static final Creator<VoiceKitMessage> CREATOR = new Creator<VoiceKitMessage>() {
        @Override
        public VoiceKitMessage createFromParcel(Parcel parcel) {
            return new VoiceKitMessage(parcel);
        }

        @Override
        public VoiceKitMessage[] newArray(int size) {
            return new VoiceKitMessage[size];
        }
    };
}
