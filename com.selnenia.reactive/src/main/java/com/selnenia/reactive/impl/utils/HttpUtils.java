/*
 * Writes a string to a caller-opened HTTPS connection and returns the response body as text. Any
 * IOException while writing or reading becomes CannotSendData. The connection is disconnected
 * through closeSafely in the finally block whether or not the exchange succeeds.
 */
package com.selnenia.reactive.impl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

    public static class CannotSendData extends Exception {

        private static final long serialVersionUID = 1L;

        public CannotSendData(Exception e) {
            super(e);
        }

    }

    public static String send(HttpsURLConnection connection, String data) throws CannotSendData {
        StringBuilder response = new StringBuilder();
        try {
            // The caller must have enabled output on the connection, otherwise getOutputStream
            // throws an IOException that surfaces as CannotSendData. The writer encodes with the
            // platform default charset.
            try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream())) {
                writer.write(data);
                writer.flush();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()))) {
                    // Lines are rejoined with a newline whatever endings the server used, so a
                    // body of a, CRLF, b, CRLF becomes a, newline, b, newline before the trim
                    // below.
                    for (String line = reader.readLine(); line != null; line = reader
                            .readLine()) {
                        response.append(line);
                        // TODO use system property instead
                        response.append('\n');
                    }
                }
                // Drops the newline appended after the last line; for an empty body the builder
                // has length 0 and nothing is removed.
                StringUtils.removeLastChars(response, 1);
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new CannotSendData(e);
        } finally {
            closeSafely(connection);
        }
        return response.toString();
    }

    /**
     * Accepts null so it can run from a finally block before a connection exists.
     */
    public static void closeSafely(HttpsURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

}
