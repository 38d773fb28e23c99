package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglPlcClassEx}<br>
 * Dies ist die erweiterte Klasse von einer Plc.<br>
 * Siehe auch {@link AglPlcClassHandle}.<br>
 *
 */
public enum AglPlcClassEx
{
    /**
     * S7 300/400 Plc<br>
     */
    PLCEx_300_400           (0),

    /**
     * S7 200 Plc<br>
     */
    PLCEx_200                (1),

    /**
     * S7 1200/1500 Classic<br>
     */
    PLCEx_1200_1500_Classic (2),

    /**
     * LOGO 7/8<br>
     */
    PLCEx_Logo7_8        (3),

    /**
     * NCK.<br>
     */
    PLCEx_NCK            (10),

    /**
     * Sinamics MM.<br>
     */
    PLCEx_Sinamics_MM    (11),

    /**
     * Simotion Gerät.<br>
     */
    PLCEx_Simotion       (12),


    /**
     *  S7 1200 TIA Plc mit expliziter Angabe des Typs TIA 1200<br>
     */
    PLCEx_1200_TIA (20),

                    /**
                     * The codes leave gaps (4..9, 13..19 and so on). Any number in a gap makes
                     * fromInt throw.
                     */
                    PLCEx_1200_GE_V4_TIA    (21),

                    PLCEx_1200_GE_V4_2_TIA  (22),

    /**
     * S7 1500 TIA Plc mit expliziter Angabe des Typs TIA 1500<br>
     */
    PLCEx_1500_TIA          (30),

                    PLCEx_1500_GE_V2_TIA    (31),

    /** S7-1xxx TIA Betrieb <br>
     *  Verhalten wird automatisch ermittelt<br>
     */
    PLCEx_AUTO_TIA  (40);



    private int m_internalNr;
    AglPlcClassEx(int value)
    {
        m_internalNr = value;
    }

    public int getValue()
    {
        return m_internalNr;
    }

    /**
     * Throws IllegalArgumentException for any code in the gaps, for example 5 or 25.
     */
    public static AglPlcClassEx fromInt(int i)
    {
        AglPlcClassEx apc = intToTypeMap.get(i);
        if (apc == null)
        {
            throw new IllegalArgumentException("Parameter 'int i' is not a valid AglPlcClassEx Internal Nr.");
        }
        return apc;
    }

    /**
     * The lookup is filled after all the constants exist, because static fields are initialised
     * after the enum constants.
     */
    private static final Map<Integer, AglPlcClassEx> intToTypeMap = new HashMap<Integer, AglPlcClassEx>();
    static
    {
        for (AglPlcClassEx type : AglPlcClassEx.values())
        {
           intToTypeMap.put(type.getValue(), type);
        }
    }
}
