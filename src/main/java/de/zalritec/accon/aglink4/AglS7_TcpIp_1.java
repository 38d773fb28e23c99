package de.zalritec.accon.aglink4;

import java.nio.charset.Charset;

/**
 * Holds information about TCP/IP adresses and connection parameters for S7 PLCs.<br>
 * 
 */
public class AglS7_TcpIp_1
{
	/** CS7TcpIp */
	private int m_connType = 0;
	
	private AglConnectionTyp m_connectionType;
	
	/** SETTINGS_S7 */
	private int m_plcType = 0;
	
	private AglPlcClass m_plcClass = AglPlcClass.PLC_300_400;
	
	/** CS7TcpIp_1 */
	private int m_timeOut = AglConstants.DEFAULT_TIME_OUT;
	
	/**
	 * This stays null only until a constructor runs, and every constructor rejects a null or empty
	 * address.
	 */
	private String m_ipAddress = null;
	
	/** TCP port number */
	private int m_portNr = AglConstants.DEFAULT_PLC_PORT;
	
	private int m_plcNr = 0;
	
	/**
	 * rack number of the CPU 0 for S7-300
	 */
	private int m_rack = 0;
	
	/** slot number of the CPU 2 for S7-300 */
	private int m_slot = 0;
	
	private int m_ownPortNr = 0;
	
	/** The (long) int to be fulfilled has a value between 0x00000000 and 0xFFFFFFFF. */
	private long m_ownAddress = 0;
	
	/**
	 * Flags, usually constants defined in s7v3def.h starting with PIF_FLG_S7_:<br>
	 * PIF_FLG_S7_ATTACHED		0x00000001		<br>
	 * PIF_FLG_S7_IDENT_VALID	0x00000002		<br>
	 * PIF_FLG_S7_PORT_SPECIAL	0x00000004		<br>
	 * PIF_FLG_S7_OWN_ADR_SPEC	0x00000008		<br>
	 * PIF_FLG_S7_OWN_PORT_SPEC	0x00000010		<br>
	 * PIF_FLG_S7_LOCKED_VALUE	0x00000020		<br>
	 * PIF_FLG_S7_KEEP_DNS		0x00010000		<br>
	 * PIF_FLG_S7_RFC_645		0x00040000		<br>
	 * PIF_FLG_S7_SUPPORT_EXT_TYP 0x00080000	<br>
	 * PIF_FLG_S7_UDP			0x00100000		<br>
	 * PIF_FLG_S7_SOCKET_INIT_DONE 0x8000000	<br>
	 */
	private long m_flags = 0;
	
	/**
	 * Form of the ``Credit&acute;&acute; numerical forming (Mechanism for
	 * the data flow control).
	 */
	private int m_credits = 0;
	
	/**
	 * maximum PDU (packet data unit) size <br>
	 * valid range: 240 to 8192 bytes Note: Complete set of PDUSize=240
	 * bytes, 480 bytes, 960 bytes, 4096 bytes and 8192 bytes are supported. 
	 * All remaining values is approximately translated.
	 */
	private int m_maxPDUSize = 0;
	
	/**
	 *  Flag status, if port number is a different standard number 
	 */
	private long PORT_SPECIAL = 0x0004;
	
	/**
	 * Flag status, if local address is a different standard number 
	 */
	private long OWN_ADDR_SPECIAL = 0x0008;
	
	/**
	 * Flag status, if local port is a different standard number 
	 */
	private long OWN_PORT_SPECIAL = 0x0010;
	
	/**
	 * The non-negative rule is only checked when assertions are enabled.
	 */
	protected void setPlcNr(int plcNr)
	{
		assert plcNr >= 0;
		
		this.m_plcNr = plcNr;
	}
	
	public AglPlcClass getPlcClass()
	{
		return m_plcClass;
	}
	
	public String getIpAdress()
	{
		return m_ipAddress;
	}
	
	public int getTimeOut()
	{
		return m_timeOut;
	}
	
	public int getRackNr()
	{
		return m_rack;
	}
	
	public int getSlotNr()
	{
		return m_slot;
	}
	
