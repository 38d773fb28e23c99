package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum contains the available hardware interfaces to access a CPU.
 */
public enum AglAccessType {
	/**
	 * Default hardware interface to access a CPU, choose this value if you don't know what hardware interface to specify
	 */
	DEFAULT(1),
	/**
	 * Hardware interface for S7 300/400 CPUs
	 */
	S7_CLASSIC(2),
	/**
	 * Hardware interface for S7 1200/1500 CPUs
	 */
	S7_NEXT(3),
	/**
	 * Hardware interface for Sinumerik CPUs
	 */
	SINUMERIK(4);
	
    /**
     * Holds the number passed to the native side; fromInt maps it back.
     */
    private int m_internalNr;
    /**
     * Filled once in the static block; a duplicate number would leave only the last constant
     * reachable through fromInt.
     */
    private static final Map<Integer, AglAccessType> intToTypeMap = new HashMap<>();

    static { 
        // Runs after all constants exist, so values() is complete here.
        for (AglAccessType type : AglAccessType.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }
    
    private AglAccessType (int internalNr) {
        m_internalNr = internalNr;
    } 

    /**
     * Reverse lookup of getValue; any number without a constant, such as 0 or 5, throws
     * IllegalArgumentException instead of returning null.
     */
    public static AglAccessType fromInt(int internalNr) {
        AglAccessType type = intToTypeMap.get(internalNr);
        if (type == null) {
        	throw new IllegalArgumentException("Unknown AglAccessType");
        }
        return type;
    }
    
    public int getValue() {
    	return m_internalNr;
    }
}
