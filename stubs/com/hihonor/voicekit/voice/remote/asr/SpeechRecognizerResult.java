/*
 * Stand-in for the vendor voice engine's com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult,
 * the Parcelable its recognizer sends to ISpeechRecognizerListener. It can't be had here. The wire
 * layout (int, String, String, int, String) is the one the voice kit's adapter copy
 * (voicesdk.adapter.voice.asr.SpeechRecognizerResult) reads and writes; the fields are public, as
 * the clients read them.
 */
package com.hihonor.voicekit.voice.remote.asr;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechRecognizerResult implements Parcelable {
    public int db;

    public String partialResult;

    public String finalResult;

    public int errorCode;

    public String msg;

    public SpeechRecognizerResult() {
    }

    public SpeechRecognizerResult(Parcel parcel) {
        db = parcel.readInt();
        partialResult = parcel.readString();
        finalResult = parcel.readString();
        errorCode = parcel.readInt();
        msg = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(db);
        parcel.writeString(partialResult);
        parcel.writeString(finalResult);
        parcel.writeInt(errorCode);
        parcel.writeString(msg);
    }

    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel parcel) {
            return new SpeechRecognizerResult(parcel);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int size) {
            return new SpeechRecognizerResult[size];
        }
    };
}
