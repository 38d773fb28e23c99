/*
 * Maps value type codes -1 through 16 to enum constants. fromInt does the lookup through a HashMap
 * filled once in a static block and throws IllegalArgumentException for any code outside that
 * range. getValue returns the declared code, which need not match ordinal().
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglValueType {
	UNDEFINED(-1),
	SYSTEM_SPECIFIC(0),
	UINT8(1),
	UINT16(2),
	UINT32(3),
	UINT64(4),
	INT8(5),
	INT16(6),
	INT32(7),
	INT64(8),
	CHAR8(9),
	CHAR16(10),
	CHAR32(11),
	STRING8(12),
	STRING16(13),
	STRING32(14),
	FLOAT32(15),
	FLOAT64(16);
	
	private int m_internalNr;
	
	private static final Map<Integer, AglValueType> intToTypeMap = new HashMap<Integer, AglValueType>();
	static
	{
	    for (AglValueType type : AglValueType.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglValueType(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * For example, fromInt(15) returns FLOAT32, while fromInt(17) throws.
	  */
	 public static AglValueType fromInt(int i)
	 {
		  AglValueType type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglValueType"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;}	
}
