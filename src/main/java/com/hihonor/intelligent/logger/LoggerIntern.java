/*
 * Logger that sends each level to the matching LogUtil call under the tag fixed at construction.
 */
package com.hihonor.intelligent.logger;

import com.hihonor.intelligent.util.LogUtil;

/**
 * Logger that writes through LogUtil under one tag.
 */
public class LoggerIntern implements Logger {
    private final String tag;

    public LoggerIntern(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String msg) {
        LogUtil.debug(tag, msg);
    }

    @Override
    public void info(String msg) {
        LogUtil.info(tag, msg);
    }

    @Override
    public void warn(String msg) {
        // The warn level maps to LogUtil.warning; no method named warn is called here.
        LogUtil.warning(tag, msg);
    }

    @Override
    public void error(String msg) {
        LogUtil.error(tag, msg);
    }
}
