package de.zalritec.accon.aglink4;

/**
 * Values are distinct single bits, so several flags can be combined by OR.
 */
public enum AglPlcFilterFlags {
    /**
     * The alarm system is supposed to load system messages
     */
    PLC_FILTER_FLAGS_LOAD_SYSTEM_ALARMS(0x01),

    /**
     * DBs are not loaded in the symbol table
     */
    PLC_FILTER_FLAGS_NO_DBS(0x02),

    /**
     * iDBs and FBs will not be loaded into the symbol table
     */
    PLC_FILTER_FLAGS_NO_IDBS_FBS(0x04),

    /**
     * Tags will not be loaded into the symbol table
     */
    PLC_FILTER_FLAGS_NO_TAGS(0x08),

    /**
     * Comments will not be loaded into the symbol table
     */
    PLC_FILTER_FLAGS_NO_COMMENTS(0x10),

    /**
     * The PLC name is taken in its legacy form
     */
    PLC_FILTER_FLAGS_USE_LEGACY_PLC_NAME(0x20);

    private final int m_internalNr;
    AglPlcFilterFlags(int internalNr) { m_internalNr = internalNr; }

    /**
     * The bit value of this flag.
     */
    public int getValue() { return m_internalNr; }
}
