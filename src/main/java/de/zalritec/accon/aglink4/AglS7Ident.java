package de.zalritec.accon.aglink4;

/**
 * Provides access to identification information of the PLC.
 * 
 * <p>Pls. see AGLink documentation for details.
 */
public class AglS7Ident
{
	/** Array, which derived from AGS7Ident1 structure. */
	private String[] m_identArray;
	
	/**
	 * These are positions within the identification array, and the getters read them directly. For
	 * example, getPLCName reads index 1.
	 */
	private final int S7_IDENT_PLC_NAME=1;
	private final int S7_IDENT_CPU_NAME=2;
	private final int S7_IDENT_PLANT_ID=3;
	private final int S7_IDENT_COPYRIGHT=4;
	private final int S7_IDENT_SERIALNUMBER_CPU=5;
	private final int S7_IDENT_CPU_TYPE_NAME=7;
	private final int S7_IDENT_SERIALNUMBER_MMC=8;
	private final int S7_IDENT_OEM_ID=10;
	private final int S7_IDENT_LOC_ID=11;
	
    /**
     * Constructor used for internal initialization only.
     */
    AglS7Ident(String[]identString)
    {
		// The getters index up to 11, so the array must hold 16 entries. These asserts only run
		// when assertions are enabled.
		assert identString!=null;
		assert identString.length==16;

		// The array is kept, not copied, and getAll returns that same array, so a change made by
		// either side is seen by the getters.
		m_identArray=identString;
    }
    
    public String[] getAll()
    {
    	return m_identArray;
    }
	/** 
	 * Returns the PLC name.
	 * @return PLC name
	 */
	public String getPLCName()
	{
		return m_identArray[S7_IDENT_PLC_NAME];
	}
	
	/** 
	 * Returns the CPU name.
	 * @return CPU name
	 */
	public String getCPUName()
	{
		return m_identArray[S7_IDENT_CPU_NAME];
	}

	/** 
	 * Returns Plant ID
	 * @return Plant ID
	 */
	public String getPlantID()
	{
		return m_identArray[S7_IDENT_PLANT_ID];
	}
	
	/** 
	 * Returns copy right infos
	 * @return copy right infos
	 */
	public String getCopyRight()
	{
		return m_identArray[S7_IDENT_COPYRIGHT];
	}
	
	/** 
	 * Returns CPU Serialnumber
	 * @return CPU Serialnumber
	 */
	public String getCPUSerialnummber()
	{
		return m_identArray[S7_IDENT_SERIALNUMBER_CPU];
	}
	
	/** 
	 * Returns CPU Type name
	 * @return CPU Type name
	 */
	public String getCPUTypeName()
	{
		return m_identArray[S7_IDENT_CPU_TYPE_NAME];
	}
	
	/** 
	 * Returns MMC serial number.
	 * @return MMC serial number
	 */
	public String getMMCSerialnummber()
	{
		return m_identArray[S7_IDENT_SERIALNUMBER_MMC];
	}
	
	/** 
	 * Returns OEM ID.
	 * @return OEM ID
	 */
	public String getOEMID()
	{
		return  m_identArray[S7_IDENT_OEM_ID];
	}
	/** 
	 * Returns LOC ID.
	 * @return LOC ID
	 */
	public String getLOCID()
	{
		return m_identArray[S7_IDENT_LOC_ID]; 
	}
}
