package com.elbelor.sdk.util;

/**
 * Stand-in for the ElbeLor SDK's string helpers (not served).
 */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
