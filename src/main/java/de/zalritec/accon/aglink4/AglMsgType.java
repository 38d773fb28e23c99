package de.zalritec.accon.aglink4;

/**
 * The kinds of messages that {@link AglPlcConnection#readOpenMsg(AglMsgType, java.util.List)}
 * reads.
 */
public enum AglMsgType {
    MSG_SCAN(1),
    MSG_ALARM(2),
    MSG_ALARM_S(3);

    /**
     * Number fixed per constant; getValue returns it unchanged.
     */
    private final int m_internalNr;
    AglMsgType(int internalNr) { m_internalNr = internalNr; }

    public int getValue() { return m_internalNr; }
}
