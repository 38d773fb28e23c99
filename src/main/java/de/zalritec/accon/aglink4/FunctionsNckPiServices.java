/*
 * Wraps PI service calls on an NCK device as static methods and loads the native library once,
 * when the class is initialised. Each method passes its arguments unchanged to the matching
 * JniMethods call. The one exception is AGLNckPIMMCSEM, which passes the enum's getValue() code
 * instead of the enum. Any non-zero native return code becomes an AglIOException tagged with the
 * service name; a zero return means success and nothing is returned.
 */
package de.zalritec.accon.aglink4;

class FunctionsNckPiServices
{
	static
	{
		// Runs before any method in this class can be called, so the JNI entry points are bound
		// before their first use.
		AgLink.loadNativeLibrary();
	}
	
	/**
	 * [PI Services]
	 */
	public static void AGLNckPIMMCSEM(int hNckDevice, int devAddress,
			AglNckMMCSEM command, int lock, int timeout) {

		// The command enum is reduced to its integer code, because the native layer takes only
		// primitive values.
		int result = JniMethods
				.AGLNckPIMMCSEM(hNckDevice, devAddress, command.getValue(), lock, timeout);
		// Zero is the only success code. For example, a return of 5 throws
		// AglIOException("piMMCSEM", 5), which carries that code to the caller.
		if( result != 0 ) {
			throw new AglIOException("piMMCSEM", result);
		}
	}

	public static void AGLNckPITMCRTC(int hNckDevice, int devAddress,
			String absoluteFilePath, int lineStart, int lineEnd,
			int modus, int timeout) {

		int result = JniMethods.AGLNckPITMCRTC(hNckDevice, devAddress,
				absoluteFilePath, lineStart, lineEnd, modus, timeout);
		if( result != 0 ) {
			throw new AglIOException("piTMCRTC", result);
		}
	}

	public static void AGLNckPIDELETO(int hNckDevice, int devAddress,
			int tBufID, int timeout) {

		int result = JniMethods
				.AGLNckPIDELETO(hNckDevice, devAddress, tBufID, timeout);
		if( result != 0 ) {
			throw new AglIOException("piDELETO", result);
		}
	}

	/**
	 * Unlike the other services here, this one takes no device address, only the device handle and
	 * a full file path.
	 */
	public static void AGLNckPIFDELE(int hNckDevice, String absoluteFilePath,
			int timeout) {
		int result = JniMethods.AGLNckPIFDELE(hNckDevice, absoluteFilePath,
				timeout);
		if( result != 0 ) {
			throw new AglIOException("piFDELE", result);
		}
	}

	public static void AGLNckPICRCEDN(int hNckDevice, int devAddress,
			int bufferId, int deleteProtection, int timeout) {

		int result = JniMethods
				.AGLNckPICRCEDN(hNckDevice, devAddress, bufferId, deleteProtection, timeout);
		if( result != 0 ) {
			throw new AglIOException("piCRCEDN", result);
		}
	}

	public static void AGLNckPIDELECE(int hNckDevice, int devAddress,
			int bufferId, int force, int timeout) {

		int result = JniMethods
				.AGLNckPIDELECE(hNckDevice, devAddress, bufferId, force, timeout);
		if( result != 0 ) {
			throw new AglIOException("piDELECE", result);
		}
	}

	public static void AGLNckPISELECT(int hNckDevice, int devAddress,
			String absoluteFilePath, int timeout) {

		int result = JniMethods
				.AGLNckPISELECT(hNckDevice, devAddress, absoluteFilePath, timeout);
		if( result != 0 ) {
			throw new AglIOException("piSELECT", result);
		}
	}

	public static void AGLNckPITMMVTL(int hNckDevice, int devAddress, int axisType,
			int ordinate, int syncAction, int axisIndex, int feedIndex, int timeout) {

		int result = JniMethods.AGLNckPITMMVTL(hNckDevice, devAddress, axisType, ordinate, syncAction, axisIndex,
				feedIndex, timeout);
		if( result != 0 ) {
			throw new AglIOException("piTMMVTL", result);
		}
	}
}
