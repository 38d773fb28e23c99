package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglPlcClass}<br>
 * Dies ist die Klasse von einer CPU.<br>
 * Erweiterte Klassen sind in {@link AglPlcClassEx} zu finden. Siehe auch {@link AglPlcClassHandle}.<br>
 *
 */
public enum AglPlcClass
{
    /**
     * Class S7 300 or S7 400<br>
     */
    PLC_300_400 (0),

    /**
     * Class S7 200<br>
     */
    PLC_200     (1),

    /** S7 1200 oder S7 1500<br>
     */
    PLC_1200_1500(2),

    /**
     * Logo<br>
     */
    PLC_LOGO     (3);



    /**
     * The codes 0..3 match the first four AglPlcClassEx codes, but the two enums are not linked in
     * code.
     */
    AglPlcClass(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    public int getValue()
    {
        return m_internalNr;
    }

    /**
     * Throws IllegalArgumentException for any number outside 0..3.
     */
    public static AglPlcClass fromInt(int i)
    {
        AglPlcClass apc = intToTypeMap.get(i);
        if (apc == null)
        {
            throw new IllegalArgumentException("Parameter 'int i' is not a valid AglPlcClass Internal Nr.");
        }
        return apc;
    }

    private static final Map<Integer, AglPlcClass> intToTypeMap = new HashMap<Integer, AglPlcClass>();
    static
    {
        for (AglPlcClass type : AglPlcClass.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }
}
