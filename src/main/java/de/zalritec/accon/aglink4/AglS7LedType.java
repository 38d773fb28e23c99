package de.zalritec.accon.aglink4;

/**
 * List of CPU LEDs.
 */
public enum AglS7LedType
{
/// <summary>  System Fault               </summary>
	S7_LED_SF	(0x01),
/// <summary>  Interface Fault            </summary>
	S7_LED_INTF	(0x02),
/// <summary>  External Fault             </summary>
	S7_LED_EXTF	(0x03),
/// <summary>  CPU in RUN                 </summary>
	S7_LED_RUN	(0x04),
/// <summary>  CPU in STOP                </summary>
	S7_LED_STOP	(0x05),
/// <summary>  Force active, e.g. S7-400  </summary>
	S7_LED_FRCE	(0x06),
/// <summary>  CPU in STARTUP/RESTART     </summary>
	S7_LED_CRST	(0x07),
/// <summary>  Bus Fault ( Backplan bus ) </summary>
	S7_LED_BAF	(0x08),
/// <summary>  User defined LED ''USR''   </summary>
	S7_LED_USR	(0x09),
/// <summary>  User defined LED ''USR1''  </summary>
	S7_LED_USR1	(0x0A),
/// <summary>  MPI: Bus Fault             </summary>
	S7_LED_BUS1F	(0x0B),
/// <summary>  DP: Bus 2 Fault            </summary>
	S7_LED_BUS2F	(0x0C),
/// <summary>  Redundance Fault           </summary>
	S7_LED_RDF	(0x0D),
/// <summary>  Master                     </summary>
	S7_LED_MSTR	(0x0E),
/// <summary>  S7-400: Subrack 0 active   </summary>
	S7_LED_RACK0	(0x0F),
/// <summary>  S7-400: Subrack 1 active   </summary>
	S7_LED_RACK1	(0x10),
/// <summary>  S7-400: Subrack 2 active   </summary>
	S7_LED_RACK2	(0x11),
/// <summary>  MPI: IF-Module 1 Fault     </summary>
	S7_LED_IFM1F	(0x12),
/// <summary>  MPI: IF-Module 2 Fault     </summary>
	S7_LED_IFM2F	(0x13),
/// <summary>  DP: Bus 3 Fault            </summary>
	S7_LED_BUS3F	(0x14),
/// <summary>  S7-1200: MAINT-LED         </summary>
	S7_LED_MAINT	(0x15);

	/**
	 * value as defined in AGLink
	 */
	private final int m_internalNr;
	
	/** 
	 * Constructor to initialize enum.
	 */
	AglS7LedType(int i)
	{
		// Each constant carries its AGLink LED number, from 0x01 for S7_LED_SF up to 0x15 (21) for
		// S7_LED_MAINT, with no gaps and no duplicates.
		m_internalNr=i;
	}
	
	/**
	 * Gives access to the internal value of the LED.
	 * 
	 * @return number which is used within AGLink
	 */
	public int getValue()
	{
		// Pass this number, not ordinal(). The ordinal is one less (S7_LED_SF has ordinal 0 but
		// value 1), and reordering the constants would change ordinals but not these values.
		return this.m_internalNr;
	}
}
