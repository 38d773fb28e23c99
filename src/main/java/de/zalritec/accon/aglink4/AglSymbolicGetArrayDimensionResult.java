/*
 * Holds the lower and upper bounds of one array dimension.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetArrayDimensionResult {
	public int Lower;
	public int Upper;
}
