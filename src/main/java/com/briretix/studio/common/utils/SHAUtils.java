/*
 * Hashes the UTF-8 bytes of the text with SHA-1 into 40 lowercase hex characters, two per byte. A
 * missing algorithm or encoding ends as IllegalStateException, and so does null text, because the
 * resulting NullPointerException is caught and wrapped.
 */
package com.briretix.studio.common.utils;

import java.security.MessageDigest;

public class SHAUtils {

    /**
     * SHA-1 of the text, in hex.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
