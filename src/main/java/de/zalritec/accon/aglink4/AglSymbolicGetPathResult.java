/*
 * Holds a path string and the used size of its buffer.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetPathResult {
	public String PathBuffer;
	public int UsedPathBufferSize;
}
