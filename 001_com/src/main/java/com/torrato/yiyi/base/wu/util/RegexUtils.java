package com.torrato.yiyi.base.wu.util;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * No sign, exponent or bare point: "-1", ".5" and "12." all fail.
     */
    private static final Pattern FLOAT = Pattern.compile("^\\d+(\\.\\d+)?$");

    /**
     * A non-negative decimal number such as "12" or "12.50".
     */
    public static boolean isFloat(String s) {
        return s != null && FLOAT.matcher(s).matches();
    }
}
