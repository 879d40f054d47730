package com.hihonor.intelligent.interfaces;

/**
 * Capability resource management ability as VoiceKit hands it out. Nothing in the program calls
 * the ability, so the type declares no member.
 */
public interface AiCapablilityEngine {
}
