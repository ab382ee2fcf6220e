package com.torrato.yiyi.base.wu.util;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 11 digits in all, the second 3 to 9. Surrounding blanks are trimmed before matching.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null, "", blanks only and the text "null" count as empty.
     */
    public static boolean isEmpty(String s) {
        // "null" in any case, with blanks around it, also counts as empty.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * Null or no elements.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }
}
