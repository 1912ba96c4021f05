/*
 * Produces lowercase hex digests of strings with the JDK MessageDigest. It returns null for null
 * input or when the named algorithm is unavailable.
 */
package com.zenvitec.core.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private HashUtils() {
    }

    public static String sha1(String string) {
        return hash(string, "SHA-1");
    }

    public static String sha256(String string) {
        return hash(string, "SHA-256");
    }

    public static String md5(String string) {
        return hash(string, "MD5");
    }

    private static String hash(String string, String type) {
        if (string == null) {
            return null;
        }

        String hashString;
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that default.
            byte[] hash = digest.digest(string.getBytes());
            BigInteger bigInt = new BigInteger(1, hash);
            // Pads to two hex digits per byte, for example "%032x" for a 16-byte MD5, which keeps
            // the leading zeros that BigInteger drops. Signum 1 keeps the value non-negative.
            hashString = String.format("%0" + (hash.length << 1) + "x", bigInt);
        } catch (NoSuchAlgorithmException e) {

            return null;
        }
        return hashString;
    }
}
