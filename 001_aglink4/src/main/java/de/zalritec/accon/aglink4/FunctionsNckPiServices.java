package de.zalritec.accon.aglink4;

/**
 * Thin wrappers over the native PI services. Every method maps a nonzero native result to an
 * AglIOException and returns nothing on success.
 */
class FunctionsNckPiServices
{
	/**
	 * The native library must be loaded before any JniMethods call in this class can link.
	 */
	static
	{
		AgLink.loadNativeLibrary();
	}
	
	/**
	 * [PI Services]
	 */
	public static void AGLNckPIMMCSEM(int hNckDevice, int devAddress,
			AglNckMMCSEM command, int priority, int time) {

		// Only command.getValue() crosses into native code, so a null command throws
		// NullPointerException before any native call.
		int result = JniMethods
				.AGLNckPIMMCSEM(hNckDevice, devAddress, command.getValue(), priority, time);
		if( result != 0 ) {
			throw new AglIOException("piMMCSEM", result);
		}
	}

	public static void AGLNckPITMCRTC(int hNckDevice, int devAddress,
			String absoluteFilePath, int priority, int startTime,
			int startTimeFlag, int startMode) {

		int result = JniMethods.AGLNckPITMCRTC(hNckDevice, devAddress,
				absoluteFilePath, priority, startTime, startTimeFlag, startMode);
		if( result != 0 ) {
			throw new AglIOException("piTMCRTC", result);
		}
	}

	public static void AGLNckPIDELETO(int hNckDevice, int devAddress,
			int fileSys, int priority) {

		int result = JniMethods
				.AGLNckPIDELETO(hNckDevice, devAddress, fileSys, priority);
		if( result != 0 ) {
			throw new AglIOException("piDELETO", result);
		}
	}

	/**
	 * Unlike the other PI calls, this one takes no devAddress.
	 */
	public static void AGLNckPIFDELE(int hNckDevice, String absoluteFilePath,
			int priority) {
		int result = JniMethods.AGLNckPIFDELE(hNckDevice, absoluteFilePath,
				priority);
		if( result != 0 ) {
			throw new AglIOException("piFDELE", result);
		}
	}

	public static void AGLNckPICRCEDN(int hNckDevice, int devAddress,
			int fileSys, int priority, int time) {

		int result = JniMethods
				.AGLNckPICRCEDN(hNckDevice, devAddress, fileSys, priority, time);
		if( result != 0 ) {
			throw new AglIOException("piCRCEDN", result);
		}
	}

	public static void AGLNckPIDELECE(int hNckDevice, int devAddress,
			int fileSys, int priority, int time) {

		int result = JniMethods
				.AGLNckPIDELECE(hNckDevice, devAddress, fileSys, priority, time);
		if( result != 0 ) {
			throw new AglIOException("piDELECE", result);
		}
	}

	public static void AGLNckPISELECT(int hNckDevice, int devAddress,
			String absoluteFilePath, int priority) {

		int result = JniMethods
				.AGLNckPISELECT(hNckDevice, devAddress, absoluteFilePath, priority);
		if( result != 0 ) {
			throw new AglIOException("piSELECT", result);
		}
	}

	public static void AGLNckPITMMVTL(int hNckDevice, int devAddress, int fileSys,
			int sysVar, int oemVarType, int varIdx0, int varIdx1, int priority) {

		int result = JniMethods.AGLNckPITMMVTL(hNckDevice, devAddress, fileSys, sysVar, oemVarType, varIdx0,
				varIdx1, priority);
		if( result != 0 ) {
			throw new AglIOException("piTMMVTL", result);
		}
	}
}
