package de.zalritec.accon.aglink4;

/**
* Konstanten in AG-LINK-4-Kommunikation.
*/
public class AglConstants {

	/**
	 * Private constructor: the class only holds constants and is never instantiated.
	 */
	private AglConstants() {}
	
	/** Standard TCP Port Nummer zur SPS */
	public static final int DEFAULT_PLC_PORT = 102;
	
	/** Standard TCP Port Nummer für Verbindung zu Netlink Pro */
	public static int DEFAULT_PORT_NETLINK_PRO = 7777;
	

	/** Standard Timeout in ms */
	public static final int DEFAULT_TIME_OUT = 30 * 1000; 
	
	/** Die größte erlaubte SPS Nummer: 126. */
	public static final int HIGHEST_PLC_NR = 126;
	
	
	//Typ-Werte wie sie im AG-Link-Paket definiert sind.
	public static final int TYP_UNKNOWN    = -1; // Unbekannter Typ bzw. kein Typ Daten
	
	// Typen für S7-300/400. 
	public static final int TYP_BIT        = 0;
	/**
	 * These TYP_ values are the integers passed as m_OpType to the native layer, so they must not
	 * be renumbered.
	 */
	public static final int TYP_BYTE       = 1;
	public static final int TYP_WORD       = 2;
	public static final int TYP_DWORD      = 3;
	public static final int TYP_COUNTER    = 4;
	public static final int TYP_TIMER      = 5;
	// S7-200 Datentypen
	public static final int TYP_COUNTER_200    = 6;	
	public static final int TYP_TIMER_200      = 7;	
	public static final int TYP_HS_COUNTER_200 = 8;
			
	//Bereichs-Werte wie sie im AG-Link-Paket definiert sind.
	public static final int AERA_UNKNOWN    = -1; // Unbekannter Bereich
	
	// Bereiche für S7-300/400 
	public static final int AREA_IN         = 0;
	/**
	 * These AREA_ values are stored in m_OpArea and must match the numbers used by AglDataArea.
	 */
	public static final int AREA_OUT        = 1;
	public static final int AREA_FLAG       = 2;
	public static final int AREA_DATA       = 3;
	public static final int AREA_TIMER      = 4;
	public static final int AREA_COUNTER    = 5;
	// S7-200 Operanden
	public static final int AREA_SFLAG_200   = 6;
	public static final int AREA_VAR_200     = 7;
	public static final int AREA_TIMER_200   = 8;
	public static final int AREA_COUNTER_200 = 9;
	// Peripherie-Bereich
	public static final int AREA_PERIPHERIE = 10;
	
	// Operanden Bereiche für S5
	public static final int AREA_SFLAG_S5          = 11;
	/**
	 * Numbering continues at 12 after the S5 value 11; every area value here must stay unique.
	 */
	public static final int AREA_PLCINFO_200		 = 12;
	
	/** Max. Dimension Anzahl von Arrays bzw. TIA-DB-Arrays. */
	public static final int TIA_MAX_ARRAY_DIMENSION = 6;
}
