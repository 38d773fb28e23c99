/*
 * Reads and writes the S7 TIME type as a signed 32-bit millisecond count in a ByteBuffer, leaving
 * the byte work to FunctionsAglByteBuffer32Bit after a double-word index check. The two composite
 * writers check each part's range, add the parts into a long through
 * InternalHelper.calcMilliSeconds, and reject totals the int cannot hold before storing; the
 * negative writer stores the negated total.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

class FunctionsAglByteBufferS7Time {

    private FunctionsAglByteBufferS7Time() {
    } // pure static class

    /**
     * No range check is applied, so any int is returned, including negative durations.
     */
    public static int getS7TimeMilliseconds(ByteBuffer byteBuffer, int byteIndexWithS7Time) {
        ArgChecker.checkByteBufferDWordIndex(byteBuffer, byteIndexWithS7Time);
        return FunctionsAglByteBuffer32Bit.getSigned32BitInt(byteBuffer, byteIndexWithS7Time);
    }

    public static void putS7TimeMilliseconds(ByteBuffer byteBuffer, int byteIndex, int milliSeconds) {
        ArgChecker.checkByteBufferDWordIndex(byteBuffer, byteIndex);
        FunctionsAglByteBuffer32Bit.putSigned32BitInt(byteBuffer, byteIndex, milliSeconds);
    }

    public static void putPositiveS7Time(ByteBuffer byteBuffer, int byteIndex, int days, int hours, int minutes, int seconds, int milliSeconds) {
        ArgChecker.checkByteBufferDWordIndex(byteBuffer, byteIndex);
        // Per-part limits alone do not bound the total: 24 days 23:59:59.999 is 2159999999 ms,
        // which exceeds Integer.MAX_VALUE, so the total check below is still needed.
        ArgChecker.checkIntRange(days, "days", 0, 24);
        ArgChecker.checkIntRange(hours, "hours", 0, 23);
        ArgChecker.checkIntRange(minutes, "minutes", 0, 59);
        ArgChecker.checkIntRange(seconds, "seconds", 0, 59);
        ArgChecker.checkIntRange(milliSeconds, "milliSeconds", 0, 999);

        long totalMilliSecs = InternalHelper.calcMilliSeconds(days, hours, minutes, seconds, milliSeconds);

        // Integer.MAX_VALUE is 2147483647 ms, about 24 days 20:31:23.647; for example 24 days
        // 23:00:00.000 gives 2156400000 ms and is rejected.
        if (totalMilliSecs > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.format("Total milliseconds with value '%d' is out of range. Valid range: 0..%d", totalMilliSecs, Integer.MAX_VALUE));
        }

        FunctionsAglByteBuffer32Bit.putSigned32BitInt(byteBuffer, byteIndex, (int) totalMilliSecs);
    }

    public static void putNegativeS7Time(ByteBuffer byteBuffer, int byteIndex, int days, int hours, int minutes, int seconds, int milliSeconds) {
        ArgChecker.checkByteBufferDWordIndex(byteBuffer, byteIndex);
        ArgChecker.checkIntRange(days, "days", 0, 24);
        ArgChecker.checkIntRange(hours, "hours", 0, 23);
        ArgChecker.checkIntRange(minutes, "minutes", 0, 59);
        ArgChecker.checkIntRange(seconds, "seconds", 0, 59);
        ArgChecker.checkIntRange(milliSeconds, "milliSeconds", 0, 999);

        //the negated total has to fit into an int, so up to 2^31 ms are allowed;
        //the limit is computed as long because 2^31 does not fit into an int
        long totalMilliSecs = InternalHelper.calcMilliSeconds(days, hours, minutes, seconds, milliSeconds);

        // The negative side allows one more millisecond than the positive side: 2147483648 ms
        // passes because its negation is exactly Integer.MIN_VALUE.
        if (totalMilliSecs > Math.abs((long) Integer.MIN_VALUE)) {
            throw new IllegalArgumentException(String.format("Total milliseconds with value '%d' is out of range. Valid range: 0..%d", totalMilliSecs, Math.abs((long) Integer.MIN_VALUE)));
        }

        // For the allowed maximum 2147483648, the long product is -2147483648, which the int cast
        // keeps unchanged.
        FunctionsAglByteBuffer32Bit.putSigned32BitInt(byteBuffer, byteIndex, (int) (totalMilliSecs * (-1)));
    }
}
