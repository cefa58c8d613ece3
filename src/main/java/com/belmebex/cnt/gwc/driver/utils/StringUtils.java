/*
 * Null-safe text checks: isBlank scans each character with Character.isWhitespace and stops at the
 * first other one, and notBlank is its negation.
 */
package com.belmebex.cnt.gwc.driver.utils;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean notBlank(String str) {
        return !isBlank(str);
    }
}
