/*
 * Maps the state codes -1 through 4 to enum constants. fromInt looks a code up in a HashMap built
 * once in a static block and throws IllegalArgumentException for any other value. getValue returns
 * the declared code.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglSystemTypeState {
	UNDEFINED(-1),
	VALID(0),
	INVALID(1),
	S7_DATABLOCK_NOT_COMPILED(2),
	S7_INVALID_TYPE(3),
	S7_NOT_SUPPORTED_TYPE(4);

	private int m_internalNr;
	
	private static final Map<Integer, AglSystemTypeState> intToTypeMap = new HashMap<Integer, AglSystemTypeState>();
	static
	{
	    for (AglSystemTypeState type : AglSystemTypeState.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglSystemTypeState(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * For example, fromInt(2) gives S7_DATABLOCK_NOT_COMPILED, and fromInt(5) throws because 5 is
	  * not in the map.
	  */
	 public static AglSystemTypeState fromInt(int i)
	 {
		    AglSystemTypeState type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglSystemTypeState"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;} 
}
