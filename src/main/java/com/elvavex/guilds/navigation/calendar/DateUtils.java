package com.elvavex.guilds.navigation.calendar;

/**
 * Gregorian to Persian (Jalali) dates. Months are 0-based on both sides, as Calendar.MONTH is.
 */
public class DateUtils {
    public static final String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday).
     */
    public static final String[] WEEK_DAY_NAMES = {"", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public static PersianDate toPersian(PersianDate gregorian) {
        int gy = gregorian.year, gm = gregorian.month + 1;
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gregorian.day + DAYS_BEFORE_MONTH[gm - 1];
        int year = -1595 + 33 * (days / 12053);
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186)
            return new PersianDate(year, days / 31, 1 + days % 31);
        return new PersianDate(year, 6 + (days - 186) / 30, 1 + (days - 186) % 30);
    }

    /**
     * A birthday as the profile keeps it (the Persian date with a 1-based month, as the profile
     * page saves it) to the date spinners' date, whose month is 0-based.
     */
    public static PersianDate convertDate(PersianDate birthDay) {
        return new PersianDate(birthDay.year, birthDay.month - 1, birthDay.day);
    }

    public static class PersianDate {
        private final int year, month, day;

        public PersianDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /**
         * year/month/day with a 1-based month, e.g. "1403/1/15".
         */
        public String toDisplayString() {
            return year + "/" + (month + 1) + "/" + day;
        }
    }
}
