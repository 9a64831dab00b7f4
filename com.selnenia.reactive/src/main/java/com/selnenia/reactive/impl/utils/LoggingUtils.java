package com.selnenia.reactive.impl.utils;

public class LoggingUtils {

    /**
     * Readable text of an exception for a log line: its class and message, then each cause's,
     * e.g. "a.LoadEventsFailed: java.io.IOException: denied; caused by java.io.IOException: denied".
     */
    public static String getExceptionMessage(Exception exception) {
        StringBuilder message = new StringBuilder(exception.toString());
        for (Throwable cause = exception.getCause(); cause != null; cause = cause.getCause()) {
            message.append("; caused by ").append(cause);
        }
        return message.toString();
    }

}
