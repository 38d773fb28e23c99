/*
 * Maps integer codes 0 to 14 onto NC software constants and back: each constant stores its code, a
 * static map built once from values() resolves a code to its constant, and getValue returns the
 * code.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglNckNcSoftware}<br>
 * Represent "NckSoftware" structure.<br>
 *
 */
public enum AglNckNcSoftware
{
    eNCK_NcSoftware_PL_7_04       (0),
    eNCK_NcSoftware_SL_Universal  (1),
    eNCK_NcSoftware_SL_1_04       (2),
    eNCK_NcSoftware_SL_2_06       (3),
    eNCK_NcSoftware_SL_4_04       (4),
    eNCK_NcSoftware_SL_4_05       (5),
    eNCK_NcSoftware_SL_4_06       (6),
    eNCK_NcSoftware_SL_4_07       (7),
    eNCK_NcSoftware_SL_4_08       (8),
	eNCK_NcSoftware_SL_4_90       (9),
    eNCK_NcSoftware_SL_4_91       (10),
	eNCK_NcSoftware_SL_4_92       (11),
    eNCK_NcSoftware_SL_4_93       (12),
    eNCK_NcSoftware_SL_4_94       (13),
    eNCK_NcSoftware_SL_4_95       (14);


    AglNckNcSoftware(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    /**
     * The code is looked up in the map, so fromInt(9) gives eNCK_NcSoftware_SL_4_90, while
     * fromInt(15) or any negative code throws IllegalArgumentException.
     */
    public static AglNckNcSoftware fromInt(int i)
    {
        AglNckNcSoftware retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglNckNcSoftware");
        }
        return retVal;
    }

    private static final Map<Integer, AglNckNcSoftware> intToTypeMap = new HashMap<Integer, AglNckNcSoftware>();
    /**
     * Enum constants are created before this block runs, so values() already holds every constant
     * when the map is filled.
     */
    static
    {
        for (AglNckNcSoftware type : AglNckNcSoftware.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
