// Stand-in for the vendor SDK's DateUtil.
package com.gensee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDateShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
