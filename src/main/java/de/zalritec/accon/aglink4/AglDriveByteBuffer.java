package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian direct buffer holding a fixed number of drive values of equal size.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AglDriveByteBuffer {
    // Fixed at construction; the buffer is never reallocated, so its capacity always equals
    // m_bufferSizeInBytes.
    private final ByteBuffer m_buffer;
    private final int m_valueCount;

    /**
     * Direct access to the internal buffer.
     * <p>
     * Useful if you want to send the buffer to an other component.
     *
     * @return Return a duplicate of the internal ByteBuffer. All markers are on the same position as the internal ByteBuffer.
     */
    public ByteBuffer getInternalByteBuffer() {
        // duplicate() does not carry the byte order over, so it is set again; without this the
        // copy would read big-endian and swap multi-byte values.
        return m_buffer.duplicate().order(m_buffer.order());
    }

    /**
     * Gets the size of the internal byte buffer.
     */
    public int getBufferSizeInBytes() {
        return m_bufferSizeInBytes;
    }

    /**
     * Gets the number of values saved in the buffer.
     */
    public int getValueCount() {
        return m_valueCount;
    }

    /**
     * Gets the size of one value in byte.
     */
    public int getSingleValueSizeInByte() {
        // Exact because the size was built as singleValueSize * valueCount; for example 12 bytes
        // over 3 values gives 4.
        return m_bufferSizeInBytes / m_valueCount;
    }

    /**
     * Reads the value from the buffer at the position index as an unsigned 8 bit number and returns it as short (16bit).
     *
     * @param valueIndex Index of the value
     */
    public short getUInt8(int valueIndex) {
        // With a size check first, the byte-index check below can only fail when the accessor
        // width exceeds the value size the buffer was built with.
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        // Width 1 means the value index is also the byte index, whatever size the buffer was built
        // with.
        int byteIndex = getByteIndexChecked(valueIndex, 1);
        // Masking drops sign extension, so the stored byte 0xFF reads as 255 and not as -1.
        return (short) (m_buffer.get(byteIndex) & 0xFF);
    }

    /**
     * Writes the value as unsigned 8 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write (range: 0-255)
     */
    public void putUInt8(int valueIndex, short value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);
        // The range check keeps the narrowing cast to byte from silently wrapping values above
        // 255.
        ArgChecker.checkShortRange(value, "value", (short) 0, (short) 0xFF);

        int byteIndex = getByteIndexChecked(valueIndex, 1);
        m_buffer.put(byteIndex, (byte) value);
    }

    /**
     * Reads the value from the buffer at the position index as an unsigned 16 bit number and returns it as int (32bit).
     *
     * @param valueIndex Index of the value
     */
    public int getUInt16(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        // The byte index is valueIndex * 2, so on a buffer built with 4-byte values, index 1 reads
        // bytes 2 and 3, which still belong to value 0.
        int byteIndex = getByteIndexChecked(valueIndex, 2);
        // The mask gives 0 to 65535; a stored 0xFFFF reads as 65535 and not as -1.
        return m_buffer.getShort(byteIndex) & 0xFFFF;
    }

    /**
     * Writes the value as unsigned 16 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write (range: 0 - 65.535)
     */
    public void putUInt16(int valueIndex, int value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);
        // Values from 32768 up become negative shorts in the cast, but the same bits go into the
        // buffer.
        ArgChecker.checkIntRange(value, "value", 0, 0xFFFF);

        int byteIndex = getByteIndexChecked(valueIndex, 2);
        m_buffer.putShort(byteIndex, (short) value);
    }

    /**
     * Reads the value from the buffer at the position index as an unsigned 32 bit number and returns it as long (64bit).
     *
     * @param valueIndex Index of the value
     */
    public long getUInt32(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        // The long mask keeps 0x80000000 and above positive, for example 4294967295 and not -1.
        return m_buffer.getInt(byteIndex) & 0xFFFFFFFFL;
    }

    /**
     * Writes the value as unsigned 32 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write (range: 0 - 4.294.967.295)
     */
    public void putUInt32(int valueIndex, long value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);
        ArgChecker.checkLongRange(value, "value", 0, 0xFFFFFFFFL);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        // The cast keeps the low 32 bits, so values at 2^31 and above are stored with their
        // unsigned bit pattern.
        m_buffer.putInt(byteIndex, (int) value);
    }

    /**
     * Reads the value from the buffer at the position index as an 8 bit number.
     *
     * @param valueIndex Index of the value
     */
    public byte getInt8(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 1);
        return m_buffer.get(byteIndex);
    }

    /**
     * Writes the value as 8 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write
     */
    public void putInt8(int valueIndex, byte value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 1);
        m_buffer.put(byteIndex, value);
    }

    /**
     * Reads the value from the buffer at the position index as a 16 bit number.
     *
     * @param valueIndex Index of the value
     */
    public short getInt16(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 2);
        return m_buffer.getShort(byteIndex);
    }

    /**
     * Writes the value as 16 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write
     */
    public void putInt16(int valueIndex, short value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 2);
        m_buffer.putShort(byteIndex, value);
    }

    /**
     * Reads the value from the buffer at the position index as a 32 bit number.
     *
     * @param valueIndex Index of the value
     */
    public int getInt32(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        return m_buffer.getInt(byteIndex);
    }

    /**
     * Writes the value as 32 bit number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write
     */
    public void putInt32(int valueIndex, int value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        m_buffer.putInt(byteIndex, value);
    }

    /**
     * Reads the value from the buffer at the position index as a 32 bit floating point number.
     *
     * @param valueIndex Index of the value
     */
    public float getFloat32(int valueIndex) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        return m_buffer.getFloat(byteIndex);
    }

    /**
     * Writes the value as 32 bit floating point number to the given position index in the local buffer.
     *
     * @param valueIndex Index of the value
     * @param value      Value to write
     */
    public void putFloat32(int valueIndex, float value) {
        ArgChecker.checkIntRange(valueIndex, "valueIndex", 0, m_valueCount - 1);

        int byteIndex = getByteIndexChecked(valueIndex, 4);
        m_buffer.putFloat(byteIndex, value);
    }

    /**
     * Copies all underlying bytes of first value to a new array.
     */
    public byte[] toArray() {
        // The position is reset in finally, so every absolute get and put still finds it at 0,
        // even if the copy throws.
        try {
            // Only the bytes of value 0 are copied; for 3 values of 4 bytes the result holds 4
            // bytes.
            byte[] result = new byte[getSingleValueSizeInByte()];
            // The bulk get reads from the current position, so it is set to the start first.
            m_buffer.position(0);
            m_buffer.get(result);
            return result;
        } finally {
            m_buffer.position(0);
        }
    }

    // ---- Protected fields ----
    protected final long m_nativeBufferPointer;
    // This equals the capacity of m_buffer and is the bound for every index check.
    protected int m_bufferSizeInBytes;

    // Points at the memory of the direct buffer, so it stays usable only while this object, and
    // with it m_buffer, is reachable.
    protected long getNativeBufferPointer() {
        return m_nativeBufferPointer;
    }

    private int getByteIndexChecked(int valueIndex, int valueSize) {
        // This is the start byte of the value; accessors multiply by their own width, not by the
        // value size given at construction.
        int byteIndex = valueIndex * valueSize;
        // Passes only when the last byte of the value is inside the buffer; for 8 bytes and width
        // 4, index 1 uses bytes 4 to 7 and passes, while index 2 fails.
        if (byteIndex + (valueSize - 1) >= m_bufferSizeInBytes)
            throw new AglInvalidOperationException("Buffer too short");

        return byteIndex;
    }

    // ---- Contructor ----
    public AglDriveByteBuffer(int singleValueSizeInBytes, int valueCount) {
        // Both factors must be at least 1, so the value size divides evenly and the buffer is
        // never empty.
        ArgChecker.checkIntRange(singleValueSizeInBytes, "singeValueSizeInBytes", 1);
        ArgChecker.checkIntRange(valueCount, "valueCount", 1);

        // An int product; very large factors can overflow before allocation.
        m_bufferSizeInBytes = singleValueSizeInBytes * valueCount;
        m_valueCount = valueCount;

        // A direct buffer is needed so that its native address can be taken below.
        m_buffer = ByteBuffer.allocateDirect(m_bufferSizeInBytes);
        // The order must be set before any access, because every typed get and put uses it.
        m_buffer.order(ByteOrder.LITTLE_ENDIAN);
        m_nativeBufferPointer = FunctionsHelper.getByteBufferAddress(m_buffer);
    }
}
