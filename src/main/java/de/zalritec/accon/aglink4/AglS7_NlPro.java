package de.zalritec.accon.aglink4;

import java.nio.charset.Charset;

/**
 * Device representing NetLink Pro.<br>
 * <p>
 * A value > 99 defined within PPI_MULTIMASTER in SDB associated L2 is defined as highest adress. In
 * this case generally autodetection is not possible, this means that you must define the
 * <code>HighestSlaveAdr</code> explicitly.
 * </p>
 */
public class AglS7_NlPro implements AglDeviceSettings
{
	/** IP-Address of the NetLink Pro. */
	public String Address;
	
	/**
	 * Timeout in milliseconds.
	 */
	public long TimeOutInMs;
	
	/**
	 * Max. accepted resources established by partner on restart as past by <code>ACCON-AGLink
	 * </code>
	 * (0=Keep the resource demand). <code>AGLink</code> is support in KB (for each direction).
	 */
	public int Credits;
	
	/** Maximum PDU size , valid range is between 240 and 8192 byte */
	public int MaxPDUSize;
	
	/** Type of the connection */
	public AglConnectionTyp ConnTyp;
	
	/**
	 * If set, the bus settings are detected automatically.
	 */
	public boolean AutoDetect;
	
	/** Highest slave address , valid range is 0 to 32767 */
	public int HSA;
	
	/** PG address , valid range is 0 to 126 */
	public int PGAdr;
	
	/**
	 * 0 if PLC is <b>NO</b> singlemaster <> 0 if PLC is a singlemaster When all nodes are masters
	 * (DP-V0 or FMS), then set 0 else set 1. If only <b>one</b> DP-master is on the bus, <b>all</b>
	 * other nodes must be DP-Slaves. On a DP-DP-coupling set this element = 0
	 */
	public int SingleMaster;
	
	/** Bitrate of all nodes */
	public long MPIBaud;
	
	/**
	 * Type of the network . This value will be ignored when autodetect is set to 0, because all
	 * informations are based on the particular SDB.
	 */
	public AglBusProfile Profil;
	
	/**
	 * Level3Flags : <br>
	 * MPI_PROFIL_PPI <br>
	 * MPI_DEFAULT_TYPE <br>
	 * MPI_MULTIMASTER <br>
	 * MPI_ADVANCED_PPI <br>
	 * MPI_SUPPORTEXT_TYPE <br>
	 * MPI_TIMEOUT_10MIN <br>
	 * MPI_TELEGRAM_REPEAT <br>
	 * MPI_DATATRANSPARENT <br>
	 * MPI_ADDRESSLONG <br>
	 * MPI_AUTODETECT
	 */
	public long L3Flags;
	
	/**
	 * max delay time requested at runtime (bit times)
	 */
	public long TTR;
	
	/**
	 * expected slot time at runtime (bit times)
	 */
	public int TSlot;
	
	/**
	 * min desired minumum response delay (bit times)
	 */
	public int TMin;
	
	/**
	 * max desired maximum response delay (bit times)
	 */
	public int TMax;
	
	/**
	 * desired setup time (bit times)
	 */
	public int TSet;
	
	/**
	 * expected turn quiet time (bit times)
	 */
	public int TQuiet;
	
	/**
	 * desired GAP update time (bit times)
	 */
	public int TGap;
	
	/**
	 * expected retry value at runtime (bit times)
	 */
	public int Retries;
	
	/**
	 * local portnumer on the bus
	 */
	public int OwnPortNr;
	
	/**
	 * local FDL address of the bus
	 */
	public long OwnAddress;
	
	/**
	 * specials stored in the SDB
	 */
	public int SpecialPN;
	
	/** Additional flags, can be combined (e.g. 18) Set by autodetection */
	public long Flags;
	
	/**
	 * Constructor
	 */
	public AglS7_NlPro()
	{
		// Defaults suit an auto-detected MPI bus: a 30 s timeout, a PG connection, highest slave
		// address 31, 187500 baud and the MPI profile. Address stays null, so an instance built
		// here has no target until Address is set.
		Address = null;
		TimeOutInMs = AglConstants.DEFAULT_TIME_OUT;
		Credits = 0;
		MaxPDUSize = 0;
		ConnTyp = AglConnectionTyp.PG_CONNECTION;
		AutoDetect = true;
		HSA = 31;
		PGAdr = 0;
		SingleMaster = 0;
		MPIBaud = 187500;
		Profil = AglBusProfile.PROFIL_MPI;
		L3Flags = 0;
		TTR = 0;
		TSlot = 0;
		TMin = 0;
		TMax = 0;
		TSet = 0;
		TQuiet = 0;
		TGap = 0;
		Retries = 0;
		OwnPortNr = 0;
		OwnAddress = 0;
		SpecialPN = 0;
		Flags = 0;
	}
	
