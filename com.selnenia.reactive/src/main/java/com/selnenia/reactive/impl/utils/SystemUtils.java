/*
 * Detects the host OS from the os.name property and reads the current user's id by running a
 * command: the Windows SID parsed from whoami CSV output, or the Unix uid from id -u. Both go
 * through runCommandFromPrompt, which waits for the process to exit and returns its standard
 * output as a string. IOException, interruption and unparseable output all surface as
 * CommandLineRequestFailed. The OS checks are independent substring tests, and callers choose
 * which id method to call.
 */
package com.selnenia.reactive.impl.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemUtils {

    /**
     * Lower-cased once at class load, so each check below is a plain case-insensitive substring
     * test.
     */
    private static final String OS_JVM = System.getProperty("os.name").toLowerCase();

    public static boolean isWindows() {
        return (OS_JVM.indexOf("win") >= 0);
    }

    public static boolean isMacOs() {
        return (OS_JVM.indexOf("mac") >= 0);
    }

    public static boolean isUnix() {
        // Matches any name containing nix, nux or aix, such as linux.
        return (OS_JVM.indexOf("nix") >= 0 || OS_JVM.indexOf("nux") >= 0 || OS_JVM.indexOf("aix") >= 0);
    }

    public static boolean isSolaris() {
        return (OS_JVM.indexOf("sunos") >= 0);
    }

    public static class CommandLineRequestFailed extends Exception {

        private static final long serialVersionUID = 1L;

        public CommandLineRequestFailed() {
            super();
        }

        public CommandLineRequestFailed(Exception innerException) {
            super(innerException);
        }

        public CommandLineRequestFailed(String message) {
            super(message);
        }

    }

    public static String getWindowsSecurityId() throws CommandLineRequestFailed {
        // CSV format puts each field in double quotes, which parseWindowsSecurityId relies on when
        // stripping them.
        return parseWindowsSecurityId(runCommandFromPrompt("whoami /user /fo csv"));
    }

    public static String runCommandFromPrompt(String command) throws CommandLineRequestFailed {
        try {
            Runtime runtime = Runtime.getRuntime();
            // Runtime.exec splits the string on whitespace and starts the program without a shell,
            // so pipes, redirection and quoted arguments are not interpreted.
            Process process = runtime.exec(command);
            process.waitFor();
            InputStream inputStream = process.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int bytesIn = -1;
            // Reads standard output one byte at a time until end of stream; standard error is
            // never read, only closed below.
            while ((bytesIn = inputStream.read()) != -1) {
                outputStream.write(bytesIn);
            }
            // Releases the process's three pipes.
            inputStream.close();
            process.getOutputStream().close();
            process.getErrorStream().close();
            // Decodes with the platform default charset and keeps any trailing line break.
            return new String(outputStream.toByteArray());
        } catch (IOException e) {
            throw new CommandLineRequestFailed(e);
        } catch (InterruptedException e) {
            throw new CommandLineRequestFailed(e);
        }
    }

    public static String getUnixUserId() throws CommandLineRequestFailed {
        // Returns the raw command output, trailing line break included, with no parsing or
        // trimming.
        return runCommandFromPrompt("id -u");
    }

    private static String parseWindowsSecurityId(String commandLineOutput) throws CommandLineRequestFailed {
        String userSid = null;
        if (commandLineOutput != null) {
            // Splitting on commas with any surrounding whitespace must give exactly three parts;
            // the third is taken as the quoted SID field.
            String[] splitData = commandLineOutput.split("\\s*,\\s*");
            if (splitData.length == 3 && splitData[2] != null) {
                // strip the surrounding quotes of the CSV field
                userSid = splitData[2].trim();
                // For a third part of "X" followed by a line break, trim leaves "X" with its
                // quotes and substring drops the first and last characters, giving X.
                userSid = userSid.substring(1, (userSid.length() - 1));
            }
        }
        // Null output or any part count other than three ends here, so the method never returns
        // null.
        if (userSid == null) {
            throw new CommandLineRequestFailed("invalid terminal output");
        }
        return userSid;
    }

}
