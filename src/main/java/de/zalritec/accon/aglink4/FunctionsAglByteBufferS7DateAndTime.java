/*
 * Converts between an AglDateAndTime object and the 8-byte S7 DATE_AND_TIME field at a byte index
 * of a ByteBuffer, with the conversion itself done natively. Both methods apply the same bounds
 * checks in Java first, then turn a nonzero native return code into an exception.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

class FunctionsAglByteBufferS7DateAndTime {

    private FunctionsAglByteBufferS7DateAndTime() {
    } //pure static class


    public static AglDateAndTime getS7DateAndTime(ByteBuffer byteBuffer, int byteIndex) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 8) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 8.");
        }

        // capacity - 1 - (8 - 1) is the last start index that still leaves 8 bytes; for capacity
        // 10 the highest allowed index is 2, covering bytes 2..9.
        if (byteIndex > byteBuffer.capacity() - 1 - (8 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-8");
        }

        // The object is handed to the native call to be filled, and these starting values are only
        // its initial contents.
        AglDateAndTime result = new AglDateAndTime(1990, 1, 1, 0, 0, 0, 0);

        int returnCode = JniMethods.s7DT2SysTimeNative(result, byteBuffer, byteIndex);
        // A failed decode is reported as invalid data naming the byte range, e.g. index 4 gives
        // bytes 4 to 11.
        if (returnCode != 0) {
            throw new AglInvalidDataException(String.format("The bytes %d to %d can not be converted to a S7 DATE_AND_TIME.", byteIndex, byteIndex + 8 - 1));
        }

        return result;
    }

    public static void putS7DateAndTime(ByteBuffer byteBuffer, int byteIndex, AglDateAndTime dateAndTime) {
        if (byteIndex < 0) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is smaller then 0.");
        }

        if (byteBuffer.capacity() < 8) {
            throw new IllegalArgumentException("ByteBuffer.capacity() should be least of capacity 8.");
        }

        if (byteIndex > byteBuffer.capacity() - 1 - (8 - 1)) {
            throw new IllegalArgumentException("Parameter 'int byteIndex' is larger then ByteBuffer.capacity()-8");
        }

        if (dateAndTime == null) {
            throw new IllegalArgumentException("Parameter 'AGLink40DateAndTime dateAndTime' is null.");
        }

        int returnCode = JniMethods.sysTimeToS7TimeNative(dateAndTime, byteBuffer, byteIndex);
        if (returnCode != 0) {
            // Unlike the read path, a failed write is reported as an I/O error carrying the native
            // return code.
            throw new AglIOException("putS7DateAndTime", returnCode);
        }
    }
}
