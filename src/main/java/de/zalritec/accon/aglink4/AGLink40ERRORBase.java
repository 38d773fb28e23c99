package de.zalritec.accon.aglink4;

/**
 *
 * Constants starting with "PCAP_" come from the library WinPcap (cause of winpcap lib error codes).
 * 
 * On HARDWARE_ERROR, please look at the LastHardwareError from the particular hardware or at Windows System Log.
 * On PLC_ERROR please look at the AGLinkHelp at the chapter "error codes".
 * On the not listed IOErrors pls read the description of the functions in the chapter "general functions".<br/>
 * 
 */
class AGLink40ERRORBase {
	
	/**
	 * The class constant for error free return values<br/>
	 * <br/>
	 * This constant is used different aspects:<br/>
	 *     - A connection number less than this value is not valid. Means the connection is already closed or not valid.<br/>
	 *     - A function that returns this value completed with no error.<br/>
	 */
	public static final int ERROR_CLASS_SUCCESS      = 0;		// 0x00000000
	
	/**
	 * This class covers every non static reason that is remarkable for an agLinkV4 connection<br/>
	 * <br/>
	 * The following instances are categorized as " not static ":<br/>
	 * - open devices<br/>
	 * - established connections<br/>
	 * - found diagnostic buffer entries<br/>
	 * <br/>
	 * This could have multiple reasons described in detail with the agLinkV4 specific error codes.<br/>
	 */
	public static final int ERROR_CLASS_GLOBAL       = -1048576;	// 0xFFF00000
	
	/**
	 * This class covers detailed and unique special reason about every error<br/>
	 * <br/>
	 * To avoid redundancy there is not every case here declared.
	 */
	public static final int ERROR_CLASS_L1           = -983040;		// 0xFFF10000
	
	/**
	 * TIA specific<br/>
	 * <br/>
	 * This class is only defined for errors the case the failed operation is involved with a TIA CPU
	 */
	public static final int ERROR_CLASS_L2           = -917504;		// 0xFFF20000
	
	/**
	 * These classes follow the 0x10000 step of the others; a class is the high 16 bits of a code,
	 * so every code of a class lies between its class value and the next one.
	 */
	public static final int ERROR_CLASS_L3           = -851968;		// 0xFFF30000
	/**
	 * Same step of 65536 as the neighbouring classes, between L3 and L5.
	 */
	public static final int ERROR_CLASS_L4           = -786432;		// 0xFFF40000
	public static final int ERROR_CLASS_L5           = -720896;		// 0xFFF50000
	/**
	 * L6 is followed by L7; the slot 0xFFF80000 between L7 and the TIA class is left without a
	 * name here.
	 */
	public static final int ERROR_CLASS_L6           = -655360;		// 0xFFF60000
	
	/**
	 * Driver specific<br/>
	 * <br/>
	 * This class is only defined for errors that was occurred directly on an hardware instance. 
	 */
	public static final int ERROR_CLASS_L7           = -589824;		// 0xFFF70000
	
	/**
	 * Tool Integration Adapter (TIA) specific <br/>
	 * <br/>
	 * This class is only defined for errors that are explicitly involved to TIA CPUs
	 */
	public static final int ERROR_CLASS_TIA          = -458752;		// 0xFFF90000
	
	/**
	 * Symbolic specific<br/>
	 * <br/>
	 * This class is only defined for errors that are explicitly involved to symbolic operation
	 */
	public static final int ERROR_CLASS_SYMBOLIC          = -393216;  // 0xFFFA0000
	
	/**
	 * Symbolic internal specific<br/>
	 * <br/>
	 * This class is only defined for errors that are explicitly involved to symbolic operation and internally used
	 */
	public static final int ERROR_CLASS_SYMBOLIC_INTERNAL = -327680;  // 0xFFFB0000
	
	/**
	 * An internal code for action chosen by the function
	 */
	public static final int ERROR_CLASS_INTERNAL          = -65536;	// 0xFFFF0000
	
	/**
	 * This base of the pcap error codes<br/>
	 * <br/>
	 * The agLinkV4 wraps pcap with "error base" to return unique error codes<br/>
	 * <br/>
	 * The original error codes could be easily restored by a logically added of the<br/>
	 * pcap error code (-107 for example) and the pcap error base.<br/>
	 * <br/>
	 * Example:<br/>
	 *      - returned error code in the underlying agLinkV4 function -916587<br/>
	 *      - -916480 + (-107) = -916587<br/>
	 *      - means the connection has a network problem (pcap error code -107 = timeout expired).
	 *      
	 */
	public static final int ERROR_BASE_PCAP = -916480;
}
