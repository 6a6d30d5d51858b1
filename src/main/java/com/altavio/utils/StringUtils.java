/*
 * Small string helpers: joining an array with a separator, and null-or-empty checks.
 */
package com.altavio.utils;

public class StringUtils {

    public static String join(String[] parts, String separator) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between parts: {"a","b","c"} with "," gives "a,b,c", and a null
        // part is appended as "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
