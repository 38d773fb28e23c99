/*
 * Holds a year, date and time-of-day fields, and a nanosecond value.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetAccessBufferS7DTLPartsResult 
{
	public int Year;
	public short Month;
	public short Day;
	public short WeekDay;
	public short Hour;
	public short Minute;
	public short Second;
	public long Nanoseconds;
}
