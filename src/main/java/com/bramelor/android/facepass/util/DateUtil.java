package com.bramelor.android.facepass.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 取得指定格式的時間
     *
     * @param date       傳入的時間
     * @param formatter  指定的時間格式
     *
     * @return 指定的格式文字
     */
    public static String getFormattedDate(Date date, Formatter formatter) {
        // A new SimpleDateFormat is created on each call because instances are not thread-safe. It
        // uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter.getFormatText());
        return dateFormat.format(date);
    }

    /**
     * 確認時間格式
     *
     * @param target    傳入的文字字串
     * @param formatter 預計的時間格式
     *
     * @return true  時間格式相符
     *         false 時間格式不相符
     */
    public static boolean canParse(String target, Formatter formatter) {
        // Strict parsing rejects "2020-13-45", and formatting back must give the same text, so
        // trailing text such as "2020-01-01abc" does not pass DATE_DASH either.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter.getFormatText());
        dateFormat.setLenient(false);
        try {
            return dateFormat.format(dateFormat.parse(target)).equals(target);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A value of 0 is treated as unset and gives false. The comparison uses the default time zone.
     */
    public static boolean isToday(long time) {
        if (time == 0) {
            return false;
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(time);

        if (dateCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && dateCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && dateCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
            return true;
        }
        return false;
    }

    public enum Formatter {
        DATE_DASH("yyyy-MM-dd"),
        DATE_BASELINE("yyyy_MM_dd"),
        DATE_TIME_T_DASH("yyyy-MM-dd'T'HH:mm:ss");

        private String formatText;

        Formatter(String formatText) {
            this.formatText = formatText;
        }

        public String getFormatText() {
            return formatText;
        }
    }
}
