/*
 * Maps type state codes -1 through 2 to enum constants. fromInt does the lookup through a HashMap
 * built once in a static block and throws IllegalArgumentException for codes outside that set.
 * getValue returns the declared code.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglTypeState {
	UNDEFINED(-1),
	NOT_SUPPORTED(0),
	VALID(1),
	INVALID(2);
	
	private int m_internalNr;
	
	private static final Map<Integer, AglTypeState> intToTypeMap = new HashMap<Integer, AglTypeState>();
	static
	{
	    for (AglTypeState type : AglTypeState.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglTypeState(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * For example, fromInt(1) returns VALID, while fromInt(3) throws.
	  */
	 public static AglTypeState fromInt(int i)
	 {
		   AglTypeState type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglTypeState"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;}

}
