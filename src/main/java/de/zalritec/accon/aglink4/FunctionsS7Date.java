/*
 * Converts between calendar dates and a count of days starting at 1990-01-01. daysSinceJanuary1990
 * adds up the lengths of whole years and whole months, and toAglDate subtracts those same lengths
 * back off. Both take month lengths from one table whose row is picked by a 0/1 leap flag.
 */
package de.zalritec.accon.aglink4;

/**
 * Class implements conversion between day counts since 1990-01-01 and AglDate
 */
class FunctionsS7Date
{
    private FunctionsS7Date()
    {
    }

    /**
     * Row 0 holds the month lengths of a common year and row 1 those of a leap year. Column 0 is
     * padding, so months 1 to 12 index the table directly, and a month of 13 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[][] dwDaysInMonth = { { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
            { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };

    private static int isLeap(final int year)
    {
        // Gregorian rule: 2000 is a leap year and 2100 is not. Returning 1 or 0 lets the result
        // serve both as the table row and as the extra day in getDaysInYear.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 1 : 0;
    }

    private static int getDaysInMonth(final int month, final int year)
    {
        return dwDaysInMonth[isLeap(year)][month];
    }

    private static int getDaysInYear(final int year)
    {
        return 365 + isLeap(year);
    }

    /**
     * Counts days since 1990-01-01; 1990-01-01 gives 0 and 1991-01-01 gives 365.
     */
    static int daysSinceJanuary1990(final int year, final int month, final int day)
    {
        assert year >= 1990;
        assert month >= 1;
        assert day >= 1;

        int retVal = 0;

        // Example for 1992-03-01: the years 1990 and 1991 give 730, then January (31) and February
        // of leap year 1992 (29) give 790, and day 1 adds 0, so the result is 790.
        for (int i = 1990; i < year; i++)
        {
            retVal += getDaysInYear(i);
        }

        for (int i = 1; i < month; i++)
        {
            retVal += getDaysInMonth(i, year);
        }

        retVal += day - 1;
        return retVal;
    }

    /**
     * Inverse of daysSinceJanuary1990: 0 gives 1990-01-01 and 365 gives 1991-01-01. A negative
     * input skips both loops and yields a day of 0 or below.
     */
    static AglDate toAglDate(final int daysSince1990)
    {
        int day = 0;
        int month = 0;
        int year = 1990;

        int daysNotSpent = daysSince1990;

        // year
        while (true)
        {
            // Once this loop ends, daysNotSpent is less than the year's length, so the month loop
            // below stops by December at the latest.
            int daysInYear = getDaysInYear(year);
            if (daysNotSpent >= daysInYear)
            {
                daysNotSpent -= daysInYear;
                year++;
            }
            else
            {
                break;
            }
        }

        // month
        month = 1;
        while (true)
        {
            int daysInMonth = getDaysInMonth(month, year);
            if (daysNotSpent >= daysInMonth)
            {
                daysNotSpent -= daysInMonth;
                month++;
            }
            else
            {
                break;
            }
        }

        // day
        day = daysNotSpent + 1;
        return new AglDate(year, month, day);
    }
}
