package com.hihonor.intelligent.interfaces;

/**
 * Text translation ability as VoiceKit hands it out. Nothing in the program calls the ability, so
 * the type declares no member.
 */
public interface TextTranslation {
}
