package nlu.error;

import java.io.IOException;

/********************************************************************************
 *  Exception carrying an error code.
 ********************************************************************************/
public abstract class ErrorCodeException extends IOException {
    private int code;

    public ErrorCodeException() {
    }

    /**
     * Create an exception with an error code and message.
     *
     * @param code error code
     * @param message detail message
     */
    protected ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Get error code.
     *
     * @return error code
     */
    public final int getCode() {
        return code;
    }

    @Override
    public final String toString() {
        // Formats as "[code] message"; for example, code 7 with message "gone" gives "[7] gone".
        return "[" + code + "] " + getMessage();
    }
}
