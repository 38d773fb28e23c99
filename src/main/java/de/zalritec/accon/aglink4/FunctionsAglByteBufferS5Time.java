/*
 * Reads and writes S5 time words at a byte index of a ByteBuffer, with the conversion done by
 * native calls and the checks done in Java. Both readers share one rule: a native result of zero
 * is ambiguous, so the raw word is read back and only an all-zero word counts as a valid zero
 * time. putS5Time unpacks its object to milliseconds and delegates to putS5TimeMilliseconds, so
 * both writers pass the same 0..9990000 range check.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/*
    Helper class for AGLink-Java S5 Time functions
 */
class FunctionsAglByteBufferS5Time {

    private FunctionsAglByteBufferS5Time() {
    } // pure static class

    /**
     * Returns the native millisecond value without the upper bound that getS5Time applies to it.
     */
    public static int getS5TimeMilliseconds(ByteBuffer byteBuffer, int byteIndexWithS5Time) {
        ArgChecker.checkByteBufferWordIndex(byteBuffer, byteIndexWithS5Time);
        int result = JniMethods.readS5TimeNative(byteBuffer, byteIndexWithS5Time);
        if (result == 0) {//result is zero for the valid S5Time 0 as well as for a corrupted S5Time word
            // Reading the raw word tells a stored zero apart from a word the native decoder could
            // not convert; any nonzero word that decoded to 0 is rejected.
            short checkValue = byteBuffer.getShort(byteIndexWithS5Time);
            if (checkValue != 0) {
                throw new AglInvalidDataException(String.format("Word at byte index '%d' is not a valid S5-Time.", byteIndexWithS5Time));
            }
        }

        return result;
    }

    public static AglS5Time getS5Time(ByteBuffer byteBuffer, int byteIndexWithS5Time) {
        ArgChecker.checkByteBufferWordIndex(byteBuffer, byteIndexWithS5Time);

        int result = JniMethods.readS5TimeNative(byteBuffer, byteIndexWithS5Time);
        if (result == 0) {//result is zero for the valid S5Time 0 as well as for a corrupted S5Time word
            short checkValue = byteBuffer.getShort(byteIndexWithS5Time);
            if (checkValue == 0x0000) {
                return new AglS5Time(0);
            } else {
                throw new AglInvalidDataException(String.format("Word at byte index '%d' is not a valid S5-Time.", byteIndexWithS5Time));
            }
        } else if (result > 9990000) {
            throw new AglInvalidDataException(String.format("Word at byte index '%d' is not a valid S5-Time.", byteIndexWithS5Time));
        } else {
            return new AglS5Time(result);
        }
    }

    public static void putS5TimeMilliseconds(ByteBuffer byteBuffer, int byteIndex, int milliSeconds) {
        ArgChecker.checkByteBufferWordIndex(byteBuffer, byteIndex);
        ArgChecker.checkIntRange(milliSeconds, "milliSeconds", 0, 9990 * 1000); //maximum positive S5 time value := 9990 seconds
        JniMethods.writeS5TimeNative(byteBuffer, byteIndex, milliSeconds);
    }

    public static void putS5Time(ByteBuffer byteBuffer, int byteIndex, AglS5Time s5Time) {
        ArgChecker.checkByteBufferWordIndex(byteBuffer, byteIndex);
        if (s5Time == null) {
            throw new IllegalArgumentException("Parameter 'AglS5Time s5Time' is null.");
        }

        // The null check comes first because calling getTotalMilliSeconds on null would throw a
        // NullPointerException instead of the descriptive error.
        putS5TimeMilliseconds(byteBuffer, byteIndex, s5Time.getTotalMilliSeconds());
    }
}
