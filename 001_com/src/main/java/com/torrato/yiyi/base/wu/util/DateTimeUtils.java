package com.torrato.yiyi.base.wu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats the date by type: 8 the day ("dd"), 9 the month ("MM"), 4 and any other the full
     * date and time ("yyyy-MM-dd HH:mm:ss").
     */
    public static String Datetime2String(Date date, int type) {
        String pattern;
        switch (type) {
            case 8:
                pattern = "dd";
                break;
            case 9:
                pattern = "MM";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        // A new formatter each call, since SimpleDateFormat is not thread-safe. Type 8 on the
        // fifth of a month gives "05".
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
