/*
 * Holds a byte buffer together with a character count.
 */
package de.zalritec.accon.aglink4;

public class AglString8Result 
{
	public byte[] StringBuffer;
	public int CharCount;
}
