package de.zalritec.accon.aglink4;

import java.nio.charset.Charset;

/**
 * Holds information about TCP/IP adresses and connection parameters for projected S7 connections.<br>
 * 
 */
public class AglS7_TcpIp_1_Projected
{
	/** CS7TcpIp */
	private int m_connType = 0;
	
	private AglConnectionTyp m_connectionType;
	
	/** SETTINGS_S7 */
	private int m_plcType = 0;
	
	/**
	 * The only constructor overwrites this default.
	 */
	private AglPlcClass m_plcClass = AglPlcClass.PLC_300_400;
	
	/** CS7TcpIp_1 */
	private int m_timeOut = AglConstants.DEFAULT_TIME_OUT;
	
	private String m_ipAddress = null;
	
	private int m_plcNr = 0;
	
	/**
	 * local resource number of the S7-1500 to be connected.
	 */
	private int m_localResource = 0;

	/**
	 * local rack number of the S7 to be connected.
	 */
	private int m_localRackNr = 0;

	/**
	 * local slot number of the S7 to be connected.
	 */
	private int m_localSlotNr = 0;

	/**
	 * remote resource number of the S7-1500 to be connected.
	 */
	private int m_remoteResource = 0;

	/**
	 * remote rack number of the S7 to be connected.
	 */
	private int m_remoteRackNr = 0;

	/**
	 * remote slot number of the S7 to be connected.
	 */
	private int m_remoteSlotNr = 0;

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
	
	public int getLocalResource()
	{
		return m_localResource;
	}
	
	public int getLocalRackNr()
	{
		return m_localRackNr;
	}

	public int getLocalSlotNr()
	{
		return m_localSlotNr;
	}
	
	public int getRemoteResource()
	{
		return m_remoteResource;
	}
	
	public int getRemoteRackNr()
	{
		return m_remoteRackNr;
	}

	public int getRemoteSlotNr()
	{
		return m_remoteSlotNr;
	}

	/**
	 * Constructor.
	 *
	 * @param plcClass S7-1200/S7-1500 or default for auto-detection
	 * @param ipAddress IP-Address or host name pointing to an S7-PLC.
	 * @param timeOut Timeout in milliseconds.
	 * @param localResource local resource number.
	 * @param localRack local rack number of the S7 which should be connected.
	 * @param localSlot local slot number of the S7 to be connected.
	 * @param remoteResource remote resource number.
	 * @param remoteRack remote rack number of the S7 which should be connected.
	 * @param remoteSlot remote slot number of the S7 to be connected.
	 */
	public AglS7_TcpIp_1_Projected(AglPlcClass plcClass,
			String ipAddress,
			int timeOut,
			int localResource,
			int localRack, int localSlot,
			int remoteResource,
			int remoteRack, int remoteSlot)
	{
		// check string
		if (ipAddress == null || ipAddress.length() == 0)
			throw new IllegalArgumentException(
					"Parameter 'String ipAddress' ist null or empty.");

		// This is the same 63-character and 63-windows-1252-byte limit on the host name as for
		// plain TCP/IP connections.
		if (ipAddress.length() > 63 ||
				ipAddress.getBytes(Charset.forName("windows-1252")).length > 63)
			throw new IllegalArgumentException(
					"Parameter 'String ipAddressOrHostName' is larger then 63 ASCII signs.");

		// check ranges
		ArgChecker.checkIntRange(timeOut, "timeoutMilliSeconds", 1);
		
		// Resources need only be non-negative. Rack 0..7 and slot 0..31 apply to both the local
		// and the remote end.
		ArgChecker.checkIntRange(localResource, "localResource", 0);
		ArgChecker.checkIntRange(localRack, "rackNr", 0, 7);
		ArgChecker.checkIntRange(localSlot, "slotNr", 0, 31);

		ArgChecker.checkIntRange(remoteResource, "remoteResource", 0);
		ArgChecker.checkIntRange(remoteRack, "rackNr", 0, 7);
		ArgChecker.checkIntRange(remoteSlot, "slotNr", 0, 31);

		// internal value used by AGLink
		m_plcType = plcClass.getValue();
		// plcClass must not be null, since the getValue call above has no prior check.
		m_plcClass = plcClass;

		// initialize address and timeout
		m_ipAddress = ipAddress;
		m_timeOut = timeOut;

		// internal: to be used for projected S7 connections
		m_connType = 3;
		// The connection kind is always 3 for projected connections, set just above. No port is
		// taken, so no flags are derived as in AglS7_TcpIp_1.
		m_localResource = localResource;
		m_localRackNr = localRack;
		m_localSlotNr = localSlot;

		m_remoteResource = remoteResource;
		m_remoteRackNr = remoteRack;
		m_remoteSlotNr = remoteSlot;
	}
}
