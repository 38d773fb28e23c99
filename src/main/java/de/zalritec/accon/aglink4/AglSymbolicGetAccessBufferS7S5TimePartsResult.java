/*
 * Holds a time base together with a time value.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetAccessBufferS7S5TimePartsResult {
	public int TimeBase;
	public int TimeValue;
}
