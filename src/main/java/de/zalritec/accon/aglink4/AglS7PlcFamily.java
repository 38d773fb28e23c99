package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * Classes for different familys of S7-PLCs (S7-300, S7-400 ...).
 */
public enum AglS7PlcFamily
{ 
	/** Used to initialize non displayed value with negative number */ 
	UNDEFINED(-1), 

	/** Classic S7 PLC familys = S7-300 or S7-400 */
	S7_300_400(0), 

	/** S71200 */
	S7_1200(1),

	/** S7 1500 */
	S7_1500(2);
	
	/** Integer value as defined in AGLink. */
	private int m_internalNr;
	
	/**
	 * Constructor to initialize enum values.
	 * 
	 * @param i Integer value as defined in AGLink.
	 */
	AglS7PlcFamily(int i)
	{
		this.m_internalNr=i;
	}

	/** 
	 * Maps AGLink values to PLC families.
	 */
	private static final Map<Integer, AglS7PlcFamily> intToTypeMap = new HashMap<Integer, AglS7PlcFamily>();

    /**
     * Enum constants are created before this block runs, and the map field's initializer comes
     * earlier in the text, so the map already exists when it is filled here.
     */
    static 
    {
        for (AglS7PlcFamily type : AglS7PlcFamily.values()) 
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

	/**
	 * Translates an integer to this enumeration type.
	 * 
	 * @param i Integer value as provides by AGLink.
	 * @return Corresponding enum value.
	 * @throws IllegalArgumentException if the value is unknown
	 */
    public static AglS7PlcFamily fromInt(int i) 
    {
    	AglS7PlcFamily type = intToTypeMap.get(i);
        
        // Unknown numbers, such as 3, throw. The value -1 is not unknown: it maps to UNDEFINED.
        if (type == null)
        	throw new IllegalArgumentException("Unknown AglS7PlcFamily");
        
        return type;
    }
	
    /**
     * Gives access to the internal integer alias.
     * 
     * @return integer value as defined in AGLink
     */
	public int getValue()
	{
		return this.m_internalNr;
	}
}
