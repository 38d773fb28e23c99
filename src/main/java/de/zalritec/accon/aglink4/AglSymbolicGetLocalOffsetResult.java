/*
 * Holds a byte offset and a bit offset, both as long.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetLocalOffsetResult {
	public long LocalByteOffset;
	public long LocalBitOffset;
}
