package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglNckDDEVarFormat
{
    Unknown(0),
    LE_Uint8(1),   // 1 byte unsigned. Little endian.
    LE_Uint16(2),  // 2 byte unsigned. Little endian.
    LE_Int32(3),   // 4 byte signed. Little endian.
    LE_Float32(4), // 4 byte float. Little endian.
    LE_Float64(5), // 8 byte float. Little endian.
    LE_String(6),  // String. Little endian.
   	LE_Bit(7),     // Bit. Little endian.

    LE_Int8(8),    // 1 byte signed. Little endian.
    LE_Int16(9),   // 2 byte signed. Little endian.

  	LE_Uint32(10), // 4 byte unsigned. Little endian.

    BE_Uint8(11),  // 1 byte unsigned. Big endian.
    BE_Uint16(12), // 2 byte unsigned. Big endian.
    BE_Int32(13),  // 4 byte signed. Big endian.
    BE_Float32(14),// 4 byte float. Big endian.
    BE_Float64(15),// 8 byte float. Big endian.
    BE_String(16), // String. Big endian.
  	BE_Bit(17),    // Bit. Big endian.

    BE_Int8(18),   // 1 byte signed. Big endian.
    BE_Int16(19),  // 2 byte signed. Big endian.

  	BE_Uint32(20), // 4 byte unsigned. Big endian.

    LE_DateTime(100);



    /**
     * Each constant carries a fixed integer code that getValue exposes and fromInt maps back, so
     * the numbers must stay as they are and must not repeat.
     */
    AglNckDDEVarFormat(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    /**
     * Throws IllegalArgumentException for any number without a constant, for example 21 or 99; the
     * message names AglNckArea although this enum is AglNckDDEVarFormat.
     */
    public static AglNckDDEVarFormat fromInt(int i)
    {
        AglNckDDEVarFormat retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglNckArea");
        }
        return retVal;
    }

    private static final Map<Integer, AglNckDDEVarFormat> intToTypeMap = new HashMap<Integer, AglNckDDEVarFormat>();
    /**
     * Filled once, when the class is initialised; if two constants shared a number, the one
     * declared later would win the lookup.
     */
    static
    {
        for (AglNckDDEVarFormat type : AglNckDDEVarFormat.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
