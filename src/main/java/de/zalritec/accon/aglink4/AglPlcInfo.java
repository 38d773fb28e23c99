/*
 * Holds the counts and sizes of a PLC's memory areas: input and output process image bytes, flags,
 * timers, counters, logical address space and local data. They can only be read through getters.
 */
package de.zalritec.accon.aglink4;

public class AglPlcInfo {
    private long m_pae;
    public long getPAEBytesCount() { return m_pae; }
    private long m_paa;
    public long getPAABytesCount() { return m_paa; }
    private long m_flags;
    public long getFlagsCount() { return m_flags; }
    private long m_timer;
    public long getTimerCount() { return m_timer; }
    private long m_counter;
    public long getCounterCount() { return m_counter; }
    private long m_logAddress;
    public long getLogAdressSize() { return m_logAddress; }
    private long m_localData;
    public long getLocalDataSize() { return m_localData; }

    /**
     * Leaves every count at 0.
     */
    public AglPlcInfo() {}

    /**
     * All seven values are range-checked with a lower bound of 0 before any field is assigned.
     * Each check receives only that lower bound.
     */
    public AglPlcInfo(long pae, long paa, long flags, long timer, long counter, long logAddress, long localData) {
        ArgChecker.checkLongRange(pae, "pae", 0);
        ArgChecker.checkLongRange(paa, "paa", 0);
        ArgChecker.checkLongRange(flags, "flags", 0);
        ArgChecker.checkLongRange(timer, "timer", 0);
        ArgChecker.checkLongRange(counter, "counter", 0);
        ArgChecker.checkLongRange(logAddress, "logAddress", 0);
        ArgChecker.checkLongRange(localData, "localData", 0);

        m_pae = pae;
        m_paa = paa;
        m_flags = flags;
        m_timer = timer;
        m_counter = counter;
        m_logAddress = logAddress;
        m_localData = localData;
    }
}
