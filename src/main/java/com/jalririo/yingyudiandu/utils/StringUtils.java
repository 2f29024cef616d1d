package com.jalririo.yingyudiandu.utils;

/**
 * Emptiness tests for values from the server, prefs and web pages. null, blanks and the text
 * "null" (what a JSON null or an undefined JavaScript value turns into) all count as empty.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotEmptypro(String s) {
        return isNotEmpty(s);
    }

    public static boolean isNotEmpty_course(String s) {
        return isNotEmpty(s);
    }
}
