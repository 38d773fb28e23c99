/*
 * Holds one alarm notification as protected fields with read-only getters, so subclasses or
 * same-package code fill them in. The constructor starts the list of additional values empty, so a
 * fresh instance returns an empty list rather than null.
 */
package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an alarm notification.
 */
public class AglS7AlarmTia
{
	protected byte m_MsgType;
	protected short m_Priority;

	protected byte m_State;

	protected long m_CPUAlarmId;
	protected long m_ClientAlarmId;

	protected long m_Timestamp;

	public byte getMsgType() {
		return m_MsgType;
	}
	public short getPriority() {
		return m_Priority;
	}
	public byte getState() {
		return m_State;
	}
	public long getCPUAlarmId() {
		return m_CPUAlarmId;
	}
	public long getClientAlarmId() {
		return m_ClientAlarmId;
	}
	public long getTimestamp() {
		return m_Timestamp;
	}
	public List<AglS7AlarmAddValueTia> getAlarmAddVal() {
		return m_AlarmAddVal;
	}

	/**
	 * getAlarmAddVal returns this list itself, so entries a caller adds or removes change this
	 * alarm.
	 */
	protected List<AglS7AlarmAddValueTia> m_AlarmAddVal;

	/**
	 * Creates a new instance of <code>AglS7AlarmTia</code>.
	 */
	public AglS7AlarmTia()
	{
		m_AlarmAddVal = new ArrayList<AglS7AlarmAddValueTia>();
	}
}
