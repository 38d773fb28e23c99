package de.zalritec.accon.aglink4;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class StringFunctions {

	static ByteBuffer ToByteBufferUsingUtf8Encondig(String value, String errorMessage) {

		// TODO: Optimize conversion to discard the intermediate array of bytes

		if (value == null) throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

		// Build string buffer
		byte[] bytesOfValue = null;

		try {
			bytesOfValue = value.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException uee) {
			throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
		}

		// One byte beyond the UTF-8 bytes is left in the buffer; a new direct buffer starts
		// zeroed, so that byte ends the string with a null byte. An empty string still gets a
		// one-byte buffer.
		ByteBuffer result = ByteBuffer.allocateDirect(bytesOfValue.length + 1);
		result.put(bytesOfValue, 0, bytesOfValue.length);

		// The position is left after the written bytes; callers must rewind or use absolute access
		// before reading.
		return result;
	}

	static ByteBuffer ToByteBufferUsingUtf16Encondig(String value, String errorMessage) {

		// TODO: Optimize conversion to discard the intermediate array of bytes

		if (value == null || value.isEmpty()) throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

		// Build string buffer
		byte[] bytesOfValue = null;

		try {
			bytesOfValue = value.getBytes("UTF-16LE");
		}
		catch(UnsupportedEncodingException uee) {
			throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
		}

		// No terminator is added here, unlike the UTF-8 variant.
		ByteBuffer result = ByteBuffer.allocateDirect(bytesOfValue.length);
		result.put(bytesOfValue, 0, bytesOfValue.length);

		return result;
	}

	static ByteBuffer ToByteBufferUsingDefaultCharset(String value, boolean appendNullByte, String errorMessage) {

		if (value == null || value.isEmpty()) throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

		// Build string buffer
		byte[] bytesOfValue = null;

		try {
			bytesOfValue = value.getBytes(Charset.defaultCharset().name());
		}
		catch(UnsupportedEncodingException uee) {
			throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
		}

		int bufferSize = bytesOfValue.length;
		// With appendNullByte the extra byte stays zero from allocation and terminates the string;
		// "abc" gives a 4-byte buffer.
		if (appendNullByte) bufferSize++;
		ByteBuffer result = ByteBuffer.allocateDirect(bufferSize);

		result.put(bytesOfValue, 0, bytesOfValue.length);
		return result;
	}

	static ByteBuffer ToByteBufferUsingASCIICharset(String value, boolean appendNullByte, String errorMessage) {

		if (value == null || value.isEmpty()) throw new AglIOException(errorMessage, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

		// Build string buffer
		byte[] bytesOfValue = null;
		// Characters that ASCII cannot encode are replaced by the charset's replacement byte
		// instead of raising an error.
		bytesOfValue = value.getBytes(Charset.forName("ASCII"));

		int bufferSize = bytesOfValue.length;
		if (appendNullByte) bufferSize++;
		ByteBuffer result = ByteBuffer.allocateDirect(bufferSize);

		result.put(bytesOfValue, 0, bytesOfValue.length);
		
		return result;
	}

	static String Utf8ByteBufferToString(ByteBuffer buffer, int length) {

		// TODO: Optimize conversion to discard the intermediate array of bytes

		if (length == 0) return "";
		assert(buffer.capacity() >= length);

		// Read string buffer
		byte[] bytesOfValue = new byte[length];
		// This reads from the buffer's current position and advances it by length bytes.
		buffer.get(bytesOfValue, 0, length);
		String result = null;

		try {
			result = new String(bytesOfValue, "UTF-8");
		}
		catch (UnsupportedEncodingException uee) {
			assert(false);
			throw new AglInvalidDataException("Byte buffer could not be converted to a UTF-8 string");
		}
		return result;
	}

	static String Utf8ByteBufferNullTerminatedToString(ByteBuffer buffer) {

		// TODO: Optimize conversion to discard the intermediate array of bytes

		try {
			if (buffer.capacity() == 0) return "";
			
			// Read data from java native buffer to a java buffer
			byte[] bytesOfValue = new byte[buffer.capacity()];
			// The read starts at 0 whatever the current position is, so the whole capacity is
			// scanned.
			buffer.position(0);
			buffer.get(bytesOfValue);
			
			// Only bytes before the first null byte are decoded; with no null byte the whole
			// capacity is used.
			int length = GetStringLengthBeforeNullByte(bytesOfValue);
			if (length == 0) return "";
			
			String result = null;
	
			// Convert UTF-8 java buffer to a java string
			try {
				result = new String(bytesOfValue, 0, length, "UTF-8");
			}
			catch (UnsupportedEncodingException uee) {
				assert(false);
				throw new AglInvalidDataException("Byte buffer could not be converted to UTF-8 string");
			}
			
			return result;
		}
		finally {
			// The position is reset even when the conversion throws, so the buffer can be read
			// again from the start.
			buffer.position(0);
		}
	}

	static String Utf16ByteBufferToString(ByteBuffer buffer, int length) {

		// TODO: Optimize conversion to discard the intermediate array of bytes

		if (length == 0) return "";
		if (buffer.capacity() == 0) {
			assert(false);
			return "";
		}

		// Read string buffer
		byte[] bytesOfValue = new byte[length * 2];
		buffer.get(bytesOfValue, 0, bytesOfValue.length);
		String result = null;

		try {
			result = new String(bytesOfValue, "UTF-16LE");
		}
		catch (UnsupportedEncodingException uee) {
			assert(false);
			throw new AglInvalidDataException("Byte buffer could not be converted to a UTF-16LE string");
		}
		return result;
	}

	static String ByteBufferNullTerminatedToStringUsingASCIICharset(ByteBuffer buffer) {
		
		// TODO: Optimize conversion to discard the intermediate array of bytes

		if (buffer.capacity() == 0) return "";
		
		// Read data from java native buffer to a java buffer
		byte[] bytesOfValue = new byte[buffer.capacity()];
		// This reads from the current position, so a buffer whose position is not 0 throws
		// BufferUnderflowException because the array has the full capacity.
		buffer.get(bytesOfValue);
		
		int length = GetStringLengthBeforeNullByte(bytesOfValue);
		if (length == 0) return "";
		
		String result = null;

		// Convert ASCII java buffer to a java string
		try {
			result = new String(bytesOfValue, 0, length, "ASCII");
		}
		catch (UnsupportedEncodingException uee) {
			assert(false);
			throw new AglInvalidDataException("Byte buffer could not be converted to ASCII string");
		}
		
		return result;		
	}
	
	/**
	 * Returns the index of the first zero byte, or the array length when none is found.
	 */
	static int GetStringLengthBeforeNullByte(byte[] buffer) {
		int result;
		for (result=0; result<buffer.length; result++) {
			if (buffer[result] == 0) break;
		}
		return result;
	}
}
