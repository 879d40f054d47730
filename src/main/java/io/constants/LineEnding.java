package io.constants;

/**
 * Line endings of text files.
 */
public enum LineEnding {
    LF,
    CRLF
}
