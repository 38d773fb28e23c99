/*
 * Holds a single filter flag, NO_COMMENTS, whose int value getValue() returns.
 */
package de.zalritec.accon.aglink4;

public enum AglAglFilterFlags {
	
	NO_COMMENTS(1),;
	
	private final int m_internalNr;
	
	AglAglFilterFlags(int internalNr) {
		m_internalNr = internalNr;
	}
	
	public int getValue() {
		return m_internalNr;
	}
}
