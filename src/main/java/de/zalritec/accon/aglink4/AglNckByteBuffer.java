package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Buffer based on a byte stream
 */
public class AglNckByteBuffer {

	/**
	 * Direct little-endian buffer whose native address is taken once in the constructor; absolute
	 * gets and puts leave its position at 0.
	 */
	private final ByteBuffer m_buffer;
	private final int m_valueCount;
	protected final long m_nativeBufferPointer;
	protected int m_bufferSizeInBytes;

	public ByteBuffer getInternalByteBuffer() {
		// The duplicate shares content but has its own position, and duplicate() does not carry
		// the byte order over, so it is set again; without that, callers would read big-endian.
		return m_buffer.duplicate().order(m_buffer.order());
	}

	/**
	 * Returns the size of the buffer in bytes.
	 */
	public int getBufferSizeInBytes() {
		return m_bufferSizeInBytes;
	}

	/**
	 * Returns the number of values supported by the buffer.
	 */
	public int getValueCount() {
		return m_valueCount;
	}

	/**
	 * Returns the size in Bytes of a single buffer entry.
	 */
	public int getSingleValueSizeInByte() {
		// Exact, since the size is built as a product; e.g. 4 values of 8 bytes give 32 / 4 = 8.
		return m_bufferSizeInBytes / m_valueCount;
	}

	/**
	 * Reads a UInt8 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public short getUInt8(int valueIndex) {
		// Each accessor checks the 1-based index against valueCount first, then checks that the
		// value's bytes fit in the buffer.
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 1);
		// The mask lifts the signed byte into 0..255; e.g. a stored 0xFF reads as 255, not -1.
		return (short) (m_buffer.get(actIndex) & 0xFF);
	}

	/**
	 * Writes a UInt8 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putUInt8(int valueIndex, short value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		// The range is checked before the cast, which would otherwise keep only the low byte
		// without notice.
		ArgChecker.checkShortRange(value, "value", (short) 0, (short) 0xFF);
		int actIndex = getByteIndexChecked(valueIndex, 1);
		m_buffer.put(actIndex, (byte) value);
	}

	/**
	 * Reads a UInt16 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public int getUInt16(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 2);
		// The mask turns a negative short into 0..65535; e.g. stored bits 0xFFFF read as 65535.
		return m_buffer.getShort(actIndex) & 0xFFFF;
	}

	/**
	 * Writes a UInt16 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putUInt16(int valueIndex, int value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		ArgChecker.checkIntRange(value, "value", 0, 0xFFFF);
		int actIndex = getByteIndexChecked(valueIndex, 2);
		m_buffer.putShort(actIndex, (short) (value));
	}

	/**
	 * Reads a UInt32 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public long getUInt32(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		// The long result covers 0..4294967295; the mask keeps the sign bits of the int from
		// spreading into it.
		return m_buffer.getInt(actIndex) & 0xFFFFFFFFL;
	}

	/**
	 * Writes a UInt32 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putUInt32(int valueIndex, long value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		// Values above 0x7FFFFFFF are stored by the cast as negative ints with the same bits, and
		// read back unchanged by getUInt32.
		ArgChecker.checkLongRange(value, "value", 0, 0xFFFFFFFFL);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		m_buffer.putInt(actIndex, (int) value);
	}

	/**
	 * Reads a Int8 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public byte getInt8(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 1);
		return m_buffer.get(actIndex);
	}

	/**
	 * Writes a Int8 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putInt8(int valueIndex, byte value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 1);
		m_buffer.put(actIndex, value);
	}

	/**
	 * Reads a Int16 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public short getInt16(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 2);
		return m_buffer.getShort(actIndex);
	}

	/**
	 * Writes a Int16 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putInt16(int valueIndex, short value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 2);
		m_buffer.putShort(actIndex, value);
	}

	/**
	 * Reads a Int32 value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public int getInt32(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		return m_buffer.getInt(actIndex);
	}

	/**
	 * Writes a Int32 value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putInt32(int valueIndex, int value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		m_buffer.putInt(actIndex, value);
	}

	/**
	 * Reads a float (32 bit) value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public float getFloat32(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		return m_buffer.getFloat(actIndex);
	}

	/**
	 * Writes a float (32 bit) value to the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putFloat32(int valueIndex, float value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 4);
		m_buffer.putFloat(actIndex, value);
	}

	/**
	 * Reads a float (64 bit) value from the byte stream
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public double getFloat64(int valueIndex) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 8);
		return m_buffer.getDouble(actIndex);
	}

	/**
	 * Writes a float (64 bit) value into the byte stream.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putFloat64(int valueIndex, double value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 8);
		m_buffer.putDouble(actIndex, value);
	}

	/**
	 * Reads a string value from the byte stream The string is interpreted as 8-bit
	 * ASCII.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public String getString(int valueIndex) {
		return getString(valueIndex, Charset.forName("ASCII"));
	}

	/**
	 * Reads a string value from the byte stream The string is interpreted-using the
	 * specified charset
	 * 
	 * @param valueIndex   Position of the buffer value - Note the counting starts
	 *                     from 1
	 * @param charset The charset.
	 * @return The request value.
	 */
	public String getString(int valueIndex, Charset charset) {
		// The relative get below moves the shared position; the finally block puts it back to 0
		// even when a check throws.
		try {
			ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
			// Entries shorter than 2 bytes are refused, the same rule putString keeps for its
			// terminating zero byte.
			if (getSingleValueSizeInByte() < 2) {
				throw new AglInvalidOperationException("Buffer too short");
			}

			byte[] rawBuffer = new byte[getSingleValueSizeInByte()];
			// The offset steps by the whole entry size; e.g. entry 3 of 16-byte entries starts at
			// byte 32.
			int actIndex = getByteIndexChecked(valueIndex, getSingleValueSizeInByte());
			m_buffer.position(actIndex);
			m_buffer.get(rawBuffer);

			// The text ends at the first zero byte, and the rest of the entry is ignored.
			int stringLength = StringFunctions.GetStringLengthBeforeNullByte(rawBuffer);

			return new String(rawBuffer, 0, stringLength, charset);
		} finally {
			m_buffer.position(0);
		}
	}

