/*
 * Holds a string and the number of buffer bytes it used.
 */
package de.zalritec.accon.aglink4;

public class AglUtf8StringResult {
	public String StringBuffer;
	public int UsedPathBufferSizeInBytes;
}
