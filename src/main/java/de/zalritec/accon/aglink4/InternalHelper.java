package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class InternalHelper {

    private InternalHelper() {
    }

    /**
     * Method for internal debugging.
     *
     * @param message
     *            The message for the log.
     *            NullPointer is not allowed.
     */
    static void log(final String message) {
        assert message != null;
        JniMethods.logNative(message);
    }

    static int calcStringLength(final ByteBuffer charArrayWithNull, final int offset, final int maxLen) {
        // Returns the index of the first 0 byte after offset,
        // or maxLen if no 0 byte is found within maxLen bytes.

        assert charArrayWithNull != null;

        for (int i = 0; i < maxLen; i++) {
            int data = charArrayWithNull.get(offset + i);

            if (data == 0) {
                return i;
            }
        }

        // Length
        return maxLen;
    }


    /**
     * Copies the whole buffer starting from position 0 and leaves the position at 0 afterwards, so
     * the caller's position is reset.
     */
    public static String getNullTerminatedASCIIString(final ByteBuffer charArrayWithNull, final int offset, final int maxLen) {

        assert charArrayWithNull != null;

        int strLen = calcStringLength(charArrayWithNull, offset, maxLen);

        charArrayWithNull.position(0);
        byte[] charArrayWithNullAsArray = new byte[charArrayWithNull.capacity()];
        charArrayWithNull.get(charArrayWithNullAsArray);
        charArrayWithNull.position(0);
        // Decoded as Windows-1252.
        return new String(charArrayWithNullAsArray, offset, strLen, Charset.forName("windows-1252")).trim();
    }

    /**
     * Example: 1 day, 2 h, 3 min, 4 s, 5 ms gives 86400000 + 7200000 + 180000 + 4000 + 5 =
     * 93784005.
     */
    public static long calcMilliSeconds(final int days, final int hour,
                                final int min, final int sec, final int msec) {

        // The day argument is asserted to be at most 24.
        assert days >= 0 && days <= 24;
        assert hour >= 0 && hour <= 23;
        assert min >= 0 && min <= 59;
        assert sec >= 0 && sec <= 59;
        assert msec >= 0 && msec <= 999;

        // The long casts make sure the products are computed in 64 bits instead of overflowing
        // int.
        return (long)days * 24 * 3600 * 1000
                + (long)hour * 3600 * 1000
                + (long)min * 60 * 1000
                + (long)sec * 1000
                + msec;
    }
}
