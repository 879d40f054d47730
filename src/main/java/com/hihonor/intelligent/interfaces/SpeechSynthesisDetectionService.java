package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.Map;

/**
 * Synthesised-voice detection on the device's voice engine: init binds the engine, then detectors
 * run on audio vectors or parameter bundles.
 */
public interface SpeechSynthesisDetectionService {
    void init(Map<String, String> initParams, EventListener<ExecuteResult> listener);

    void startDetector(String appId, float[] xVector, KitDetectorCallback callback);

    void getAddResult(Bundle bundle, KitDetectorCallback callback);

    void stopDetector(String appId);

    void destroyEngine();
}
