/*
 * Enumerates PLC function identifiers. Each one carries a consecutive integer code from 0x01 to
 * 0x0C, which getFunctionID returns.
 */
package de.zalritec.accon.aglink4;

public enum AglPlcFunctions {
    HAS_FUNC_READ_MLFBNR(0x00000001),
    HAS_FUNC_READ_PLC_INFO(0x00000002),
    HAS_FUNC_READ_OPSTATE(0x00000003),
    HAS_FUNC_PLC_START_STOP(0x00000004),
    HAS_FUNC_READ_DB_COUNT(0x00000005),
    HAS_FUNC_READ_DB_LIST(0x00000006),
    HAS_FUNC_READ_DB_LEN(0x00000007),
    HAS_FUNC_READ_DIAGBUFF(0x00000008),
    HAS_FUNC_READ_CYCLETIME(0x00000009),
    HAS_FUNC_READ_PROTLEVEL(0x0000000A),
    HAS_FUNC_PLC_CLOCK(0x0000000B),
    HAS_FUNC_READ_MAXPACKET(0x0000000C);

    /**
     * The codes are consecutive rather than single bits. 0x03 equals 0x01 | 0x02, so compare the
     * codes one at a time and do not OR them into a mask.
     */
    private final int m_functionID;
    AglPlcFunctions(int functionID) { m_functionID = functionID; }

    public int getFunctionID() { return m_functionID; }
}
