/*
 * Maps each alarm-clear kind to a fixed integer code and back. The static block indexes every
 * constant by its code once at class load, so fromInt is a single map lookup.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * What information (type of deletion) is being passed to for HMI output for
 * alarm output
 */
public enum AglNckAlarmClearInfo {

	UNDEFINED(0), ON_POWER_ON(1), ON_RESET(2), ON_CANCEL(3), BY_NCK(4), BY_RESET_IN_ALL_CHANNELS_OF_BAGS(5),
	BY_RESET_IN_ALL_CHANNELS_OF_NC(6);

	private int m_internalNr;
	private static final Map<Integer, AglNckAlarmClearInfo> intToTypeMap = new HashMap<Integer, AglNckAlarmClearInfo>();
	static {
		for (AglNckAlarmClearInfo type : AglNckAlarmClearInfo.values()) {
			intToTypeMap.put(type.getValue(), type);
		}
	}

	AglNckAlarmClearInfo(int setInternalNumber) {
		this.m_internalNr = setInternalNumber;
	}

	/**
	 * Any code outside 0 to 6, such as fromInt(7), throws IllegalArgumentException instead of
	 * returning null.
	 */
	public static AglNckAlarmClearInfo fromInt(int value) {
		AglNckAlarmClearInfo type = intToTypeMap.get(value);
		if (type == null)
			throw new IllegalArgumentException("Unknown AglNckAlarmClearInfo");

		return type;
	}

	public int getValue()
	{
		return m_internalNr;
	}

}
