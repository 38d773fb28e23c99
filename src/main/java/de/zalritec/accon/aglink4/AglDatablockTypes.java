/*
 * Maps the data block kinds of a symbol tree to and from their integer codes; a table filled once
 * when the enum initialises lets fromInt turn a code back into its constant.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of data blocks in a symbol tree.
 */
public enum AglDatablockTypes {
	UNDEFINED(-1),
	GLOBAL(0),
	INSTANCE(1),
	UDT(2),
	ARRAY(3);
	
	private int m_internalNr;
	
	/**
	 * Filled by the static block below, which runs after all five constants exist, so values()
	 * already returns each of them.
	 */
	private static final Map<Integer, AglDatablockTypes> intToTypeMap = new HashMap<Integer, AglDatablockTypes>();
	static
	{
	    for (AglDatablockTypes type : AglDatablockTypes.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglDatablockTypes(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * Throws for numbers outside -1 to 3.
	  */
	 public static AglDatablockTypes fromInt(int i)
	 {
		  AglDatablockTypes type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglDatablockTypes"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;}	
}
