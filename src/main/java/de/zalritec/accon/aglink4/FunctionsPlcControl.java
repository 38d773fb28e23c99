/*
 * Wraps native PLC control calls for a device: start, stop, resume, cold start, and querying,
 * setting and clearing a password. Every method takes a device number and timeout, checks them
 * with assertions only, makes one JniMethods call and turns a failing status into an
 * AglIOException labelled with the operation.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

class FunctionsPlcControl {

	static {
		// Ensures the native library is loaded before any native method of this class can run.
		AgLink.loadNativeLibrary();
	}

	private FunctionsPlcControl() {

	}

	static void plcStart(int deviceNr, @Unsigned int timeoutInMs) {
		// These checks run only when assertions are enabled; without them, a negative device
		// number or zero timeout goes straight to the native call.
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.plcStartNative(deviceNr, timeoutInMs);
		// For these control calls only 0 counts as success; any other status, positive or
		// negative, throws.
		if (result != 0)
			throw new AglIOException("plcStart", result);
	}

	static void plcStop(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.plcStopNative(deviceNr, timeoutInMs);
		if (result != 0)
			throw new AglIOException("plcStop", result);
	}

	static void plcResume(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.plcResumeNative(deviceNr, timeoutInMs);
		if (result != 0)
			throw new AglIOException("plcResume", result);
	}

	static void plcColdStart(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.plcColtStartNative(deviceNr, timeoutInMs);
		if (result != 0)
			throw new AglIOException("plcColStart", result);
	}

	static boolean isPasswordReq(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.isPasswordReqNative(deviceNr, timeoutInMs);
		// Unlike the control calls, this status is a value: negative means failure, 1 means a
		// password is required, and any other non-negative value is treated as not required.
		if (result < 0)
			throw new AglIOException("isPasswordReq", result);

		if (result == 1) {
			return true;
		}

		return false;
	}

	static void setPassword(String password, int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// Rejects a null or empty password before encoding; the password then travels to the
		// native call as a UTF-8 ByteBuffer.
		ArgChecker.checkNotNullOrEmpty(password, "passWord");
		ByteBuffer passwordAsByteBuffer = StringFunctions.ToByteBufferUsingUtf8Encondig(password, "setPassword");

		int result = JniMethods.setPasswordNative(deviceNr, passwordAsByteBuffer, timeoutInMs);
		if (result != 0)
			throw new AglIOException("setPassword", result);
	}

	static void unSetPassword(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.unSetPasswordNative(deviceNr, timeoutInMs);
		if (result != 0)
			throw new AglIOException("unSetPassword", result);
	}

}
