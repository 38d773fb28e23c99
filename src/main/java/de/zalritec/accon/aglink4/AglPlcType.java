/*
 * Enumerates PLC types. Each has a distinct single-bit type ID, so several types can be OR-ed into
 * one mask and still be tested separately.
 */
package de.zalritec.accon.aglink4;

public enum AglPlcType {
    PLC_TYPE_UNKNOWN(0x0001),
    PLC_TYPE_S5(0x0002),
    PLC_TYPE_S5_PG(0x0004),
    PLC_TYPE_RK(0x0008),
    PLC_TYPE_S7(0x0010),
    PLC_TYPE_S7_200(0x0020),
    PLC_TYPE_S7_300_400(0x0040),
    PLC_TYPE_S7_1200(0x0080),
    PLC_TYPE_LOGO(0x0100),
    PLC_TYPE_IEC(0x1000),
    PLC_TYPE_IEC_ADS(0x2000),
    PLC_TYPE_IEC_CODESYS(0x4000),
    PLC_TYPE_REMOTE(0x8000);

    private final int m_typeID;
    AglPlcType(int typeID) { m_typeID = typeID; }

    public int getTypeID() { return m_typeID; }
}
