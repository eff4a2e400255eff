package com.brivonex.newsandgame.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    /**
     * 判断是否是同一天
     */
    public static boolean InSameDay(Date curDate, Date time) {
        if (curDate == null || time == null)
            return false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(time);

        if (cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            return false;
        } else {
            if (cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 返回跟当前时间差了多少秒
     */
    public static Long getSecDiffFromCurTime(Date time) {
        // Gives whole seconds elapsed since time; the result is negative when time is in the
        // future. Each side is cut to seconds before subtracting.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal.setTime(new Date());
        cal2.setTime(time);
        return cal.getTimeInMillis() / 1000 - cal2.getTimeInMillis() / 1000;
    }

    /**
     * 获取 time 之后第 advancedSecond 秒的秒级时间戳
     */
    public static Long getNextTime(Date time, int advancedSecond) {
        return getNextTime(time, (long) advancedSecond);
    }

    /**
     * 获取 time 之后第 advancedSecond 秒的秒级时间戳
     */
    public static Long getNextTime(Date time, long advancedSecond) {
        // Gives the epoch seconds of time plus the offset.
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return cal.getTimeInMillis() / 1000 + advancedSecond;
    }

    /**
     * Truncates both dates to local midnight and counts whole days between them. For example,
     * 23:00 on one day to 01:00 the next gives 1. The count is rounded, since a day of a daylight
     * saving change is an hour short or long. The result is negative when end is earlier, and -1
     * when either date is null.
     */
    public static int dayInterval(Date strat, Date end){
        if (strat == null || end == null){
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(strat);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(end);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        long dayT=cal2.getTimeInMillis() -cal.getTimeInMillis();
        return (int) Math.round(dayT/1000.0/3600/24);
    }

    /**
     * 获取距离到明天还有多少秒
    * */
    public static int getTimeToTomorrow()
    {
        // Both calendars read the same instant. The target is 23:59:59.000 today, so the result
        // falls one second short of midnight; at 23:59:00 it returns 59.
        Date tempDate = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(tempDate);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(tempDate);
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // 相差的毫秒数
        long mis = tomorrow.getTimeInMillis() - now.getTimeInMillis();
        return (int)(mis / 1000);
    }



    /**
     * 功能描述：返回date的秒级别时间戳
     */
    public static long getTimeStamp(Date date) {
        return date.getTime() / 1000;
    }

    /**
     * 传入的时间date按照指定的格式与当前时间比较。满足为 true 不满足为 false
     */
    public static boolean isThisTime(Date date,String pattern) {
        if (date == null) {
            return false;
        }
        // Two dates match when their formatted text is equal, so "yyyy-MM" means the same year and
        // month.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

    /**
     * 功能描述：判断输入的时间是否为今天
     */
    public static boolean isToday( Date date) {
        if (date == null) {
            return false;
        }

        return isThisTime(date, "yyyy-MM-dd");
    }

    /**
     * 功能描述：判断输入的时间是否为本周
     */
    public static boolean isThisWeek(Date date) {
        if (date == null) {
            return false;
        }
        // Reads the current week before the calendar is moved to date. Weeks start on Monday. A
        // week number comes back every year, so the two dates must also be under 8 days apart.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        long now = calendar.getTimeInMillis();

        calendar.setTime(date);
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek && Math.abs(calendar.getTimeInMillis() - now) < 8L * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 功能描述：判断输入的时间是否为本月
     */
    public static boolean isThisMonth(Date date) {
        if (date == null) {
            return false;
        }
        return isThisTime(date, "yyyy-MM");
    }


    /**
     * 下一个整点的时间戳
     */
    public static long getNextHourTime(Date date  ) {
        // Returns epoch milliseconds, not seconds. For example, 14:25:30 gives 15:00:00 of the
        // same day.
        Calendar cal = Calendar.getInstance();
        cal.setTime( date );
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.add(Calendar.HOUR, 1);
        return cal.getTimeInMillis();
    }



    /**
     * 计算从date开始, 第二天的时间点
     */
    public static long getNextDayTime(long date  ) {
        // date is in epoch milliseconds. The result is local midnight at the start of the next
        // day, also in milliseconds.
        Date d = new Date( date );
        Calendar cal = Calendar.getInstance();
        cal.setTime( d );
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.set(Calendar.HOUR_OF_DAY, 0);

        cal.add(Calendar.DATE, 1);
        return cal.getTimeInMillis();
    }

    /**
     * time is in seconds and has no zero padding: 3725 gives "1:2:5".
     */
    public static String timeToHours(long time){
        //小时
        int h  =(int)(time / 3600);
        //分钟
        int m = (int)(time - (h * 3600)) / 60;
        //秒
        int s = (int)(time % 60);

        return String.format("%d:%d:%d" ,h, m, s);
    }

    /**
     * time is in minutes: 125 gives "2:5".
     */
    public static String timeToMinutes(int time){
        //小时
        int h  =time / 60;
        //分钟
        int m = time % 60;


        return String.format("%d:%d" ,h, m);
    }

}
