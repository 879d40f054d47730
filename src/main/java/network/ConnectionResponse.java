/*
 * Wraps an HTTP connection so it can be closed with try-with-resources. It also turns a response
 * outside the 2xx range into a readable message that includes the body read from the error stream.
 */
package network;

import app.task.Logger2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class ConnectionResponse implements Closeable {
    public ConnectionResponse(HttpURLConnection conn) {
        this.connection = conn;
    }

    public final HttpURLConnection connection;

    @Override
    public final void close() {
        this.connection.disconnect();
    }

    /**
     * Reads the whole error stream as text in the platform default charset and ends every line
     * with a newline. Returns an empty string when the connection has no error stream.
     */
    public static String readErrorStream(HttpURLConnection connection) throws IOException {
        InputStream errorStream = connection.getErrorStream();
        if (errorStream == null) {
            return "";
        }
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder builder = new StringBuilder();
        try {

            String errorLine;
            while ((errorLine = errorReader.readLine()) != null) {
                builder.append(errorLine)
                        .append('\n');
            }


        } finally {
            // Close failures are swallowed so they cannot hide the read result or an exception
            // from the loop.
            try {
                errorReader.close();

            } catch (Exception ignoredException) {

            }

        }

        return builder.toString();
    }

    /**
     * Returns null for any 2xx code, because the code divided by 100 equals 2; for 404, 404/100 is
     * 4, so a message is built. If the first code lookup throws, the second lookup below is tried
     * again, and if that fails too its error is logged and its message returned.
     */
    public final String getErrorMessage() {
        boolean success = false;
        try {
            if(connection.getResponseCode()/100 ==2){
                success =true;
            }
        } catch (IOException ignored) {
        }

        try {
            return success ? null :
                    "Unable to fetch " + this.connection.getURL() + ". Failed with " + this.connection.getResponseCode() + "\n" + readErrorStream(connection);
        } catch (IOException e) {
            Logger2.logError("get error failed ", e);
            return e.getMessage();
        }
    }
}
