package ir.smartlab.persiandatepicker.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for the Persian date picker's date (the library is not served here): a year, month (1-12)
 * and day of the Persian calendar, today's date when made. Months 1-6 have 31 days, 7-11 have 30 and
 * the 12th 29, or 30 in a leap year of the 33-year cycle.
 */
public class PersianCalendar {
    /** 1 Farvardin 1403 was 20 March 2024 (UTC midnight, ms). */
    private static final long FARVARDIN_1_1403 = 1710892800000L;
    private int year, month, day;

    public PersianCalendar() {
        Calendar now = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        long days = Math.round((utc.getTimeInMillis() - FARVARDIN_1_1403) / 86400000.0);
        year = 1403;
        while (days < 0) {
            year--;
            days += isLeap(year) ? 366 : 365;
        }
        while (days >= (isLeap(year) ? 366 : 365)) {
            days -= isLeap(year) ? 366 : 365;
            year++;
        }
        month = 1;
        while (days >= daysInMonth(year, month)) {
            days -= daysInMonth(year, month);
            month++;
        }
        day = (int) days + 1;
    }

    private static boolean isLeap(int year) {
        return (25 * year + 11) % 33 < 8;
    }

    public static int daysInMonth(int year, int month) {
        return month <= 6 ? 31 : month <= 11 ? 30 : isLeap(year) ? 30 : 29;
    }

    /** Sets the year, month (1-12) and day. */
    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The year. */
    public int getPersianYear() {
        return year;
    }

    /** The month, 1-12. */
    public int getPersianMonth() {
        return month;
    }

    /** The day of the month. */
    public int getPersianDay() {
        return day;
    }
}
