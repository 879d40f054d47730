/*
 * Holds one speech-recognition update (the db int, partial text, final text, an error code and a
 * message) and carries it between processes as a Parcelable. Callers fill the fields through
 * setters. writeToParcel writes them in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechRecognizerResult implements Parcelable {
    private int db;

    private String partialResult;

    private String finalResult;

    private int errorCode;

    private String msg;


    /**
     * Leaves every field at its Java default: db and errorCode are 0, and the three strings are
     * null until set.
     */
    public SpeechRecognizerResult() {
    }

    public int getDb() {
        return db;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFinalResult() {
        return finalResult;
    }

    public String getMsg() {
        return msg;
    }

    public String getPartialResult() {
        return partialResult;
    }

    /**
     * 设置分贝值。
     *
     * @param db 分贝值
     */
    public void setDb(int db) {
        this.db = db;
    }

    /**
     * 设置错误码。
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置最终识别结果。
     *
     * @param finalResult 最终识别结果
     */
    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    /**
     * 设置描述。
     *
     * @param message 描述
     */
    public void setMsg(String message) {
        this.msg = message;
    }

    /**
     * 设置部分识别结果。
     *
     * @param partialResult 部分识别结果
     */
    public void setPartialResult(String partialResult) {
        this.partialResult = partialResult;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is int, string, string, int, string, and it must match the reads in the
        // Parcel constructor exactly. Reordering or adding a field on only one side shifts every
        // later read.
        parcel.writeInt(db);
        parcel.writeString(partialResult);
        parcel.writeString(finalResult);
        parcel.writeInt(errorCode);
        parcel.writeString(msg);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel parcel) {
            return new SpeechRecognizerResult(parcel);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int i) {
            return new SpeechRecognizerResult[i];
        }
    };

    /**
     * 构造数据。
     *
     * @param parcel 数据块
     */
    public SpeechRecognizerResult(Parcel parcel) {
        // Reads in the same order as writeToParcel. A null string that was written comes back as
        // null, because writeString and readString keep null.
        db = parcel.readInt();
        partialResult = parcel.readString();
        finalResult = parcel.readString();
        errorCode = parcel.readInt();
        msg = parcel.readString();
    }
}
