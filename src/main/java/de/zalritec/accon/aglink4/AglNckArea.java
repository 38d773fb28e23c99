package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * The NCK area being addressed.
 */
public enum AglNckArea {
	/**
	 * Unknown is an ordinary mapped constant with code -1, not a fallback for unmatched codes.
	 */
	Unknown(-1), NCK(0), Bag(1), Channel(2), Axis(3), Tool(4), FeedDrive(5), MainDrive(6), MMC(7);

	private int m_internalNr;
	private static final Map<Integer, AglNckArea> intToTypeMap = new HashMap<Integer, AglNckArea>();
	static {
		for (AglNckArea type : AglNckArea.values()) {
			intToTypeMap.put(type.getValue(), type);
		}
	}

	AglNckArea(int setInternalNumber) {
		this.m_internalNr = setInternalNumber;
	}

	/**
	 * Converts a number to AglNckArea
	 * 
	 * @param value AglNckArea as Int32
	 * @return Converted AglNckArea value
	 */
	public static AglNckArea fromInt(int value) {
		// -1 returns Unknown. Only codes outside -1 to 7 throw.
		AglNckArea type = intToTypeMap.get(value);
		if (type == null)
			throw new IllegalArgumentException("Unknown AglNckArea");

		return type;
	}

	public int getValue()
	{
		return m_internalNr;
	}
}
