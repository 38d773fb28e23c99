package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/** 
 * Possible areas which can be referenced by an {@link AglDataRw}.
 */
public enum AglDataArea {
	/** Input area. */
	AREA_IN(0),
	
	/** Output area. */
	AREA_OUT(1),
	
	/** Flag area. */
	AREA_FLAG(2),
	
	/**
	 * A data block, specified by a DBNr.
	 */
	AREA_DATA(3),
	
	/** S7-200 special flag area. */
	AREA_SFLAG_200(6),
	
	/** Peripheral area. */
	AREA_PERIPHERIE(10);

	/**
	 * Maps the integer values to their {@link AglDataArea}, used by {@link #fromInt(int)}.
	 */
	private static final Map<Integer,AglDataArea> intToTypeMap;
	static {
	    // Built once in the static initializer after all constants exist; the values must be
	    // unique or later entries overwrite earlier ones.
	    intToTypeMap = new HashMap<Integer, AglDataArea>();
	    for (AglDataArea dataArea : AglDataArea.values()) {
	        intToTypeMap.put(Integer.valueOf(dataArea.getValue()), dataArea);
	    }
	}	
	
	
	/* AG-Link number of the data area */
	private int m_internalNr;
	/**
	 * The number is the AG-Link area value and must match the AREA_ constants in AglConstants.
	 */
	private AglDataArea(int i){
		this.m_internalNr = i;
	}
	
	/** Gets the {@link AglDataArea} which corresponds to the AccOn-AG-Link integer data area value.
	 * @param areaIntValue an integer representation of an {@link AglDataArea}.
	 * @return The corresponding {@link AglDataArea}.
	 * @throws IllegalArgumentException if there is no {@link AglDataArea} with areaIntValue.
	 */
	public static AglDataArea fromInt(int areaIntValue){
		// Unlisted area values such as AREA_TIMER (4) are not mapped and throw.
		AglDataArea type = intToTypeMap.get(areaIntValue);
	    if (type == null) 
	        throw new IllegalArgumentException("Unknown AglDataArea");
	    return type;
	}
	
	/**
	 * Gets the int value of this enum, which can be used directly in native calls.
	 * @return The int value of this enum.
	 */
	public int getValue(){
		return m_internalNr;
	}
}
