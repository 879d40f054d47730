package com.hihonor.intelligent.logger;

/**
 * Holds the factory that VoiceKit.init installs. The classes take their loggers in static fields,
 * before init runs, so each logger asks the factory installed at the time it writes.
 */
public class LoggerFactoryImpl {
    private static volatile LoggerFactory loggerFactory = new LoggerFactoryIntern();

    private LoggerFactoryImpl() {
    }

    public static void setLoggerFactory(LoggerFactory factory) {
        if (factory != null) {
            loggerFactory = factory;
        }
    }

    public static Logger getLogger(Class<?> cls) {
        final String name = cls.getSimpleName();
        return new Logger() {
            @Override
            public void debug(String msg) {
                loggerFactory.getLogger(name).debug(msg);
            }

            @Override
            public void info(String msg) {
                loggerFactory.getLogger(name).info(msg);
            }

            @Override
            public void warn(String msg) {
                loggerFactory.getLogger(name).warn(msg);
            }

            @Override
            public void error(String msg) {
                loggerFactory.getLogger(name).error(msg);
            }
        };
    }
}