	public long getOwnAddress()
	{
		return m_ownAddress;
	}

	public int getPortNr()
	{
		return m_portNr;
	}

	public int getOwnPortNr()
	{
		return m_ownPortNr;
	}

	public long getFlags()
	{
		return m_flags;
	}
	
	public int getCredits()
	{
		return m_credits;
	}
	
	public int getMaxPDUSize()
	{
		return m_maxPDUSize;
	}
	
	public AglConnectionTyp getConnectionType()
	{
		return m_connectionType;
	}
	
	/**
	 * Constructor using a timeout of 30000 ms and port 102.
	 *            
	 * @param plcClass S7-300/S7-400, TIA or default for auto-detection
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 */
	public AglS7_TcpIp_1(AglPlcClass plcClass, String ipAddress)
	{
		// This delegates with a 30000 ms timeout. Every constructor ends in the eleven-argument
		// one, which does all the validation.
		this(plcClass, ipAddress, AglConstants.DEFAULT_TIME_OUT);
	}
	
	/**
	 * 	Constructor.
	 * 
	 * @param plcClass S7-300/S7-400, TIA or default for auto-detection
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 */
	public AglS7_TcpIp_1(AglPlcClass plcClass, String ipAddress, int timeOut)
	{
		this(plcClass, ipAddress, timeOut, AglConstants.DEFAULT_PLC_PORT);
	}
	
