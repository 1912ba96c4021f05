/*
 * Returns the MD5 digest of the string's default-charset bytes as lowercase hexadecimal, or null
 * if MD5 is unavailable.
 */
package com.zenvitec.adhours.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    public static String encryptString(String key) {
        MessageDigest mdEnc = null; // Hash algorithm
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(key.getBytes());

            byte[] byteData = mdEnc.digest();

            // Hex-encode the digest, two lowercase digits per byte
            StringBuffer sb = new StringBuffer();
            for (int i = 0 ; i < byteData.length ; i++) {
                // Adding 0x100 forces three hex digits so that dropping the first keeps a leading
                // zero. For example, byte 0x0A gives 266, then "10a", then "0a"; the 16-byte
                // digest always yields 32 characters.
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
