/*
 * Wraps a Joda DateTime in the default time zone. It gives the app's date texts, past and future
 * tests, and millis for storage, and its equality and hashing use only the millis.
 */
package com.galneno.util;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Immutable point in time, stored as millis. UNSET is the time 0, which is also what a null date
 * column reads back as.
 */
public final class ErmTime {

    /**
     * Shared marker for no date; compare with equals, as DateButton and DatePickerDialogFragment
     * do.
     */
    public static final ErmTime UNSET = new ErmTime(0);

    private final DateTime time;

    public ErmTime(long millis) {
        this(new DateTime(millis));
    }

    public ErmTime(DateTime time) {
        this.time = time;
    }

    public static ErmTime now() {
        return new ErmTime(DateTime.now());
    }

    public long asMillis() {
        return time.getMillis();
    }

    /**
     * The whole years and months from this time until now, e.g. "2y 3m".
     */
    public String yearsMonthsElapsed() {
        // yearMonthDay keeps leftover days out of the month count. For example, 1 Jan 2010 to 20
        // Apr 2012 gives 2y 3m, and a time after now gives negative counts.
        Period elapsed = new Period(time, DateTime.now(), PeriodType.yearMonthDay());
        return elapsed.getYears() + "y " + elapsed.getMonths() + "m";
    }

    /**
     * For example "12 Jan 2014".
     */
    public String toShortString() {
        // Month names follow the default locale, and the day follows the default time zone.
        return time.toString("d MMM yyyy");
    }

    public boolean isInTheFuture() {
        // A time exactly equal to now is neither in the future nor in the past.
        return time.isAfterNow();
    }

    public boolean isInThePast() {
        return time.isBeforeNow();
    }

    /**
     * For example "20140112_093005", safe in a file name.
     */
    public String asFileTimestamp() {
        // 24-hour fields run from largest to smallest, so these stamps sort in time order as plain
        // text.
        return time.toString("yyyyMMdd_HHmmss");
    }

    public String getDayOfMonthString() {
        return String.valueOf(time.getDayOfMonth());
    }

    /**
     * The short month name, e.g. "Jan".
     */
    public String getMonthString() {
        return time.toString("MMM");
    }

    @Override
    public boolean equals(Object o) {
        // Compares millis only, so the same instant in two zones or chronologies is equal, which
        // DateTime.equals would not report.
        return o instanceof ErmTime && ((ErmTime) o).asMillis() == asMillis();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(asMillis()).hashCode();
    }

    @Override
    public String toString() {
        return time.toString();
    }
}
