package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Start request of a recognition. It is sent as JSON in the first frame of the cloud stream
 * (reqType "startAsr"); the on-device engines read their parameters from it.
 */
public class SpeechRecognizerRequest extends CommonRequest {
    private String reqType;

    private String language;

    private String engineType;

    /**
     * "" means a plain start; update() passes REC2TRANS, TRANS2REC or SWITCHLANG.
     */
    private String updateType = "";

    private String localLanguage;

    private String remoteLanguage;

    private int translateMode;

    private String businessId;

    private String speechDuration;

    private String audioLink;

    private boolean isNearEnd;

    private AudioFormatBean audioFormat;

    private boolean allowSaveData;

    private boolean openWordOffset;

    private boolean openCts;

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public String getRemoteLanguage() {
        return remoteLanguage;
    }

    public int getTranslateMode() {
        return translateMode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getSpeechDuration() {
        return speechDuration;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public boolean isNearEnd() {
        return isNearEnd;
    }

    public void setAudioFormat(AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAllowSaveData(boolean allowSaveData) {
        this.allowSaveData = allowSaveData;
    }

    public void setOpenWordOffset(boolean openWordOffset) {
        this.openWordOffset = openWordOffset;
    }

    public void setOpenCts(boolean openCts) {
        this.openCts = openCts;
    }

    /**
     * Format of the audio the caller sends, e.g. 16 kHz, 16 bit, mono, raw pcm.
     */
    public static class AudioFormatBean {
        private int bitRate;

        private int channel;

        private String compress;

        private int sampleRate;

        private String format;

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }
}
