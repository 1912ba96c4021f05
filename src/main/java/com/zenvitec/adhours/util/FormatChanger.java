package com.zenvitec.adhours.util;

import java.util.Locale;

public class FormatChanger {

    /**
     * Groups thousands with commas, e.g. "3000" gives "3,000". Text that is not a whole number is
     * returned unchanged.
     */
    public static String toCurrency(String number) {
        try {
            return String.format(Locale.US, "%,d", Long.parseLong(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /**
     * English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11-13 "th".
     */
    public static String getDayOrdinalSuffix(int day) {
        if (day % 100 >= 11 && day % 100 <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
