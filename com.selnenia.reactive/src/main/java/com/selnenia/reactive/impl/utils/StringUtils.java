/*
 * Small string helpers: an in-place tail trim for StringBuilder, null-or-empty checks, and SHA-1
 * hashing of a string's UTF-8 bytes, returned either raw or as lowercase hex. toSha1Hex chains
 * toSHA1 into toHex.
 */
package com.selnenia.reactive.impl.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class StringUtils {

    // TODO move to common lang
    public static void removeLastChars(StringBuilder stringBuilder, int numberOfCharacters) {
        // All or nothing: "abc" with 2 becomes "a", but "a" with 2 stays "a" because fewer
        // characters exist than were asked for.
        if (stringBuilder.length() >= numberOfCharacters) {
            stringBuilder.delete(stringBuilder.length() - numberOfCharacters, stringBuilder.length());
        }
    }

    // TODO move to common lang
    public static boolean notNullNorEmpty(String string) {
        // A whitespace-only string such as " " counts as not empty.
        return !(string == null || "".equals(string));
    }

    // TODO move to common lang
    public static boolean nullOrEmpty(String string) {
        return string == null || "".equals(string);
    }

    /**
     * Returns the 20-byte digest. Every Java platform must provide SHA-1 and UTF-8, so both
     * checked exceptions are rethrown unchecked rather than declared.
     */
    public static byte[] toSHA1(String convertme) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.reset();
        try {
            digest.update(convertme.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return digest.digest();
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte value : bytes) {
            // A byte formatted with %02x prints its unsigned value in two digits, so -1 gives ff
            // and 10 gives 0a; a 20-byte digest becomes 40 characters.
            formatter.format("%02x", value);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    public static String toSha1Hex(String convertme) {
        return toHex(toSHA1(convertme));
    }

}
