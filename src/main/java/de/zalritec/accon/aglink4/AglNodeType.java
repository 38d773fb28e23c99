package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglNodeType}<br>
 * type of {@link AglNode}<br>
 *
 */
public enum AglNodeType
{
    /**
     * Zustand bzw. Einer der AglNodes ist undefiniert.<br>
     */
    UNDEFINED(1),


    /**
     * {@link AglNode} ist ein Schema Element.<br>
     */
    SCHEMA(2),


    /**
     * {@link AglNode} ist ein Instanz Element.<br>
     */
    INSTANCE(3);


    /**
     * Numbering starts at 1. fromInt rejects 0, and any other number without a constant, with
     * IllegalArgumentException.
     */
    AglNodeType(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    public static AglNodeType fromInt(int i)
    {
        AglNodeType retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglNodeType");
        }
        return retVal;
    }

    private static final Map<Integer, AglNodeType> intToTypeMap = new HashMap<Integer, AglNodeType>();
    static
    {
        for (AglNodeType type : AglNodeType.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
