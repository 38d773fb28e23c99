package de.zalritec.accon.aglink4;

/**
 * The block types of a PLC, as {@link AglBlockCounts} counts them.
 */
public enum AglBlockType {
    OB(0x38),
    DB(0x41),
    SDB(0x42),
    FC(0x43),
    SFC(0x44),
    FB(0x45),
    SFB(0x46);

    /**
     * getValue returns this number, not ordinal(), so reordering the constants leaves it
     * unchanged.
     */
    private final int m_internalNr;
    AglBlockType(int internalNr) { m_internalNr = internalNr; }

    public int getValue() { return m_internalNr; }
}