	/**
	 * Constructor for a device which hit no information about the rack and
	 * slot number. 
	 *            
	 * @param plcClass S7-300/S7-400, TIA or AglPlcClass.PLC_DEFAULT for auto-detection
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param portNr Port to be used in communication. Usually standard is 102 for Siemens.
	 */
	public AglS7_TcpIp_1(
			AglPlcClass plcClass, String ipAddress, int timeOut, int portNr)
	{
		// Rack and slot are 0, the connection type is PG and the own port is 0. Here only a port
		// other than 102 sets a flag.
		this(plcClass, ipAddress, timeOut, 0, 0, portNr, 
				AglConnectionTyp.PG_CONNECTION, 0);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param plcClass S7-300/S7-400, TIA or AglPlcClass.PLC_DEFAULT for auto-detection
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param rack rack number of the S7-300 which should be connected.
	 * @param slot slot number of the S7-300 to be connected.
	 */
	public AglS7_TcpIp_1(AglPlcClass plcClass, String ipAddress, int timeOut, int rack, int slot)
	{
		// This uses the standard port 102, so PORT_SPECIAL stays clear.
		this(plcClass, ipAddress, timeOut, rack, slot, AglConstants.DEFAULT_PLC_PORT, AglConnectionTyp.PG_CONNECTION, 0);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param plcClass S7-300/S7-400, TIA or default i.e. auto-detection
	 *            
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param rack rack number of the S7-300 which should be connected.
	 * @param slot slot number of the S7-300 to be connected.
	 * 
	 * @param port				TCP port of the PLC
	 * @param connType			enumeration representing the connection type
	 * @param ownPortNr			local port number
	 */
	public AglS7_TcpIp_1(
			AglPlcClass plcClass, String ipAddress, int timeOut, int rack,
			int slot, int port, AglConnectionTyp connType,
			int ownPortNr)
	{
		// Own address 0 and credits 0 keep OWN_ADDR_SPECIAL clear.
		this(plcClass, ipAddress, timeOut, rack, slot, port, connType,
				ownPortNr, 0x00000000, 0);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param plcClass S7-300/S7-400, TIA or default i.e. auto-detection
	 *            
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param rack rack number of the S7-300 which should be connected.
	 * @param slot slot number of the S7-300 to be connected.
	 * 
	 * @param port				TCP port of the PLC
	 * @param connType		enumeration representing the connection type
	 * @param ownPortNr		local port number
	 * @param ownAddress		local address
	 * @param credits			credits to be used
	 */
	public AglS7_TcpIp_1(
			AglPlcClass plcClass, String ipAddress,
			int timeOut, int rack, int slot, int port,
			AglConnectionTyp connType, int ownPortNr, 
			long ownAddress, int credits)
	{
		// A maxPDUSize of 0 passes the range check, which accepts any non-negative value.
		this(plcClass, ipAddress, timeOut, rack, slot, port, connType,
				ownPortNr, ownAddress, credits, 0);
	}
	
	/**
	 * Constructor.
	 * @param plcClass S7-300/S7-400, TIA or default i.e. auto-detection
	 *            
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param rack rack number of the S7-300 which should be connected.
	 * @param slot slot number of the S7-300 to be connected.
	 * 
	 * @param port				TCP port of the PLC
	 * @param connType		enumeration of the connection type
	 * @param ownPortNr		local port number
	 * @param ownAddress		local address
	 * @param credits			credits which are to be used
	 * @param maxPDUSize		PDU size in byte ( valid values: 240, 480, 960, 4096, 8192 )
	 */
	public AglS7_TcpIp_1(AglPlcClass plcClass, String ipAddress, int timeOut, 
			int rack, int slot, int port, 
			AglConnectionTyp connType, int ownPortNr, 
			long ownAddress, int credits, 
			int maxPDUSize)
	{
		// check string
		if (ipAddress == null || ipAddress.length() == 0)
			throw new IllegalArgumentException(
					"Parameter 'String ipAddress' ist null or empty.");
		
		// The length is limited to 63 both in characters and in windows-1252 bytes.
		if (ipAddress.length() > 63 ||
				ipAddress.getBytes(Charset.forName("windows-1252")).length > 63)
            throw new IllegalArgumentException(
            		"Parameter 'String ipAddressOrHostName' is larger then 63 ASCII signs.");
		
		// check ranges
		ArgChecker.checkIntRange(timeOut, "timeoutMilliSeconds", 1);
		// Port and own port must be 0..65535, rack 0..7 and slot 0..31. Own address is an unsigned
		// 32-bit value, 0..0xFFFFFFFF, held in a long because it does not fit a signed int.
		ArgChecker.checkIntRange(port, "portNr", 0, 0xFFFF);
		ArgChecker.checkIntRange(rack, "rackNr", 0, 7);
		ArgChecker.checkIntRange(slot, "slotNr", 0, 31);
		ArgChecker.checkIntRange(ownPortNr, "ownPortNr", 0, 0xFFFF);
		ArgChecker.checkLongRange(ownAddress, "ownAddress", 0, 0xFFFFFFFFL);
		// Credits and PDU size only need to be non-negative, so 0 is allowed for both.
		ArgChecker.checkIntRange(credits, "credits", 0);
		ArgChecker.checkIntRange(maxPDUSize, "maxPDUSize", 0);
		
		// internal value used by AGLink
		m_plcType = plcClass.getValue();
		m_plcClass = plcClass;
		
		// initialize credits and PDU size according to the parameters
		m_credits = credits;
		m_maxPDUSize = maxPDUSize;
		
		// initialize address, timeout and port number
		m_ipAddress = ipAddress;
		m_timeOut = timeOut;
		// m_flags starts at 0 and only gains bits below. For example, port 2000 and own port 5000
		// with own address 0 give 0x04 | 0x10 = 0x14.
		m_portNr = port;
		
		// is a special port used?
		if (m_portNr != AglConstants.DEFAULT_PLC_PORT)
			m_flags |= PORT_SPECIAL ;
		
		m_rack = rack;
		m_slot = slot;
		
		// connType must not be null, since getValue is called on it without a check. The same
		// holds for plcClass above.
		m_connType = connType.getValue();
		m_connectionType = connType;
		
		m_ownPortNr = ownPortNr;
		
		// Any nonzero own port counts as special, and 0 means no local port is given.
		if (m_ownPortNr != 0)
			m_flags |= OWN_PORT_SPECIAL;
		
		/* local address (long) */
		m_ownAddress = ownAddress;
		
		// The same rule applies to the local address: any nonzero value sets OWN_ADDR_SPECIAL
		// (0x08).
		if (m_ownAddress != 0)
			m_flags |= OWN_ADDR_SPECIAL;
	}
}
