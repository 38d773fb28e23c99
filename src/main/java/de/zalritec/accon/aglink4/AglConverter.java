package de.zalritec.accon.aglink4;

/**
 * Conversion methods between integers, BCD numbers and S5 timer words.<br>
 * <br>
 * Methoden auf diesem Objekt sind Statics und benötigen keine Instanz des Objektes.<br>
 * Bei Fehlern wird eine Exception geworfen.
 */
class AglConverter {
	static{
		// The native library must be loaded before any JniMethods call in this class, so it is
		// loaded on first use of the class.
		AgLink.loadNativeLibrary();
	}	
	
	/**
	 * Returns a BCD Number in 16bit format.<br>
	 * Conversion from integer to a BCD number in the range [ -999…999 ]<br>
	 * (3 decimal places)
	 * @param intValue the number in signed range [ -999…999 ], range is checked
	 * @return the BCD number as a short
	 * @throws AglIOException Thrown when the native conversion reports an error.<br>
	 * @throws IllegalArgumentException Thrown when the range of the intValue is not in the accepted range.
	 */
	public static short int162BCD(short intValue) throws AglIOException, IllegalArgumentException{
		short[] in = new short[1];
		in[0] = intValue;
		// Rejects values outside three decimal digits before the native call, so the native layer
		// only sees valid input.
		if(intValue < -999 || intValue > 999) throw new IllegalArgumentException("Parameter 'int intValue' must be in range: -999...999");
		short[] out = new short[1];
		int ret = JniMethods.int162BCDNative(in, out);
		if(ret != 0) throw new AglIOException("int162BCD", ret);
		return out[0];
	}
	
	/**
	 * Conversion from a BCD Number in 16bit Format (3 decimal places)
	 * to a 'short' Value with Range: -999...999d
	 * @param bcdNumber The BCD number to convert.
	 * @return A signed short integer (-999..999), resolved from the original 'bcdNumber'
	 * @throws AglIOException Thrown when the native conversion reports an error.<br>
	 * @throws IllegalArgumentException Thrown when the range of the bcdNumber is not in the accepted range.<br>
	 * Positive BCD is accepted: 0x000..0x999<br>
	 * Negative BCD is accepted: 0x8000..0x8999
	 */
	public static short BCDToInt16(short bcdNumber) throws AglIOException{
		// 2457 is 0x999, the largest positive 3-digit BCD value; the cast range 0x8000..0x8999 is
		// negative as a short and holds negative BCD.
		if((bcdNumber < 0 || bcdNumber > 2457)&& (bcdNumber < (short) 0x8000 || bcdNumber > (short) 0x8999))
			throw new IllegalArgumentException("Parameter 'short  bcdNumber' is not in range: positive BCD: 0x000..0x999" + " or negative BCD: 0x8000..0x8999");
		short[] out = new short[1];
		short[] in = new short[]{bcdNumber};
		// The argument order is (out, in) here, the reverse of int162BCDNative.
		int ret = JniMethods.bcd2Int16Native(out,in);
		if(ret != 0) throw new AglIOException("BCDToInt16", ret);
		return out[0];
	}
	
	/**
	 * Conversion from an integer number up to 7 places in a (4 Byte) 
	 * BCD value.<p>
	 * @param intValue Must lie between [ -9999999...9999999].
	 * @return the BCD number as an int
	 * @throws AglIOException Thrown when the native conversion reports an error.<br>
	 * @throws IllegalArgumentException Thrown when the range of the intValue is not in the accepted range.
	 */
	public static int int322BCD(int intValue){
		// Seven decimal digits fit into the lower 28 bits of the BCD result.
		if(intValue < -9999999 || intValue > 9999999) throw new IllegalArgumentException("Parameter 'int intValue' must be in range: -9999999...9999999");
		int[] in = new int[1];
		in[0] = intValue;
		int[] out = new int[1];
		int ret = JniMethods.int322BCDNative(in, out);
		if(ret != 0) throw new AglIOException("int322BCD", ret);
		return out[0];
	}
	
	/**
	 * Conversion from BCD-Format (7 places) to Integer.
	 * @throws AglIOException Thrown when the native conversion reports an error.<br>
	 * @throws IllegalArgumentException Thrown when the range of the bcdNumber is not in the accepted range.<br>
	 * Positive BCD is accepted: 0x0000000..0x9999999<br>
	 * Negative BCD is accepted: 0x80000000..0x89999999
	 */
	public static int BCDToInt32(int bcdNumber) throws AglIOException{
		// 161061273 is 0x9999999; the negative range 0x80000000..0x89999999 is negative as an int,
		// so it is checked as a separate interval.
		if( (bcdNumber < 0 || bcdNumber > 161061273)
				&& (bcdNumber < 0x80000000 || bcdNumber > 0x89999999))
			throw new IllegalArgumentException("Parameter 'int bcdNumber is not in range: " + 
												"positive BCD: 0x0000000..0x9999999" +
												" or negative BCD: 0x80000000..0x89999999");
		
		int[] out = new int[1];
		int[] in = new int[]{bcdNumber};
		// The argument order is (out, in), the reverse of int322BCDNative.
		int ret = JniMethods.bcd2Int32Native(out,in);
		if(ret != 0) throw new AglIOException("BCDToInt32", ret);
		return out[0];
	}
	
	/**
	 * Returns the time in ms for the S5 timer words.<br>
	 * @param s5TimerWords Array of S5 timers as a value of the word ( 16bit value)
	 * @return array of corresponding time values in ms
	 * @throws IllegalArgumentException Thrown when 's5TimerWords' is null or an empty array is passed.
	 */
	public static int[] S5TimeWordToMilliseconds(short[] s5TimerWords){
		if(s5TimerWords == null || s5TimerWords.length == 0) throw new IllegalArgumentException("Parameter 'short[] s5TimerWords' is null or empty.");
		int[] out = new int[s5TimerWords.length];
		for(int i = 0 ; i < s5TimerWords.length ; i++ ){
			// Each word is converted separately; the native call returns no error code, so the
			// input is not validated.
			out[i] = JniMethods.readS5TimeWordNative(s5TimerWords[i]);
		}
		return out;
	}
	
	/**
	 * Returns the time in ms for the S5 timer word.
	 * @param s5TimerWord single S5 Timer value
	 * @return time value in ms
	 */
	public static int S5TimeWordToMilliseconds(short s5TimerWord){
		// There is no range or validity check on the word; the native result is returned
		// unchanged.
		return JniMethods.readS5TimeWordNative(s5TimerWord);
	}
	
	/**
	 * Convert Milliseconds to S5 timer 0...9990000 ms (max. 2h46m30s)
	 * @param milliSeconds The time in milliseconds lies between 0...9990000. Range check is performed.
	 * @return The corresponding S5 timer word.
	 * @throws IllegalArgumentException Thrown when the milliSeconds is not in the accepted range.
	 */
	public static short MillisecondsToS5TimeWord(int milliSeconds){
		// The upper limit 9990000 ms is 999 units at the 10 s time base: 2h46m30s.
		if(milliSeconds < 0 || milliSeconds > 9990000) throw new IllegalArgumentException("Parameter 'int milliSeconds' must be in range: 0..9990000 ms (2h46m30s)");
		return JniMethods.writeS5TimeWordNative(milliSeconds);
	}
}
