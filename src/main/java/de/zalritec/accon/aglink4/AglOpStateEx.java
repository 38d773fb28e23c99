package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglOpStateEx}<br>
 * Extended plc operate state<br>
 * {@link AglOpState}<br>
 *
 */
public enum AglOpStateEx
{
    /**
     * UNKNOWN (0) and NOT_DEFINED (16) are separate codes, and fromInt returns NOT_DEFINED for any
     * number it does not know.
     */
    OPSTATEEX_UNKNOWN(0),              /* es konnte kein operate state ermittelt werden */
    OPSTATEEX_STOP_UPDATE(1),          /* S7-300/400: CPU ist gestoppt, update accon04   S7-1xxx VIPA: CPU is in update-state. (old)     */
    OPSTATEEX_STOP_CLEARALL(2),        /* S7-300/400: CPU ist gestoppt, clearall S7      S7-1xxx VIPA/Festo/ WAGO / Bernecker / Beckhoff: CPU ist gestoppt, clearall S7 (old)     */
    OPSTATEEX_STOP_INIT(3),            /* S7-1xxx: CPU is in init-state (old) SIC: CPU wird gerade geladen               */
    OPSTATEEX_STOP_INTERNAL(4),        /* S7-1xxx: CPU is in stop (internal error) (old)       */
    OPSTATEEX_START_COLD(5),           /* S7-300/400: CPU ist gestartet, cold S7, S7-1xxx: reserved                       */
    OPSTATEEX_START_WARM(6),           /* S7-300/400: CPU ist gestartet, warm S7, S7-1xxx: reserved                       */
    OPSTATEEX_START_RESUME(7),         /* S7-300/400: CPU ist gestartet, resume S7, S7-1xxx: reserved                     */
    OPSTATEEX_RUN_SOLO(8),             /* S7-300/400: CPU is in run-solo state, S7-1xxx: reserved                         */
    OPSTATEEX_RUN_RED(9),              /* S7-300/400: CPU is in run-redundancy state, S7-1xxx: reserved(tia)              */
    OPSTATEEX_HALT(10),                /* S7-300/400: reserved, S7-1xxx: CPU ist im Zustand halt                          */
    OPSTATEEX_CONNECTING(11),          /* S7-300/400: CPU is in connecting-state, S7-1xxx: reserved                       */
    OPSTATEEX_UPDATING(12),            /* S7-300/400: CPU is in updating-state, S7-1xxx: VIPA: CPU is in update-state     */
    OPSTATEEX_DEFECT(13),              /* S7-300/400: Betrieb nicht möglich, S7-1xxx: Betrieb nicht möglich, DeviceNET:  CPU ist in Run-Fault-Zustand, SIC: Betrieb nicht möglich       */
    OPSTATEEX_SELFTEST(14),            /* S7-300/400: reserved, S7-1xxx: CPU ist im Selbsttest.                           */
    OPSTATEEX_NO_POWER(15),            /* S7-300/400: reserved, S7-1xxx: Keine Spannung anliegend.                        */
    OPSTATEEX_NOT_DEFINED(16);         /* es konnte kein operate state ermittelt werden, DeviceNET: Zustand unbekannt     */


    private static final Map<Integer, AglOpStateEx> intToTypeMap = new HashMap<Integer, AglOpStateEx>();
    static
    {
        for (AglOpStateEx type : AglOpStateEx.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    private int m_internalNr;



    AglOpStateEx(int value)
    {
        m_internalNr = value;
    }

    // Unbekannte Werte liefern OPSTATEEX_NOT_DEFINED
    static public AglOpStateEx fromInt(int i)
    {
        AglOpStateEx retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            return OPSTATEEX_NOT_DEFINED;
        }
        return retVal;
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
