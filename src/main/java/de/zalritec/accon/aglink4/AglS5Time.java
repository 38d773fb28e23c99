/*
 * Holds an S5 time as hours, minutes, seconds and milliseconds. It can be built from those parts
 * or from a single millisecond count, and it converts back to a total or a compact string.
 */
package de.zalritec.accon.aglink4;

public class AglS5Time {
    private final int m_hour;
    public int getHours() { return m_hour; }
    private final int m_minute;
    public int getMinutes() { return m_minute; }
    private final int m_seconds;
    public int getSeconds() { return m_seconds; }
    private final int m_milliseconds;
    public int getMilliseconds() { return m_milliseconds; }

    /**
     * Example: 2 h 46 m 30 s gives 7,200,000 + 2,760,000 + 30,000 = 9,990,000 ms, which is the
     * highest total the constructors accept.
     */
    public int getTotalMilliSeconds() { return m_hour * 60 * 60 * 1000 + m_minute * 60 * 1000 + m_seconds * 1000 + m_milliseconds; }

    @Override
    public String toString() {
        // An all-zero time prints "0ms". Otherwise zero parts are left out, so 1 m 5 ms prints
        // "1m5ms".
        if(m_hour == 0 && m_minute == 0 && m_seconds == 0 && m_milliseconds == 0) return "0ms";
        return String.format("%s%s%s%s",
                m_hour != 0 ? String.format("%dh", m_hour) : "",
                m_minute != 0 ? String.format("%dm", m_minute) : "",
                m_seconds != 0 ? String.format("%ds", m_seconds) : "",
                m_milliseconds != 0 ? String.format("%dms", m_milliseconds) : "");
    }

    /**
     * Each part passing its own range is not enough. For example, 2 h 50 m passes every check but
     * totals 10,200,000 ms, so the total check below throws.
     */
    public AglS5Time(int hour, int minute, int second, int millisecond) {
        ArgChecker.checkIntRange(hour, "hour", 0, 2);
        ArgChecker.checkIntRange(minute, "minute", 0, 59);
        ArgChecker.checkIntRange(second, "second", 0, 59);
        ArgChecker.checkIntRange(millisecond, "millisecond", 0, 999);

        m_hour = hour;
        m_minute = minute;
        m_seconds = second;
        m_milliseconds = millisecond;

        int totalMilliseconds = getTotalMilliSeconds();

        if(totalMilliseconds > 9990000)
            throw new IllegalArgumentException("Parameter error: Total milliseconds must be in range: 0..9990000 ms");
    }

    /**
     * Splitting the count into parts is delegated to FunctionsS5Time.toS5Time, and the resulting
     * parts are copied into this instance.
     */
    public AglS5Time(int milliSecondsSinceMidnight) {
        ArgChecker.checkIntRange(milliSecondsSinceMidnight, "milliSecondsSinceMidnight", 0, 9990000);

        AglS5Time time = FunctionsS5Time.toS5Time(milliSecondsSinceMidnight);
        m_hour = time.getHours();
        m_minute = time.getMinutes();
        m_seconds = time.getSeconds();
        m_milliseconds = time.getMilliseconds();
    }
}
