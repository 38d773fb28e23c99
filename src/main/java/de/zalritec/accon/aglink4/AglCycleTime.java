package de.zalritec.accon.aglink4;

/**
 * Result of S7 cycle time laoding function.<br>
 * Cycle time is in ms.
 */
public class AglCycleTime {
	/**
	 * Holds cycle times in ms; the fields are only read here and are never assigned in Java.
	 */
	public int getCurrentCycleTime() {
		return m_currentCycleTime;
	}

	public int getMinCycleTime() {
		return m_minCycleTime;
	}

	public int getMaxCycleTime() {
		return m_maxCycleTime;
	}	
	
	private int m_currentCycleTime;
	private int m_minCycleTime;
	private int m_maxCycleTime;
}
