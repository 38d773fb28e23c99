/*
 * Maps protection level codes 0 through 4 to enum constants. fromInt does the lookup through a
 * HashMap filled once in a static block, and getValue returns a constant's declared code. Unlike
 * the other code enums here, there is no -1 entry, so fromInt(-1) throws IllegalArgumentException.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglTiaProtectionLevel {
	PROTECTION_LEVEL_FULL_ACCESS(0),
	PROTECTION_LEVEL_FULL_ACCESS_WITHOUT_FAILSAFE(1),
	PROTECTION_LEVEL_READ_ACCESS(2),
	PROTECTION_LEVEL_HMI_ACCESS(3),
	PROTECTION_LEVEL_NO_ACCESS(4);	

	private int m_internalNr;
	
	private static final Map<Integer, AglTiaProtectionLevel> intToTypeMap = new HashMap<Integer, AglTiaProtectionLevel>();
	static
	{
	    for (AglTiaProtectionLevel type : AglTiaProtectionLevel.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglTiaProtectionLevel(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * For example, fromInt(3) returns PROTECTION_LEVEL_HMI_ACCESS.
	  */
	 public static AglTiaProtectionLevel fromInt(int i)
	 {
		 AglTiaProtectionLevel type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglTiaProtectionLevel"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;}
}
