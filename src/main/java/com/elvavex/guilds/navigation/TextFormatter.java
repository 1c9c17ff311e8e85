package com.elvavex.guilds.navigation;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.widget.TextView;

import com.elvavex.guilds.navigation.calendar.DateUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text shown to the user (Persian digits, dates, HTML) and the rules for account input.
 */
public class TextFormatter {
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    /**
     * Latin digits turned into Persian ones; null stays null.
     */
    public static String format(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) ('۰' + chars[i] - '0');
        return new String(chars);
    }

    public static String format(int number) {
        return format(String.valueOf(number));
    }

    public static String formatNumber(int number) {
        return format(number);
    }

    public static String formatText(String text) {
        return format(text);
    }

    /**
     * A server date ("2024-03-20T10:15:00") as a Persian one ("۱ فروردین ۱۴۰۳"); other text is
     * only given Persian digits.
     */
    public static String formatDate(String date) {
        Matcher m = DATE.matcher(date == null ? "" : date);
        if (!m.lookingAt())
            return format(date);
        DateUtils.PersianDate persian = DateUtils.toPersian(new DateUtils.PersianDate(Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3))));
        return format(persian.getDay() + " " + DateUtils.monthNames[persian.getMonth()] + " " + persian.getYear());
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Makes the links in the view's text open on tap.
     */
    public static void makeLinks(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 3 to 30 English letters, digits, dots or underscores.
     */
    public static boolean isValidUserName(String userName) {
        return userName.matches("[A-Za-z0-9._]{3,30}");
    }

    /**
     * At least 6 characters, no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= 6 && !password.contains(" ");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
