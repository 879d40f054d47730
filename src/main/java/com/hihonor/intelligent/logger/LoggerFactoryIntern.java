package com.hihonor.intelligent.logger;

import android.support.v4.media.a_2;

/**
 * Hands out LoggerIntern instances whose tag combines "VoiceCloud|" with the caller's name.
 */
public class LoggerFactoryIntern implements LoggerFactory {
    @Override
    public Logger getLogger(String str) {
        return new LoggerIntern(a_2.k("VoiceCloud|", str));
    }
}
