/*
 * Reads and writes the S7 TIME_OF_DAY type, an unsigned 32-bit count of milliseconds since
 * midnight, at a byte index of a ByteBuffer. Both methods check the same bounds and leave the byte
 * work to FunctionsAglByteBuffer32Bit; the reader also rejects counts beyond one day.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

class FunctionsAglByteBufferS7TimeOfDay {

    private FunctionsAglByteBufferS7TimeOfDay() {
    } //pure static class

    public static AglTimeOfDay getS7TimeOfDay(ByteBuffer byteBuffer, int byteIndex) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 4) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 4.");
        }

        // For capacity 4 only index 0 is allowed, and each extra byte of capacity allows one more
        // start index.
        if (byteIndex > byteBuffer.capacity() - 1 - (4 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-4");
        }

        long value = FunctionsAglByteBuffer32Bit.getUnsigned32BitInt(byteBuffer, byteIndex);

        //this condition can only be true if the byte buffer does not contain a value
        //stored before from an AglTimeOfDay, e.g. it was just initialized or tampered with
        if (value > 86399999L) {
            // 86399999 is the last millisecond of a day (24 * 3600 * 1000 - 1), so 86400000 and
            // above are rejected.
            throw new AglInvalidDataException(String.format("Invalid S7 TIME_OF_DAY in byteBuffer at byteIndex: %d: TIME_OF_DAY is larger then %d ms", byteIndex, 86399999));
        }

        // The cast to int is exact because the value was just bounded to 86399999.
        return new AglTimeOfDay((int) value);

    }

    public static void putS7TimeOfDay(ByteBuffer byteBuffer, int byteIndex, AglTimeOfDay time) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 4) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 4.");
        }

        if (byteIndex > byteBuffer.capacity() - 1 - (4 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-4");
        }

        if (time == null) {
            throw new IllegalArgumentException("Parameter 'AglS7TimeOfDay time' is null");
        }

        // The object's milliseconds since midnight are stored as an unsigned 32-bit value.
        FunctionsAglByteBuffer32Bit.putUnsigned32BitInt(byteBuffer, byteIndex, time.getMilliSecondsSinceMidnight());
    }


}
