package io.constants;

import app.screenrecord.BufferSupplier;

import java.io.File;

public final class FileConstants {
    public static final int DEFAULT_VALUE;

    public static final int BUFFER_SIZE = 8192;

    static {
        // The value is assigned here, not at the declaration, so it is not a compile-time constant
        // and reading it runs this block.
        DEFAULT_VALUE = 0;
        // Touches the separators and creates the thread-local buffers; none of the results are kept.
        char separatorChar = File.separatorChar;
        System.lineSeparator();
        LineEnding.LF.getClass();
        LineEnding.CRLF.getClass();
        ThreadLocal.withInitial(new BufferSupplier(4));
        ThreadLocal.withInitial(new BufferSupplier(5));
    }
}
