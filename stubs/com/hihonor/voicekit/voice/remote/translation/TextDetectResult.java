/*
 * Stand-in for the vendor voice engine's com.hihonor.voicekit.voice.remote.translation.TextDetectResult,
 * the Parcelable its text translation service sends to IDetectListener. It can't be had here. The
 * wire layout (a typed list of Possible{String, float}) is the one the voice kit's adapter copy
 * (voicesdk.adapter.voice.translate.TextDetectResult) uses; the fields are public, as the clients
 * read them.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TextDetectResult implements Parcelable {
    public List<Possible> results;

    public TextDetectResult() {
    }

    public TextDetectResult(Parcel parcel) {
        results = parcel.createTypedArrayList(Possible.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(results);
    }

    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>() {
        @Override
        public TextDetectResult createFromParcel(Parcel parcel) {
            return new TextDetectResult(parcel);
        }

        @Override
        public TextDetectResult[] newArray(int size) {
            return new TextDetectResult[size];
        }
    };

    public static class Possible implements Parcelable {
        public String language;

        public float score;

        public Possible() {
        }

        public Possible(Parcel parcel) {
            language = parcel.readString();
            score = parcel.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(language);
            parcel.writeFloat(score);
        }

        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            @Override
            public Possible createFromParcel(Parcel parcel) {
                return new Possible(parcel);
            }

            @Override
            public Possible[] newArray(int size) {
                return new Possible[size];
            }
        };
    }
}
