package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * AglByteBuffer is used to transfer process data from and to a PLC.
 * <br/>
 * <br/>
 * This class is a wrapper around a direct ByteBuffer. 
 * Direct ByteBuffers allow the data to be handed to native memory without copying the content of the buffer.
 * <br/>
 * The position of the internal bytebuffer will be reset to 0 after every access from this class.
 */
public class AglByteBuffer {
	
	/**
	 * Every access below goes through absolute indices or puts the position back to 0, so the
	 * position stays 0 between calls.
	 */
	private final ByteBuffer m_byteBuffer;
	
	/**
	 * Creates a direct ByteBuffer with the specified size.
	 * 
	 * @param sizeInBytes The requested size of the ByteBuffer to create.
	 */
	public AglByteBuffer(int sizeInBytes) {
		// A size of 0 is rejected; the smallest buffer is 1 byte.
		ArgChecker.checkIntRange(sizeInBytes, "sizeInBytes", 1);
		m_byteBuffer = ByteBuffer.allocateDirect(sizeInBytes);
	}
	
	/**
	 * Creates a direct ByteBuffer with the content of the specified array.
	 * 
	 * @param values An array to copy to the ByteBuffer.
	 */
	public AglByteBuffer(byte[] values) {
		// Null or empty arrays are rejected, which keeps the capacity at 1 or more, the same as
		// the size constructor.
		ArgChecker.checkNotNullOrEmpty(values, "values");
		m_byteBuffer = ByteBuffer.allocateDirect(values.length);
		// A direct buffer starts at position 0; the relative put then moves it to values.length,
		// so it must be reset afterwards.
		m_byteBuffer.position(0);
		m_byteBuffer.put(values, 0, values.length);
		// Resets the position that the relative put moved forward; the buffer is left full, with
		// its limit at capacity.
		m_byteBuffer.position(0);
		
		assert m_byteBuffer.position() == 0;
	}
	
	/**
	 * Creates a new "visible" instance of AglByteBuffer with the given byte buffer as a wrapper around this.
	 * 
	 * @param directByteBuffer The direct byte buffer to wrap in the AglByteBuffer
	 */
	protected AglByteBuffer(ByteBuffer directByteBuffer) {
		// Only checked when assertions are enabled; the buffer is expected to be direct and is
		// used without copying.
		assert directByteBuffer != null;
		m_byteBuffer = directByteBuffer;
	}
	
	/**
	 * Copies the content of the buffer to a new byte array.
	 * 
	 * @return The content of the buffer in a new byte array.
	 */
	public byte[] toArray() {
		// Copies the whole capacity, not only up to the position, because the position is always 0
		// here.
		byte[] tmpBytes = new byte[m_byteBuffer.capacity()];
		m_byteBuffer.position(0);
		// The bulk get reads from a cleared duplicate, so a limit below the capacity does not cut it
		// short and the position of this buffer is not moved.
		m_byteBuffer.duplicate().clear().get(tmpBytes, 0, m_byteBuffer.capacity());
		
		assert m_byteBuffer.position() == 0;
		return tmpBytes;
	}
	
	/**
	 * Gets the underlying buffer as a duplicate.
	 * 
	 * @return A duplicate of the underlying buffer
	 */
	public ByteBuffer internalBuffer() {
		// The duplicate takes this position and limit but has its own, so later moves on the
		// returned buffer leave this one at 0; the content is shared.
		m_byteBuffer.position(0);
		return m_byteBuffer.duplicate();
	}
	
	/**
	 * Gets the current position in the underlying bytebuffer.
	 * 
	 * @return The position in the underlying bytebuffer
	 */
	public int position() {
		// Given that invariant this should always return 0.
		return m_byteBuffer.position();
	}
	
	public int capacity() {
		return m_byteBuffer.capacity();
	}
	
	public ByteOrder byteOrder() {
		return m_byteBuffer.order();
	}
	
