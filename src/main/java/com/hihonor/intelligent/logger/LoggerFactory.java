package com.hihonor.intelligent.logger;

/**
 * Makes the logger for a name.
 */
public interface LoggerFactory {
    Logger getLogger(String name);
}
