package com.hihonor.intelligent.logger;

/**
 * Logger of the voice kit classes, one per class.
 */
public interface Logger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);
}
