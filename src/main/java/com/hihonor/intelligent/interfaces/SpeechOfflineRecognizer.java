package com.hihonor.intelligent.interfaces;

/**
 * Long-audio speech recognition ability as VoiceKit hands it out. Nothing in the program calls the
 * ability, so the type declares no member.
 */
public interface SpeechOfflineRecognizer {
}
