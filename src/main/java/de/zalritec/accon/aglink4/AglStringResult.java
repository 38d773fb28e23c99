/*
 * Holds a Java string together with a character count.
 */
package de.zalritec.accon.aglink4;

public class AglStringResult {
	public String StringBuffer;
	public int CharCount;
}
