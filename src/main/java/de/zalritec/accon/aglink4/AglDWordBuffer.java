package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Wrapper to an IntBuffer to use in all calls to AccOn-AG-Link
 * and to set or access DWord (4 Byte or 32bit) values at the correct position in the Buffer.
 * The internal Buffer can be accessed through {@link #internalBuffer()}.
 * <p>
 * The internal buffer is direct allocated and in little endian byte order.
 */
public class AglDWordBuffer {
	private final IntBuffer m_intBuffer;
	
	public AglDWordBuffer(int sizeInDWords){
		ArgChecker.checkIntRange(sizeInDWords, "sizeInDWords", 1);
		// sizeInDWords is at least 1; the byte size is four times that, for example 3 DWords give
		// 12 bytes.
		ByteBuffer buffer = ByteBuffer.allocateDirect( sizeInDWords * 4);
		// The order must be set on the ByteBuffer before asIntBuffer(), because the view takes
		// over the order in effect at that moment.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		m_intBuffer = buffer.asIntBuffer();
		
		assert(m_intBuffer.position() == 0);
	}
	
	/**
	 * Create an instance of AglDWordBuffer based on the parameter 'values'.
	 * The internal IntBuffer is direct allocated.<br>
	 * @param values Values will be copied into this new instance of AglDWordBuffer and present at the same order ( Index 0 in array will be Index 0 in the new buffer, so on...)
	 */
	public AglDWordBuffer(int[] values){
		ArgChecker.checkNotNullOrEmpty(values,"values");
		ByteBuffer buffer = ByteBuffer.allocateDirect( values.length * 4 );
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		m_intBuffer = buffer.asIntBuffer();
		// put() moves the position forward, so it is reset to 0 afterwards; all methods assume
		// position 0.
		m_intBuffer.position(0);
		m_intBuffer.put(values, 0, values.length);
		m_intBuffer.position(0);
		
		assert(m_intBuffer.position() == 0);
	}
	
	
	/**
	 * Create an instance of AglDWordBuffer based on the parameter 'buffer'.
	 * A reference to this buffer is stored internal for later access.
	 * Parameter 'buffer' must be direct allocated with byte order LITTLE_ENDIAN.<br>
	 * @param buffer The buffer to wrap.
	 */
	protected AglDWordBuffer(IntBuffer buffer){
		// These are asserts only: with assertions disabled a heap or big-endian buffer is accepted
		// without any check.
		assert(buffer != null);
		assert(buffer.isDirect());
		assert(buffer.order() == ByteOrder.LITTLE_ENDIAN);
		
		this.m_intBuffer = buffer;
		
		assert(m_intBuffer.position() == 0);
	}
	

	/**
	 * Returns the internal buffer as an int array.<br>
	 * @return An array representation of AglDWordBuffer's internal buffer. The array has always the capacity of the internal Buffer.
	 */
	public int[] toArray(){
		// Copies the whole capacity regardless of limit; the position is restored to 0 afterwards.
		int[] result = new int[m_intBuffer.capacity()];
		m_intBuffer.position(0);
		m_intBuffer.get(result, 0, m_intBuffer.capacity());		
		m_intBuffer.position(0);
		
		assert(m_intBuffer.position() == 0);
		
		return result;
	}

	/**
	 * Gets the current position of the internal buffer. 
	 * This should be always position 0.
	 * @return the current position value as int
	 */
	public int position(){return m_intBuffer.position();}
	
	/**
	 * Returns a duplicate of the internal (direct allocated) IntBuffer, sharing its content.
	 * Position of the internal buffer is set to 0.
	 * 
	 * @return the internal buffer as an IntBuffer.
	 */
	public IntBuffer internalBuffer(){ 
		// The duplicate shares content but has its own position, so callers can move it without
		// breaking the position-0 invariant here.
		m_intBuffer.position(0);
		return m_intBuffer.duplicate();
	}

	
	/**
	 * Returns the capacity of the buffer in DWords.
	 * @return The max. number of integer values as an int
	 */
	public int capacity(){
		assert(m_intBuffer.position() == 0);
		return m_intBuffer.capacity();
	}
	
	/**
	 * Gets the value of the internal byte order.
	 */
	public ByteOrder byteOrder(){
		assert(m_intBuffer.position() == 0);
		return m_intBuffer.order();
	}
	
	/**
	 * Puts a signed 32Bit Integer at the correct position in buffer
	 * @param dWordIndex The Index of the position in DWords (0 based).
	 * @param value The DWord value as signed 32Bit Integer
	 */
	public void putSigned32BitInt(int dWordIndex, int value){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		// Absolute put: it leaves the position untouched, which the following assert relies on.
		m_intBuffer.put(dWordIndex, value);
		
		assert(m_intBuffer.position() == 0);
	}
	
	/**
	 * Get the signed 32bit Integer value at specified DWord index
	 * @param dWordIndex the index of the DWord to read
	 * @return The DWord as signed 32bit Integer
	 */
	public int getSigned32BitInt(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity() - 1);
		
		int val = m_intBuffer.get(dWordIndex);
		
		assert(m_intBuffer.position() == 0);
		
		return val;
	}
	
	/**
	 * Get the unsigned 32bit Integer value at specified dWord index. 
	 * Range 0...4294967295 ( unsigned 4Byte)
	 * @param dWordIndex the index of the DWord to read ( 4Byte)
	 * @return The DWord as unsigned 32bit Integer
	 */
	public long getUnsigned32BitInt(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity() - 1);
		
		// Masking with 0xffffffffL reinterprets the bits as unsigned; for example, -1 becomes
		// 4294967295.
		long val = m_intBuffer.get(dWordIndex) & 0xffffffffL;
		
		assert(m_intBuffer.position() == 0);
		
		return val;
	}
	
	/**
	 * Puts a unsigned 32Bit Integer at the correct position in buffer
	 * @param dWordIndex The Index of the position in DWords (0 based).
	 * @param value as unsigned 32bit Integer (of type 'long', Range: 0...4294967295)
	 */
	public void putUnsigned32BitInt(int dWordIndex, long value){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		ArgChecker.checkLongRange(value,"value",0,4294967295l);
		
		// A narrowing cast keeps the low 32 bits; for example, 4294967295 is stored as -1.
		m_intBuffer.put(dWordIndex, (int) value);
		
		assert(m_intBuffer.position() == 0);
	}
		
	/**
	 * Reads a real value (4Byte) at the specified position in buffer (Index).
	 * @param dWordIndex
	 * @return The floating point number (as float)
	 */
	public float getReal(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		// A heap buffer in big-endian order is used only to reinterpret the int bits as a float;
		// the byte order cancels out because the same buffer writes and reads.
		ByteBuffer floatBuffer = ByteBuffer.allocate(4);
		floatBuffer.putInt(0, m_intBuffer.get(dWordIndex));
		float fval = floatBuffer.getFloat(0);
		
		assert(m_intBuffer.position() == 0);
		
		return fval;
	}
	
	
	/**
	 * Puts a real (4Byte) Value at the specified position in the buffer (Index)
	 * @param dWordIndex
	 */
	public void putReal(int dWordIndex, float fValue){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		// Converts the float to its raw IEEE-754 bits through a scratch buffer so that putInt
		// stores the exact bit pattern.
		ByteBuffer floatBuffer = ByteBuffer.allocate(4);
		floatBuffer.putFloat(0, fValue);
		int intbits = floatBuffer.getInt(0);

		m_intBuffer.put(dWordIndex, intbits);
		
		assert(m_intBuffer.position() == 0);
	}

    
    /**
     * Puts a S7 TIME value with resolution millisecond to the buffer.
     * This is a signed 4byte integer.
     * @param dWordIndex 
     * @throws IllegalArgumentException If 'dWordIndex' is out of its allowed range
     */
	public void putS7TimeMilliseconds(int dWordIndex, int milliSeconds){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		// No range check: any int is a valid signed S7 TIME in ms.
		m_intBuffer.put(dWordIndex, milliSeconds);
		
		assert(m_intBuffer.position() == 0);
	}

	

	/**
     * Gets a S7 TIME Value as milliseconds.
	 * This is a signed 4byte integer.
     * @param dWordIndex The Index of the DWord (4 Bytes) from which the Value is read.
     * @return The milliseconds value as integer
     * @throws IllegalArgumentException 'dWordIndex' is beyond allowed range.
	 */
	public int getS7TimeMilliseconds(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		int sval = m_intBuffer.get(dWordIndex);
		
		assert(m_intBuffer.position() == 0);
		
		return sval;
	}

    /**
     * Writes a positive S7 TIME value to the buffer.<br>
     * Total time must be <= 2147483647 ms.
     * @param dWordIndex The Index of the integer (4byte) to write to the buffer
     * @param days Valid range is: [0d;24d]
     * @param hours Valid range is: [0h;23h]
     * @param minutes Valid range is: [0m;59m]
     * @param seconds Valid range is: [0s;59s]
     * @param milliSeconds Valid range is: [0ms;999ms]
     * @throws IllegalArgumentException If one of the parameters or the total time is out of their allowed ranges
     */
    public void putPositiveS7Time(int dWordIndex, int days, int hours, int minutes, int seconds, int milliSeconds) {
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		ArgChecker.checkIntRange(days, "days", 0, 24);
		ArgChecker.checkIntRange(hours, "hours", 0, 23);
		ArgChecker.checkIntRange(minutes, "minutes", 0, 59);
		ArgChecker.checkIntRange(seconds, "seconds", 0, 59);
		ArgChecker.checkIntRange(milliSeconds, "milliSeconds", 0, 999);
		
		// Computed as long so that the sum can exceed int before the check; the maximum of 24d 23h
		// 59m 59s 999ms is 2159999999, larger than Integer.MAX_VALUE.
		long totalMilliSeconds = InternalHelper.calcMilliSeconds(days, hours, minutes, seconds, milliSeconds);

		if (totalMilliSeconds > Integer.MAX_VALUE)
			throw new IllegalArgumentException(String.format(
					"Total milliseconds with value '%d' is out of range. Valid range: 0..%d", totalMilliSeconds,
					Integer.MAX_VALUE));
		
		m_intBuffer.put(dWordIndex, (int) totalMilliSeconds);
		
		assert(m_intBuffer.position() == 0);
    }
    
    /**
     * Writes a negative S7 TIME value to the buffer.<br>
	 * The given time is stored negated; its total must not exceed 2147483648 ms.
     * @param dWordIndex The Index of the integer (4byte) to write to the buffer
     * @param days Valid range is: [0d;24d]
     * @param hours Valid range is: [0h;23h]
     * @param minutes Valid range is: [0m;59m]
     * @param seconds Valid range is: [0s;59s]
     * @param milliSeconds Valid range is: [0ms;999ms]
     * @throws IllegalArgumentException If one of the parameters or the total time is out of their allowed ranges
     */
    public void putNegativeS7Time(int dWordIndex, int days, int hours, int minutes, int seconds, int milliSeconds) {
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		ArgChecker.checkIntRange(days, "days", 0, 24);
		ArgChecker.checkIntRange(hours, "hours", 0, 23);
		ArgChecker.checkIntRange(minutes, "minutes", 0, 59);
		ArgChecker.checkIntRange(seconds, "seconds", 0, 59);
		ArgChecker.checkIntRange(milliSeconds, "milliSeconds", 0, 999);
		
		long totalMilliSeconds = InternalHelper.calcMilliSeconds(days, hours, minutes, seconds, milliSeconds);

		// The negative side allows one more: 2147483648 ms, whose negation is exactly
		// Integer.MIN_VALUE.
		if (totalMilliSeconds > Math.abs((long) Integer.MIN_VALUE))
			throw new IllegalArgumentException(String.format(
					"Total milliseconds with value '%d' is out of range. Valid range: 0..%d", totalMilliSeconds,
					Math.abs((long) Integer.MIN_VALUE)));

		// Negation is done in long; for 2147483648 the cast to int yields Integer.MIN_VALUE.
		m_intBuffer.put(dWordIndex, (int) (totalMilliSeconds * -1));
		
		assert(m_intBuffer.position() == 0);
    }

	/**
	 * Reads a TIME_OF_DAY from the buffer at the given DWord index.<br>
	 * Value range: 0...86399999 ms
	 * @param dWordIndex The Index (position in Buffer) from which the Value is read.
	 * @return The {@link AglTimeOfDay} representation of the value read from the internal buffer
	 * @throws AglInvalidDataException When buffer contains more than 86399999 milliseconds
	 * @see AglTimeOfDay
	 * @see #putS7TimeOfDay(int, AglTimeOfDay)
	 */
	public AglTimeOfDay getS7TimeOfDay(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		
		// Read as unsigned so that a set sign bit shows as a large value and fails the range check
		// instead of passing as negative.
		long aglTODinMilliseconds = getUnsigned32BitInt(dWordIndex);
		
		// 86399999 is 24*3600*1000 - 1, the last millisecond of the day.
		if(aglTODinMilliseconds > 86399999)
			throw new AglInvalidDataException(String.format("Invalid S7 TIME_OF_DAY in buffer at DWord index: %d: TIME_OF_DAY is larger then 86399999 ms", dWordIndex));
		AglTimeOfDay retVal = new AglTimeOfDay((int) aglTODinMilliseconds);
		
		assert(m_intBuffer.position() == 0);
		
		return retVal;
	}
	
	/**
	 * Writes a time of day to the buffer at the given DWord index as unsigned milliseconds since midnight.
	 * @param dWordIndex The Index of the integer to write in to
	 * @param time The time of day value.
	 * @throws IllegalArgumentException If 'time' is null.
	 * @see #getS7TimeOfDay(int)
	 */
	public void putS7TimeOfDay(int dWordIndex, AglTimeOfDay time){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		if(time == null)
			throw new IllegalArgumentException("Parameter 'AglS7TimeOfDay time' is null");
		
		// Goes through putUnsigned32BitInt, which checks the value against 0..4294967295.
		putUnsigned32BitInt( dWordIndex, time.getMilliSecondsSinceMidnight());		
		
		assert(m_intBuffer.position() == 0);
	}
	
	/**
	 * Writes an integer to the buffer in BCD format.<br>
	 * Range -9999999...9999999, 7 digit BCD
	 * @param dWordIndex The Index (position) in the internal buffer to write to.
	 * @param intValue The value to write to the buffer as a BCD formatted integer value.
	 * @throws IllegalArgumentException If a parameter is out of range
	 * @see #getBcdAs32BitInt(int)
	 */
	public void put32BitIntAsBcd(int dWordIndex, int intValue){
		ArgChecker.checkIntRange(dWordIndex, "dWordIndex", 0, m_intBuffer.capacity()-1);
		// This check duplicates the one in AglConverter.int322BCD but reports the parameter name
		// of this method.
		ArgChecker.checkIntRange(intValue, "intValue", -9999999, 9999999);
		
		int value = AglConverter.int322BCD(intValue);
		
		m_intBuffer.put(dWordIndex, value);
		
		assert(m_intBuffer.position() == 0);
	}


	/**
	 * Gets a signed 32-bit Integer value stored as BCD at the given position of the buffer.<br>
	 * @param dWordIndex The 0-based DWord position in the buffer to read from.
	 * @return The value as an integer with decimal range: -9999999...9999999.
	 * @throws AglInvalidDataException If the buffer does not contain a valid BCD value 
	 * @throws IllegalArgumentException Thrown when dWordIndex is out of range
	 * @see #put32BitIntAsBcd(int, int)
	 */
	public int getBcdAs32BitInt(int dWordIndex){
		ArgChecker.checkIntRange(dWordIndex, "wordIndex", 0, m_intBuffer.capacity()-1);
	
		int value = m_intBuffer.get(dWordIndex);
		
		// Same accepted ranges as AglConverter.BCDToInt32, checked here first so that invalid
		// buffer content raises AglInvalidDataException instead of IllegalArgumentException.
		if( !(value >= 0 && value <= 161061273) && !(value >= 0x80000000 && value <= 0x89999999) )
			throw new AglInvalidDataException(String.format("DWORD at index '%d' is not a valid BCD nummber. Expected: positive BCD: 0x0000000..0x9999999" +
															" or negative BCD: 0x80000000..0x89999999",dWordIndex));


		int retVal = AglConverter.BCDToInt32(value);
		
		assert(m_intBuffer.position() == 0);
		
		return retVal;
	}
	
}
