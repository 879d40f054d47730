/*
 * Carries language-detection candidates, each a language with a float score, as a Parcelable list
 * that can cross process boundaries. The outer object writes its list with writeTypedList and
 * reads it back with createTypedArrayList through Possible.CREATOR. Each Possible writes its
 * language and then its score, and reads them in the same order. Both no-arg constructors delegate
 * to their Parcel constructors with null, whose null check skips reading and leaves the fields at
 * their defaults.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 文本检测结果。
 */
public class TextDetectResult implements Parcelable {

    /**
     * 可能的语种及可能性列表。
     */
    private List<Possible> result;

    /**
     * 构造方法
     */
    public TextDetectResult() {
        // Passes null to the Parcel constructor, so result stays null until setResult is called.
        this(null);
    }

    public List<Possible> getResult() {
        return result;
    }

    /**
     * 设置可能的语种和可能性列表。
     *
     * @param result 可能的语种及可能性列表。
     */
    public void setResult(List<Possible> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null list is written as a null marker and reads back as null; an empty list reads back
        // as an empty ArrayList.
        parcel.writeTypedList(result);
    }

    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>() {
        @Override
        public TextDetectResult createFromParcel(Parcel parcel) {
            return new TextDetectResult(parcel);
        }

        @Override
        public TextDetectResult[] newArray(int i) {
            return new TextDetectResult[i];
        }
    };

    public TextDetectResult(Parcel parcel) {
        if (parcel != null) {
            // Each element is rebuilt through Possible.CREATOR, which must read what
            // Possible.writeToParcel wrote.
            this.result = parcel.createTypedArrayList(TextDetectResult.Possible.CREATOR);
        }
    }

    /**
     * 可能的语种和可能性。
     */
    public static class Possible implements Parcelable {
        /**
         * 语言。
         */
        private String language;

        /**
         * 可能性。
         */
        private float score;

        /**
         * 构造方法
         */
        public Possible() {
            // Passes null to the Parcel constructor, leaving language null and score 0.0f.
            this(null);
        }

        public String getLanguage() {
            return language;
        }

        public float getScore() {
            return score;
        }

        /**
         * 设置语言。
         *
         * @param language 语言
         */
        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * 设置可能性。
         *
         * @param score 可能性
         */
        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order is string then float, and it must match the two reads in the Parcel
            // constructor below.
            parcel.writeString(language);
            parcel.writeFloat(score);
        }

        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            @Override
            public Possible createFromParcel(Parcel parcel) {
                return new Possible(parcel);
            }

            @Override
            public Possible[] newArray(int i) {
                return new Possible[i];
            }
        };

        public Possible(Parcel parcel) {
            // A null parcel skips both reads, which is how the no-arg constructor gets its
            // defaults.
            if (parcel != null) {
                this.language = parcel.readString();
                this.score = parcel.readFloat();
            }
        }
    }

}