	public boolean getBit(int byteIndex, int bitPosition) {
		boolean bit = FunctionsAglByteBuffer1Bit.get1Bit(m_byteBuffer, byteIndex, bitPosition);
		
		assert m_byteBuffer.position() == 0;
		return bit;
	}
	
	public void putBit(int byteIndex, int bitPosition, boolean value) {
		FunctionsAglByteBuffer1Bit.put1Bit(m_byteBuffer, byteIndex, bitPosition, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public byte getByte(int byteIndex) {
		// Allowed range is 0 to capacity - 1; for a 4-byte buffer that is 0 to 3.
		ArgChecker.checkIntRange(byteIndex, "byteIndex", 0, m_byteBuffer.capacity() - 1);
		byte result = m_byteBuffer.get(byteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putByte(int byteIndex, byte value) {
		ArgChecker.checkIntRange(byteIndex, "byteIndex", 0, m_byteBuffer.capacity() - 1);
		// An absolute put leaves the position alone, so no reset is needed.
		m_byteBuffer.put(byteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public int getUnsignedByte(int byteIndex) {
		int result = FunctionsAglByteBuffer1Byte.getUnsignedByte(m_byteBuffer, byteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putUnsignedByte(int byteIndex, int value) {
		FunctionsAglByteBuffer1Byte.putUnsignedByte(m_byteBuffer, byteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public int getUnsigned16BitInt(int firstByteIndex) {
		int result = FunctionsAglByteBuffer16Bit.getUnsigned16BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putUnsigned16BitInt(int firstByteIndex, int value) {
		FunctionsAglByteBuffer16Bit.putUnsigned16BitInt(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public short getSigned16BitInt(int firstByteIndex) {
		short result = FunctionsAglByteBuffer16Bit.getSigned16BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putSigned16BitInt(int firstByteIndex, short value) {
		FunctionsAglByteBuffer16Bit.putSigned16BitInt(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	/**
	 * Converts the integer value to BCD before putting it, as needed for S5 times for example
	 * 
	 * @param firstByteIndex The byte index in the buffer 
	 * @param value integer value that is converted to BCD before putting
	 */
	public void put16BitIntAsBcd(int firstByteIndex, int value) {
		FunctionsAglByteBuffer16Bit.put16BitIntAsBCD(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	/**
	 * Gets the value and converts it from BCD
	 * 
	 * @param firstByteIndex The byte index in the buffer 
	 * @return converted value from the BCD
	 */
	public int getBcdAs16BitInt(int firstByteIndex) {
		int result = FunctionsAglByteBuffer16Bit.getBCDAs16BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	/**
	 * Extracts a S7 compatible date 
	 * 
	 * @param firstByteIndex The byte index in the buffer 
	 * @return The S7 date read from the buffer
	 */
	public AglDate getS7Date(int firstByteIndex) {
		AglDate result = FunctionsAglBytebufferS7Date.getS7Date(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putS7Date(int firstByteIndex, AglDate date) {
		FunctionsAglBytebufferS7Date.putS7Date(m_byteBuffer, firstByteIndex, date);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public int getS5TimeMilliseconds(int firstByteIndex) {
		int result = FunctionsAglByteBufferS5Time.getS5TimeMilliseconds(m_byteBuffer, firstByteIndex);

		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public AglS5Time getS5Time(int firstByteIndex) {
		// Unlike the other getters this one returns the helper's result straight away, without the
		// position assertion.
		return FunctionsAglByteBufferS5Time.getS5Time(m_byteBuffer, firstByteIndex);
	}
	
	public void putS5TimeMilliseconds(int firstByteIndex, int milliseconds) {
		FunctionsAglByteBufferS5Time.putS5TimeMilliseconds(m_byteBuffer, firstByteIndex, milliseconds);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public void putS5Time(int firstByteIndex, AglS5Time value) {
		FunctionsAglByteBufferS5Time.putS5Time(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public int getS7TimeMilliseconds(int firstByteIndex) {
		int result = FunctionsAglByteBufferS7Time.getS7TimeMilliseconds(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putS7TimeMilliseconds(int firstByteIndex, int milliseconds) {
		FunctionsAglByteBufferS7Time.putS7TimeMilliseconds(m_byteBuffer, firstByteIndex, milliseconds);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public void putPositiveS7Time(int firstByteIndex, int highHigh, int highLow, int mediumHigh, int mediumLow, int low) {
		// There is no position assertion after the call, unlike the other put methods.
		FunctionsAglByteBufferS7Time.putPositiveS7Time(m_byteBuffer, firstByteIndex, highHigh, highLow, mediumHigh, mediumLow, low);
	}
	
	public void putNegativeS7Time(int firstByteIndex, int highHigh, int highLow, int mediumHigh, int mediumLow, int low) {
		FunctionsAglByteBufferS7Time.putNegativeS7Time(m_byteBuffer, firstByteIndex, highHigh, highLow, mediumHigh, mediumLow, low);
	}
	
	public int getSigned32BitInt(int firstByteIndex) {
		int result = FunctionsAglByteBuffer32Bit.getSigned32BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putSigned32BitInt(int firstByteIndex, int value) {
		FunctionsAglByteBuffer32Bit.putSigned32BitInt(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public long getUnsigned32BitInt(int firstByteIndex) {
		long result = FunctionsAglByteBuffer32Bit.getUnsigned32BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putUnsigned32BitInt(int firstByteIndex, long value) {
		FunctionsAglByteBuffer32Bit.putUnsigned32BitInt(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	/**
	 * Converts the integer value to BCD before putting it, as needed for S5-Counter for example.
	 * 
	 * @param firstByteIndex The byte index in the buffer.
	 * @param value 32bit integer value that is converted to BCD before putting.
	 */
	public void put32BitIntAsBcd(int firstByteIndex, int value) {
		FunctionsAglByteBuffer32Bit.put32BitIntAsBCD(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	/**
	 * Gets the byte from the specified 32bit Int and converts them from BCD.
	 * 
	 * @param firstByteIndex The byte index in the buffer.
	 * @return Converted value from the BCD Byte representation as a 32bit integer.
	 */
	public int getBcdAs32BitInt(int firstByteIndex) {
		int result = FunctionsAglByteBuffer32Bit.getBCDAs32BitInt(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public float getReal(int firstByteIndex) {
		float result = FunctionsAglByteBuffer32Bit.getReal(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putReal(int firstByteIndex, float value) {
		FunctionsAglByteBuffer32Bit.putReal(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public String getS7String(int firstByteIndex) {
		String result = FunctionsAglByteBufferS7String.getS7String(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public String getS7String(int firstByteIndex, Charset charset) {
		String result = FunctionsAglByteBufferS7String.getS7String(m_byteBuffer, firstByteIndex, charset);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putS7String(int firstByteIndex, String value) {
		FunctionsAglByteBufferS7String.putS7String(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public void putS7String(int firstByteIndex, String value, Charset charset) {
		FunctionsAglByteBufferS7String.putS7String(m_byteBuffer, firstByteIndex, value, charset);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public AglDateAndTime getS7DateAndTime(int firstByteIndex) {
		AglDateAndTime result = FunctionsAglByteBufferS7DateAndTime.getS7DateAndTime(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putS7DateAndTime(int firstByteIndex, AglDateAndTime value) {
		FunctionsAglByteBufferS7DateAndTime.putS7DateAndTime(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
	
	public AglTimeOfDay getS7TimeOfDay(int firstByteIndex) {
		AglTimeOfDay result = FunctionsAglByteBufferS7TimeOfDay.getS7TimeOfDay(m_byteBuffer, firstByteIndex);
		
		assert m_byteBuffer.position() == 0;
		return result;
	}
	
	public void putS7TimeOfDay(int firstByteIndex, AglTimeOfDay value) {
		FunctionsAglByteBufferS7TimeOfDay.putS7TimeOfDay(m_byteBuffer, firstByteIndex, value);
		
		assert m_byteBuffer.position() == 0;
	}
}
