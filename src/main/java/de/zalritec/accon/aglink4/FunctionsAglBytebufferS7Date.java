/*
 * Reads and writes the S7 DATE type, an unsigned 16-bit day count, at a byte index of a ByteBuffer
 * through FunctionsAglByteBuffer16Bit. Both methods apply the same index bounds; the reader also
 * rejects day counts above 65378, and the writer requires a non-null AglDate.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

class FunctionsAglBytebufferS7Date {
    private FunctionsAglBytebufferS7Date() {
    } //pure static class

    public static AglDate getS7Date(ByteBuffer byteBuffer, int byteIndex) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 2) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 2.");
        }

        // capacity - 2 is the last start index that still leaves two bytes; e.g. capacity 6 allows
        // indexes 0..4.
        if (byteIndex > byteBuffer.capacity() - 1 - (2 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-2");
        }

        int value = FunctionsAglByteBuffer16Bit.getUnsigned16BitInt(byteBuffer, byteIndex);

        //this condition can only be true if the byte buffer does not contain a value
        //stored before from an AglDate, e.g. it was just initialized or tampered with
        if (value > 65378) {
            // 65378 is the largest day count accepted, which the message gives as 2168-12-31.
            throw new AglInvalidDataException(String.format("Invalid S7 Date in byteBuffer at byteIndex: %d: S7 Date is larger then '2168-12-31'", byteIndex));
        }

        return new AglDate(value);

    }

    public static void putS7Date(ByteBuffer byteBuffer, int byteIndex, AglDate date) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 2) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 2.");
        }

        if (byteIndex > byteBuffer.capacity() - 1 - (2 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-2");
        }

        if (date == null) {
            throw new IllegalArgumentException("Parameter 'AGLink40S7Date date' is null.");
        }

        // The day count is taken from the AglDate and stored as unsigned 16 bits.
        FunctionsAglByteBuffer16Bit.putUnsigned16BitInt(byteBuffer, byteIndex, date.getTotalDays());
    }
}
