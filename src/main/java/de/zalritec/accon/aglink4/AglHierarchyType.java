package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a node stands in a symbol tree: a leaf with a value, or a node with children.
 */
public enum AglHierarchyType {
	UNDEFINED(-1),
	ELEMENTARY(0),
	ARRAY(1),
	STRUCT(2),
	CONTAINER(3);
	
	private int m_internalNr;
	
	/**
	 * Maps getValue() back to the constant; each number must stay unique, or a later constant
	 * replaces an earlier one.
	 */
	private static final Map<Integer, AglHierarchyType> intToTypeMap = new HashMap<Integer, AglHierarchyType>();
	static
	{
	    // The constants exist before this block runs, so values() returns all five.
	    for (AglHierarchyType type : AglHierarchyType.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglHierarchyType(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * Throws for numbers outside -1 to 3.
	  */
	 public static AglHierarchyType fromInt(int i)
	 {
		  AglHierarchyType type = intToTypeMap.get(Integer.valueOf(i));
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglHierarchyType"); }
		    return type;
	 }
	
	 public int getValue()
	 {return m_internalNr;}	
}
