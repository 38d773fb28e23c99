/*
 * Holds a CPU's key, parameter and CPU protection levels together with its mode selector and
 * startup switch positions. The values are fixed once the object is constructed.
 */
package de.zalritec.accon.aglink4;

public class AglProtLevel {
    private final int m_keyProtLevel;
    public int getKeyProtLevel() { return m_keyProtLevel; }
    private final int m_paraProtLevel;
    public int getParaProtLevel() { return m_paraProtLevel; }
    private final int m_cpuProtLevel;
    public int getCpuProtLevel() { return m_cpuProtLevel; }
    private final int m_modeSelector;
    public int getModeSelector() { return m_modeSelector; }
    private final int m_startupSwitch;
    public int getStartupSwitch() { return m_startupSwitch; }

    /**
     * Each argument is checked against a lower bound of 0 before any field is set. Error text uses
     * the field name rather than the parameter name, for example "keyProtLevel" for key.
     */
    public AglProtLevel(int key, int para, int cpu, int selector, int startup) {
        ArgChecker.checkIntRange(key, "keyProtLevel", 0);
        ArgChecker.checkIntRange(para, "paraProtLevel", 0);
        ArgChecker.checkIntRange(cpu, "cpuProtLevel", 0);
        ArgChecker.checkIntRange(selector, "modeSelector", 0);
        ArgChecker.checkIntRange(startup, "startupSwitch", 0);
        m_keyProtLevel = key;
        m_paraProtLevel = para;
        m_cpuProtLevel = cpu;
        m_modeSelector = selector;
        m_startupSwitch = startup;
    }
}
