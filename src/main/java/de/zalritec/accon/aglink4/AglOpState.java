package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglOpState}<br>
 * Plc operate state<br>
 * {@link AglOpStateEx}<br>
 *
 */
public enum AglOpState
{
    OPSTATE_STOP(0),
    OPSTATE_START(1),
    OPSTATE_RUN(2),
    OPSTATE_RUN_SOLO(8),
    OPSTATE_RUN_RED(9),
    OPSTATE_HALT(10),     // state for S7-1xxx
    OPSTATE_CONNECTING(11), // state for PLC S7-1xxx
    OPSTATE_UPDATING(12), // state for PLC S7-1xxx

    /**
     * Declared last, but the codes are not in declaration order, so ordinal() does not match
     * getValue; use getValue.
     */
    OPSTATE_UNKNOWN(3),
    OPSTATE_NOT_DEFINED(4);


    private static final Map<Integer, AglOpState> intToTypeMap = new HashMap<Integer, AglOpState>();
    static
    {
        for (AglOpState type : AglOpState.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    private int m_internalNr;



    AglOpState(int value)
    {
        m_internalNr = value;
    }

    // Unbekannte Werte liefern OPSTATE_NOT_DEFINED
    static public AglOpState fromInt(int i)
    {
        AglOpState retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            return OPSTATE_NOT_DEFINED;
        }
        return retVal;
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
