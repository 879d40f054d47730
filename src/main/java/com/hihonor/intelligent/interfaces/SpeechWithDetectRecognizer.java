package com.hihonor.intelligent.interfaces;

/**
 * Speech recognition with language detection ability as VoiceKit hands it out. Nothing in the
 * program calls the ability, so the type declares no member.
 */
public interface SpeechWithDetectRecognizer {
}