	/**
	 * Returns a instance of the device <code>AglS7_NlPro</code> which should be used
	 * to create a connection to a <code>NetLink Pro</code> with
	 * auto detection of its local MPI settings.
	 * 
	 * @param ipAddressOrHostName ip address or host name to connect to NetLink Pro
	 * @param pgAdress
	 *            local MPI pg address
	 * @param timeoutInMilliSeconds
	 *            timeout for the communication with the NetLink Pro
	 * @param connType
	 *            connection type to be established
	 * @return returns an instance of this class <code>AglS7_NlPro</code>
	 */
	public static AglS7_NlPro createWithAutoDetection(
			String ipAddressOrHostName,
			int pgAdress,
			int timeoutInMilliSeconds,
			AglConnectionTyp connType)
	{
		// parameter check
		if (ipAddressOrHostName == null || ipAddressOrHostName.length() == 0)
			throw new IllegalArgumentException("Parameter 'String ipAddressOrHostName' is null or empty.");
		
        // The host name must fit in 63 characters and in 63 windows-1252 bytes. A 64-character
        // name is rejected.
        if (ipAddressOrHostName.length() > 63 ||
        		ipAddressOrHostName.getBytes(Charset.forName("windows-1252")).length > 63)
            throw new IllegalArgumentException("Parameter 'String ipAddressOrHostName' is larger then 63 ASCII signs.");

		// connection-type
		if (connType == null)
			throw new IllegalArgumentException("Parameter 'AglConnectionTyp connType' is null or empty.");
		
		// pg adress range: between 0 and 126
		ArgChecker.checkIntRange(pgAdress, "PGAdress", 0, 126);
		
		// receive timeout
		ArgChecker.checkIntRange(timeoutInMilliSeconds, "timeOutInMilliSeconds", 1);
		
		// Only address, PG address, timeout and connection type are set here. HSA, baud rate and
		// profile keep the constructor defaults (31, 187500, MPI).
		AglS7_NlPro _params = new AglS7_NlPro();
		
		// AutoDetect is already true by default. It is set again so this factory does not depend
		// on the constructor default.
		_params.AutoDetect = true;
		_params.Address = ipAddressOrHostName;
		_params.PGAdr = pgAdress;
		_params.TimeOutInMs = timeoutInMilliSeconds;
		_params.ConnTyp = connType;
		
		return _params;
	}
	
	/**
	 * Returns a instance of the device <code>AglS7_NlPro</code> which should be used
	 * to create a connection to a <code>NetLink Pro</code> with <code>no</code> auto detection
	 * of its local MPI settings.
	 * 
	 * @param ipAddressOrHostName ip address or host name to connect to NetLink Pro
	 * @param pgAdress
	 *            local MPI pg address
	 * @param timeoutInMilliSeconds
	 *            timeout for the communication with the NetLink Pro
	 * @param transmissionRateBaud
	 *            transmission rate
	 * @param highestNodeAdress
	 *            highest node address of the slave to be connected to
	 * @param busProfile			profile according to <code>AgLink</code>
	 * @param advancedPpi
	 *            if set, advanced PPI is enabled
	 * @param connType
	 *            the connection type
	 * @return returns an instance of this class <code>AglS7_NlPro</code>
	 */
	public static AglS7_NlPro createWithNoAutoDetection(
			String ipAddressOrHostName, 
			int pgAdress,
			int timeoutInMilliSeconds,
			int transmissionRateBaud,
			int highestNodeAdress,
			AglBusProfile busProfile,
			boolean advancedPpi,
			AglConnectionTyp connType)
	{
		// parameter check
		if (ipAddressOrHostName == null || ipAddressOrHostName.length() == 0)
			throw new IllegalArgumentException("Parameter 'String ipAddressOrHostName' is null or empty.");
		
		// This is the same 63-character and 63-byte limit as in createWithAutoDetection, so both
		// factories reject the same host names.
		if (ipAddressOrHostName.length() > 63 ||
				ipAddressOrHostName.getBytes(Charset.forName("windows-1252")).length > 63)
			throw new IllegalArgumentException("Parameter 'String ipAddressOrHostName' is larger then 63 ASCII signs.");
		
		// connection-type
		if (connType == null)
			throw new IllegalArgumentException("Parameter 'AglConnectionTyp connType' is null.");
		
		// bus profile
		if (busProfile == null)
			throw new IllegalArgumentException("Parameter 'AglBusProfile busProfile' is null.");
		
		// pg adress range: between 0 and 126
		ArgChecker.checkIntRange(pgAdress, "PGAdress", 0, 126);
		
		// receive timeout
		ArgChecker.checkIntRange(timeoutInMilliSeconds, "timeOutInMilliSeconds", 1);
		
		// Zero is accepted for the baud rate, and there is no upper bound. The highest node
		// address may be 0..32767, a wider range than the 0..126 PG address.
		ArgChecker.checkIntRange(transmissionRateBaud, "transmissionRateBaud", 0);
		ArgChecker.checkIntRange(highestNodeAdress, "highestNodeAdress", 0, 32767);
		
		// A fresh instance has L3Flags 0. After the ORs below, it holds exactly PPI_MULTIMASTER,
		// plus PPI_ADVANCED_PPI when advancedPpi is set.
		AglS7_NlPro _params = new AglS7_NlPro();
		
		// AutoDetect is cleared because this factory supplies baud rate, highest address and
		// profile explicitly.
		_params.AutoDetect = false;
		_params.Address = ipAddressOrHostName;
		_params.PGAdr = pgAdress;
		_params.TimeOutInMs = timeoutInMilliSeconds;
		
		_params.MPIBaud = transmissionRateBaud;
		
		_params.HSA = highestNodeAdress;
		_params.Profil =  busProfile;
		_params.ConnTyp = connType;
		
		// multimaster, optionally with advanced PPI
		_params.L3Flags |= AglBusFlags.PPI_MULTIMASTER.getValue();
		
		// Advanced PPI is only ever added on top of multimaster, never on its own.
		if (advancedPpi)
			_params.L3Flags |= AglBusFlags.PPI_ADVANCED_PPI.getValue();
		
		return _params;
	}
}
