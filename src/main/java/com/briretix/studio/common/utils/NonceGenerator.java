package com.briretix.studio.common.utils;

import java.security.SecureRandom;

public class NonceGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random positive number, sent once per request.
     */
    public static String generate() {
        return String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
