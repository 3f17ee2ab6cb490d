/*
 * Returns the MD5 digest of a byte array as 32 lowercase hex characters, or null if MD5 is
 * unavailable.
 */
package com.ralrito.longjiu_kehu.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns a byte such as -1 into 255, which prints as "ff", and %02x pads 10
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
