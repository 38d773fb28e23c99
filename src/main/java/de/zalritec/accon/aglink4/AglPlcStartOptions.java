/*
 * Lists start options with the bit values 1, 2 and 4, so a set of them can map onto one bitmask.
 */
package de.zalritec.accon.aglink4;

public enum AglPlcStartOptions {
    S7_OPT_WARMSTART(1),
    S7_OPT_COLDSTART(2),
    S7_OPT_RESUME(4);

    private final int m_internalNr;
    AglPlcStartOptions(int internalNr) { m_internalNr = internalNr; }

    public int getValue() { return m_internalNr; }
}
