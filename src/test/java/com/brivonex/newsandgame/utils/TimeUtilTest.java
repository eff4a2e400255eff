package com.brivonex.newsandgame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtilTest {

    @Test
    public void sameWeekNumberLastYearIsNotThisWeek() {
        // 52 weeks back: the same weekday, and mostly the same week number.
        assertFalse(TimeUtil.isThisWeek(new Date(System.currentTimeMillis() - 364L * 24 * 3600 * 1000)));
    }

    @Test
    public void dayIntervalCountsTheDayOfASpringForward() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(2021, Calendar.MARCH, 13, 12, 0, 0);
            Date start = cal.getTime();
            cal.set(2021, Calendar.MARCH, 15, 12, 0, 0);
            // The clocks went forward on March 14, a day of 23 hours.
            assertEquals(2, TimeUtil.dayInterval(start, cal.getTime()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
