package de.zalritec.accon.aglink4;

/**
 * An alarm notification as {@link AglPlcConnection#symbolic_ReadOpenMsgEx(java.util.List, int)}
 * reads it.
 */
public class AglS7AlarmTiaEx extends AglS7AlarmTia
{
	/**
	 * Creates a new instance of <code>AglS7AlarmTiaEx</code>.
	 */
	public AglS7AlarmTiaEx()
	{
	}
}
