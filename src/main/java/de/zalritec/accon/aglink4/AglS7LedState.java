package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * States of CPU LEDs.
 */
public enum AglS7LedState
{ 
	Off(0x00000000), 
	On(0x00000001), 
	BlinkNormal(0x00000100),
	BlinkSlow(0x00000200);

	/** Maps AGLink values to LED states. */
	private static final Map<Long, AglS7LedState> longToTypeMap = new HashMap<Long, AglS7LedState>();

    /**
     * This block runs after all constants exist, so every state, Off included, is in the map under
     * its long value.
     */
    static 
    {
        for (AglS7LedState type : AglS7LedState.values()) 
        {
        	longToTypeMap.put(type.getValue(), type);
        }
    }

    /**
     * Only exact values match. Unknown or combined values, such as 0x101, fall back to Off instead
     * of throwing.
     */
    public static AglS7LedState fromLong(long i) 
    {
    	AglS7LedState type = longToTypeMap.get(i);
        
    	if (type == null)
    	return AglS7LedState.Off;
        
    	return type;
    }
	
	private long m_internalNr;
	
	/**
	 * Constructor to initialize enumeration state.
	 */
	AglS7LedState(long i)
	{
		this.m_internalNr=i;
	}
	/** 
	 * Gives access to internal used AGLink value.
	 * 
	 * @return value of LED state used within AGLink.
	 */
	public long getValue()
	{
		return this.m_internalNr;
	}

}
