package de.zalritec.accon.aglink4;

/**
 * An NCK alarm as {@link AgLink#extractNckAlarm(java.nio.ByteBuffer)} decodes it.
 */
public class AglNckAlarm {
	private final long m_index;
	private final long m_number;
	private final AglNckAlarmClearInfo m_clearInfo;
	private final AglDateAndTime m_dateAndTime;
	/**
	 * The array is kept and returned as passed, so a change made through it is seen by every
	 * holder.
	 */
	private final AglNckAlarmFillText[] m_fillTexts;

	public long getIndex() {
		return m_index;
	}

	public long getNumber() {
		return m_number;
	}

	public AglNckAlarmClearInfo getClearInfo() {
		return m_clearInfo;
	}

	/**
	 * @return The time of the alarm, or null if it has none
	 */
	public AglDateAndTime getDateAndTime() {
		return m_dateAndTime;
	}

	public AglNckAlarmFillText[] getFillTexts() {
		return m_fillTexts;
	}

	/**
	 * No argument is checked here; dateAndTime may be null, as getDateAndTime states.
	 */
	public AglNckAlarm(long index, long number, AglNckAlarmClearInfo clearInfo, AglDateAndTime dateAndTime, AglNckAlarmFillText[] fillTexts) {
		m_index = index;
		m_number = number;
		m_clearInfo = clearInfo;
		m_dateAndTime = dateAndTime;
		m_fillTexts = fillTexts;
	}
}
