/*
 * Maps each alarm parameter format to a fixed integer code and back, through a map built once from
 * values() at class load.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * The types of alarm parameter formats
 */
public enum AglNckAlarmTextType {
	UNDEFINED(0), GENERAL_STRING(1), AXIS_SPINDLE_NAME(2), CHANNEL_NAME(3), BLOCK_NAME(4), SYSTEM_ERROR(5),
	DRIVE_NUMBER(6), INDEX_NUMBER(7);

	private int m_internalNr;
	private static final Map<Integer, AglNckAlarmTextType> intToTypeMap = new HashMap<Integer, AglNckAlarmTextType>();
	static {
		for (AglNckAlarmTextType type : AglNckAlarmTextType.values()) {
			intToTypeMap.put(type.getValue(), type);
		}
	}

	AglNckAlarmTextType(int setInternalNumber) {
		this.m_internalNr = setInternalNumber;
	}

	/**
	 * Codes 0 to 7 resolve to a constant. Any other value, such as -1 or 8, throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static AglNckAlarmTextType fromInt(int value) {
		AglNckAlarmTextType type = intToTypeMap.get(value);
		if (type == null)
			throw new IllegalArgumentException("Unknown AglNckAlarmTextType");

		return type;
	}

	public int getValue()
	{
		return m_internalNr;
	}

}
