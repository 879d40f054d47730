/*
 * Stand-in for the AI plugin engine's com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent,
 * one recognition report event in the list that the voice-control listener receives for upload. It can't be had here, and no file in the tree reads its content, so this stand-in carries
 * its payload as one Bundle (written and read with writeBundle/readBundle).
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RecognizeReportEvent implements Parcelable {
    public Bundle payload;

    public RecognizeReportEvent() {
    }

    public RecognizeReportEvent(Parcel parcel) {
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

    public static final Creator<RecognizeReportEvent> CREATOR = new Creator<RecognizeReportEvent>() {
        @Override
        public RecognizeReportEvent createFromParcel(Parcel parcel) {
            return new RecognizeReportEvent(parcel);
        }

        @Override
        public RecognizeReportEvent[] newArray(int size) {
            return new RecognizeReportEvent[size];
        }
    };
}
