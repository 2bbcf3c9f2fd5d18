/*
 * Turns Unix timestamps into short display strings such as a clock time, the localized word for
 * yesterday, a month and day, or a full date. The first three methods take seconds and multiply by
 * 1000. They then move a single Calendar through boundaries step by step: today's midnight,
 * yesterday's midnight, and 1 January of the current year. A pattern is chosen by the first
 * boundary the message time lies after. These methods return an empty string for a zero timestamp
 * or on any exception. formatRelativeDateTime takes milliseconds and leaves the layout to
 * Android's DateUtils.
 */
package asia.wemeet.videochat.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//格式化比如：  昨天21:13,今天13:11等
public class TimeFormatter {

    /**
     * Gives yyyy-MM-dd after 23:59 today, HH:mm for today, the yesterday string with no clock,
     * MM-dd earlier this year, and yyyy-MM-dd for older years.
     */
    public static String formatShortTime(long timestamp) {
        String time = "";
        if (timestamp == 0) return time;

        try {
            Calendar msgTime = Calendar.getInstance();
            // Converts seconds to milliseconds, and the Calendar works in the device's default
            // time zone.
            msgTime.setTimeInMillis(timestamp * 1000L);

            Date msgDate = msgTime.getTime();
            Calendar todayEnd = Calendar.getInstance();
            // Seconds and milliseconds keep their current values, so this bound falls somewhere
            // inside the 23:59 minute, not exactly at midnight.
            todayEnd.set(Calendar.HOUR_OF_DAY, 23);
            todayEnd.set(Calendar.MINUTE, 59);
            if (todayEnd.before(msgTime)) {
                //超出当天的，年月日
                time = new SimpleDateFormat("yyyy-MM-dd").format(msgDate);

            } else {

                // Reusing the same Calendar at 00:00:00.000 makes it the lower bound for today.
                todayEnd.set(Calendar.HOUR_OF_DAY, 0);
                todayEnd.set(Calendar.MINUTE, 0);
                todayEnd.set(Calendar.SECOND, 0);
                todayEnd.set(Calendar.MILLISECOND, 0);
                if (todayEnd.before(msgTime)) {
                    // 今天的，时分
                    time = new SimpleDateFormat("HH:mm").format(msgDate);

                } else {
                    // Moving back one day gives yesterday's midnight. For example, at 10:00 on 5
                    // March a message sent at 22:00 on 4 March falls in this branch.
                    todayEnd.add(Calendar.DAY_OF_MONTH, -1);
                    //昨天
                    if (todayEnd.before(msgTime)) {
                        time = BaseApplication.getAppContext().getResources().getString(R.string.time_yesterday);

                    } else {

                        // Moves from yesterday's midnight to 1 January of this year.
                        todayEnd.set(Calendar.DAY_OF_MONTH, 1);
                        todayEnd.set(Calendar.MONTH, 0);
                        // Needed when today is 1 January: yesterday's midnight then lies in the
                        // previous year, and this moves the bound to the current year.
                        todayEnd.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                        // 今年的，月日
                        if (todayEnd.before(msgTime)) {
                            time = new SimpleDateFormat("MM-dd").format(msgDate);

                        } else {
                            // 去年的，年月日
                            time = new SimpleDateFormat("yyyy-MM-dd").format(msgDate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed. time is still empty here, because each assignment is
            // the last step of its branch.
            e.printStackTrace();
        }

        return time;
    }

    // 返回昨天时间带时钟
    public static String formatTimeWithClock(long timestamp) {
        // Like formatShortTime, except past times from yesterday or earlier also carry HH:mm, and
        // any time not before now gives yyyy-MM-dd.
        String time = "";
        if (timestamp == 0) return time;

        try {
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTimeInMillis(timestamp * 1000L);

            Date msgDate = msgTime.getTime();
            Calendar todayEnd = Calendar.getInstance();
            // todayEnd still holds the current instant here, so only times strictly before now
            // take the detailed branches.
            if (todayEnd.after(msgTime)) {

                todayEnd.set(Calendar.HOUR_OF_DAY, 0);
                todayEnd.set(Calendar.MINUTE, 0);
                todayEnd.set(Calendar.SECOND, 0);
                todayEnd.set(Calendar.MILLISECOND, 0);
                if (todayEnd.before(msgTime)) {
                    // 今天的，时分
                    time = new SimpleDateFormat("HH:mm").format(msgDate);

                } else {
                    todayEnd.add(Calendar.DAY_OF_MONTH, -1);
                    //昨天
                    if (todayEnd.before(msgTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        // Yesterday's string is followed by a space and the clock, for example the
                        // time_yesterday text plus " 21:13".
                        time = BaseApplication.getAppContext().getResources().getString(R.string.time_yesterday) + " " + sdf.format(msgDate);

                    } else {

                        todayEnd.set(Calendar.DAY_OF_MONTH, 1);
                        todayEnd.set(Calendar.MONTH, 0);
                        // Same 1 January adjustment as in formatShortTime, so a message from 31
                        // December yesterday is already handled and older ones are compared
                        // against this year.
                        todayEnd.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                        // 今年的，月日
                        if (todayEnd.before(msgTime)) {
                            time = new SimpleDateFormat("MM-dd HH:mm").format(msgDate);

                        } else {
                            // 去年的，年月日
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msgDate);
                        }
                    }
                }
            } else {
                // A time equal to or later than now, such as one from a sender whose clock runs
                // ahead, shows only the date.
                time = new SimpleDateFormat("yyyy-MM-dd").format(msgDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }


    // 与formatTimeWithClock相同，但今天的时间前加"今天"
    public static String formatTodayTime(long timestamp) {
        String time = "";
        if (timestamp == 0) return time;

        try {
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTimeInMillis(timestamp * 1000L);

            Date msgDate = msgTime.getTime();
            Calendar todayEnd = Calendar.getInstance();
            if (todayEnd.after(msgTime)) {

                todayEnd.set(Calendar.HOUR_OF_DAY, 0);
                todayEnd.set(Calendar.MINUTE, 0);
                todayEnd.set(Calendar.SECOND, 0);
                todayEnd.set(Calendar.MILLISECOND, 0);
                if (todayEnd.before(msgTime)) {
                    // 今天的，时分
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    // Prefixing time_today here is the only difference from formatTimeWithClock.
                    time = BaseApplication.getAppContext().getResources().getString(R.string.time_today) + " " + sdf.format(msgDate);

                } else {
                    todayEnd.add(Calendar.DAY_OF_MONTH, -1);
                    //昨天
                    if (todayEnd.before(msgTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        time = BaseApplication.getAppContext().getResources().getString(R.string.time_yesterday) + " " + sdf.format(msgDate);

                    } else {

                        todayEnd.set(Calendar.DAY_OF_MONTH, 1);
                        todayEnd.set(Calendar.MONTH, 0);
                        todayEnd.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                        // 今年的，月日
                        if (todayEnd.before(msgTime)) {
                            time = new SimpleDateFormat("MM-dd HH:mm").format(msgDate);

                        } else {
                            // 去年的，年月日
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msgDate);
                        }
                    }
                }
            } else {
                time = new SimpleDateFormat("yyyy-MM-dd").format(msgDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    // 格式化时间
    public static String formatRelativeDateTime(Context context, long timestamp) {

        // Time.set takes milliseconds here, unlike the seconds used by the methods above.
        Time eventTime = new Time();
        eventTime.set(timestamp);

        Time nowTime = new Time();
        nowTime.setToNow();

        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;
        // The year check is made first, so a date in another year gets the year even when its
        // day-of-year matches today's.
        if (eventTime.year != nowTime.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (eventTime.yearDay != nowTime.yearDay) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        // These flags are added on every path, so date and time are both always shown, and the
        // branches above differ only in FORMAT_SHOW_YEAR.
        formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        // DateUtils lays out the result in the device locale and time zone, with abbreviated names
        // and capitalised AM/PM.
        return DateUtils.formatDateTime(context, timestamp, formatFlags);

    }
}
