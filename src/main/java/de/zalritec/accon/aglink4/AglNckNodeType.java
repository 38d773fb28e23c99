/*
 * Converts between integer codes 0 to 3 and node type constants, using a static map filled from
 * values() for fromInt and the stored code for getValue.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglNckNodeType}<br>
 * Type associated with a node.<br>
 *
 */
public enum AglNckNodeType
{
    UNKNOWN  (0),
    AREA     (1),
    BLOCK    (2),
    VARIABLE (3);


    AglNckNodeType(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    /**
     * Any code outside 0 to 3, such as 4, is absent from the map and throws
     * IllegalArgumentException.
     */
    public static AglNckNodeType fromInt(int i)
    {
        AglNckNodeType retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglNckNodeType");
        }
        return retVal;
    }

    private static final Map<Integer, AglNckNodeType> intToTypeMap = new HashMap<Integer, AglNckNodeType>();
    static
    {
        for (AglNckNodeType type : AglNckNodeType.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
