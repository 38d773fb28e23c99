/*
 * Holds a string and the number of bytes its UTF-8 form needs.
 */
package de.zalritec.accon.aglink4;

public class AglUtf8StringResultEx {
	public String StringBuffer;
	public int NeededSizeInBytesOfInternalUtf8String;
}
