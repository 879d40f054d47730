// Stand-in for the AI plugin engine SDK's recognition result (a Parcelable of the maker's
// com.hihonor.aipluginengine engine): level, partial and final text, error code and message.
package com.hihonor.aipluginengine.voice.remote.asr;

public class SpeechRecognizerResult {
    private int db;

    private String partialResult;

    private String finalResult;

    private int errorCode;

    private String msg;

    public SpeechRecognizerResult(int db, String partialResult, String finalResult, int errorCode, String msg) {
        this.db = db;
        this.partialResult = partialResult;
        this.finalResult = finalResult;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getDb() {
        return db;
    }

    public String getPartialResult() {
        return partialResult;
    }

    public String getFinalResult() {
        return finalResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
