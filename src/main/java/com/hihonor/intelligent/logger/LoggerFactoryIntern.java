/*
 * Hands each requested name to a new LoggerIntern after joining it to the "VoiceCloud|" prefix.
 */
package com.hihonor.intelligent.logger;

import android.support.v4.media.StringHelper;

public class LoggerFactoryIntern implements LoggerFactory {
    @Override
    public Logger getLogger(String str) {
        return new LoggerIntern(StringHelper.concat("VoiceCloud|", str));
    }
}
