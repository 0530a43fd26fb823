/*
 * fillParams replaces every literal occurrence of a token. capitalize upper-cases only the first
 * character, so "maker" becomes "Maker", and returns empty text unchanged.
 */
package com.tech.applications.coretools;

public class StringTools {

    /**
     * Puts value wherever token stands in text.
     */
    public static String fillParams(String text, String token, String value) {
        return text.replace(token, value);
    }
    public static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
