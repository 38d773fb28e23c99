/*
 * Two flag constants whose codes are read through getValue.
 */
package de.zalritec.accon.aglink4;

public enum AglTiaFilterFlags {
	AUTO_EXPAND(1),
	IGNORE_GROUP_FOLDER(2);

	 private final int m_internalNr;
	 
	 /**
	  * The codes 1 and 2 are distinct bits, so OR-ing both values gives 3 without overlap.
	  */
	 private AglTiaFilterFlags(int internalNr)
	 {m_internalNr = internalNr;}

	public int getValue()
	 {return m_internalNr;}		
}