	/**
	 * Writes a string value to the byte stream. The string is interpreted as 8-bit
	 * ASCII.
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putString(int valueIndex, String value) {
		putString(valueIndex, value, Charset.forName("ASCII"));
	}

	/**
	 * Writes a string value to the byte stream. The string is interpreted -using
	 * the specified charset
	 * 
	 * @param valueIndex   Position of the buffer value - Note the counting starts
	 *                     from 1
	 * @param value        The value be stored in the buffer
	 * @param charset The charset.
	 */
	public void putString(int valueIndex, String value, Charset charset) {
		try {
			ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
			if (getSingleValueSizeInByte() < 2) {
				throw new AglInvalidOperationException("Buffer too short");
			}

			byte[] rawBuffer = null;

			// null and an empty string both write an all-zero entry.
			if (value != null && !value.isEmpty()) {
				rawBuffer = value.getBytes(charset);
				// The limit counts encoded bytes, not characters, and leaves room for at least one
				// zero byte; e.g. a 10-byte entry takes at most 9.
				ArgChecker.checkIntRange(rawBuffer.length, "value (size in bytes)", 0,
						getSingleValueSizeInByte() - 1);
				// Pad with zero bytes so the remains of a longer previous value are cleared
				rawBuffer = Arrays.copyOf(rawBuffer, getSingleValueSizeInByte());
			} else {
				// Clear Buffer
				rawBuffer = new byte[getSingleValueSizeInByte()];
			}
			int actIndex = getByteIndexChecked(valueIndex, getSingleValueSizeInByte());
			m_buffer.position(actIndex);
			m_buffer.put(rawBuffer, 0, rawBuffer.length);
			m_buffer.position(0);
		} finally {
			m_buffer.position(0);
		}
	}

	/**
	 * Reads a date value from the byte stream The date value is is interpreted as S7
	 * date and time value
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @return The requested value.
	 */
	public AglDateAndTime getS7DateAndTime(int valueIndex) {
		// A date and time takes 8 bytes, so the index steps through the buffer in 8-byte units.
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 8);
		return FunctionsAglByteBufferS7DateAndTime.getS7DateAndTime(m_buffer, actIndex);
	}

	/**
	 * Writes a timestamp value to the byte stream. The timestamp is interpreted as
	 * S7 date and time value
	 * 
	 * @param valueIndex Position of the buffer value - Note the counting starts
	 *                   from 1
	 * @param value      The value be stored in the buffer
	 */
	public void putS7DateAndTime(int valueIndex, AglDateAndTime value) {
		ArgChecker.checkIntRange(valueIndex, "valueIndex", 1, m_valueCount);
		int actIndex = getByteIndexChecked(valueIndex, 8);
		FunctionsAglByteBufferS7DateAndTime.putS7DateAndTime(m_buffer, actIndex, value);
	}

	/**
	 * Returns the internal buffer as an array. ATTENTION: don't use them, the
	 * content may be invalid or contain no data at all. The method may be removed.
	 */
	public byte[] toArray() {
		try {
			// Copies every byte with a relative get from position 0; the finally block resets the
			// position.
			byte[] rawBuffer = new byte[m_bufferSizeInBytes];
			m_buffer.position(0);
			m_buffer.get(rawBuffer);
			return rawBuffer;
		} finally {
			m_buffer.position(0);
		}
	}

	/**
	 * Returns a pointer to the native (C++) buffer
	 */
	protected long getNativeBufferPointer() {
		return m_nativeBufferPointer;
	}

	private int getByteIndexChecked(int valueIndex, int valueSize) {
		// Offset = (valueIndex - 1) * valueSize; e.g. index 3 with 4-byte values starts at 8, and
		// bytes 8..11 must lie inside the buffer.
		int actIndex = (valueIndex - 1) * valueSize;
		if ((actIndex + (valueSize - 1)) >= m_bufferSizeInBytes)
			throw new AglInvalidOperationException("Buffer too short");

		return actIndex;
	}

	public AglNckByteBuffer(int singleValueSizeInBytes, int valueCount) {
		// Both sizes must be at least 1, so getSingleValueSizeInByte never divides by zero.
		ArgChecker.checkIntRange(singleValueSizeInBytes, "singeValueSizeInBytes", 1);
		ArgChecker.checkIntRange(valueCount, "valueCount", 1);
		m_bufferSizeInBytes = singleValueSizeInBytes * valueCount;
		m_valueCount = valueCount;
		// A direct buffer, so its memory has a native address, which is taken below.
		m_buffer = ByteBuffer.allocateDirect(m_bufferSizeInBytes);
		// All multi-byte values are read and written little-endian.
		m_buffer.order(ByteOrder.LITTLE_ENDIAN);

		// The address is taken once; m_buffer is held by this object, which keeps that memory
		// alive as long as the object is.
		m_nativeBufferPointer = FunctionsHelper.getByteBufferAddress(m_buffer);
	}
}
