package de.zalritec.accon.aglink4;

public class AglS7_TcpIPTia_1
{
	/**
	 * Defaults are a 30 s timeout, auto PLC class for TIA, an HMI connection type, and 0 for all
	 * numbers and flags. Nothing is validated here or when the public fields are later assigned.
	 */
	public AglS7_TcpIPTia_1()
	{
		this.Address = null;
		this.lTimeOut = AglConstants.DEFAULT_TIME_OUT;
		this.wPlcNr = 0;
		this.bPLCClassEx = AglPlcClassEx.PLCEx_AUTO_TIA;
		this.bConnTypeEx = AglConnTypeEx.CT_HMI;
		this.Flags = 0;
		this.wPortNr = 0;
		this.wOwnPortNr = 0;
		this.dwOwnAddress = 0;
		this.GlobalFlags = 0;
	}
	
	/** Address of the S7 PLC printed in notation as hostname or IP-address (method DNS2IP)
	 *  or hostname (method DNS). */
	public String Address;
	
	/** Timeout in ms */
	public int lTimeOut;
	
	/** Internal for AGLink: PLC number */
	public int wPlcNr;
	
	/** if the method is DNS2IP and autodetection is DISABLED you
	*  have to set the PLCClass 
	*/
	public AglPlcClassEx bPLCClassEx;
	
	/**
	 * type of the connection
	 * CT_PG, CT_OP_GENERIC, CT_S7_BASIC, CT_S7_COMM
	 */
	public AglConnTypeEx bConnTypeEx;
	
	
	/**
	 * Level3Flags: (transfer value as E_FLG_...
	 * S7_FLG_DNS2IP, S7_FLG_KEEP_DNS, S7_FLG_NO_S7_COMM, S7_FLG_RFC_645
	 * S7_FLG_AUTO_DETECT, S7_FLG_SUPPORT_EXT_TYPE, S7_FLG_UDP
	 * S7_FLG_DONT_USE_UDP
	 */
	public int Flags ;
	
	/**
	 * Port number when using a special TCP/IP port.
	 */
	public int wPortNr;
	
	/** Internal */
	public int wOwnPortNr;
	
	/** Internal */
	public long dwOwnAddress;
	
	/** Internal only */
	public int GlobalFlags; 
}
