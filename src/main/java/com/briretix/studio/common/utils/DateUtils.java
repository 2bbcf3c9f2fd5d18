/*
 * Date helpers built on the default calendar, time zone and locale. They give an age in full years
 * from a birthday in millis, format millis with a pattern, and parse year-month-day text to
 * millis.
 */
package com.briretix.studio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Full years from the birthday to today.
     */
    public static int getAge(long birthday) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // The birthday counts as passed when today's day-of-year is not lower than the birth
        // day-of-year; e.g. someone born on day 200 twenty-four years back is 23 on day 150 of
        // this year.
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses "y-M-d"; 0 when the text is not a date.
     */
    public static long stringToMillis(String date) {
        try {
            return new SimpleDateFormat("y-M-d", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
