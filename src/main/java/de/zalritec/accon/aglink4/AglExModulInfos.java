/*
 * Holds eight strings of module information, set once by the constructor and returned unchanged by
 * the getters; nothing is checked or converted.
 */
package de.zalritec.accon.aglink4;

/**
 * The extended module information of a PLC: module, basic hardware and firmware, each with its
 * type and revision.
 */
public class AglExModulInfos {
	private final String m_aufbauBg;
	private final String m_modCode;
	private final String m_moBaType;
	private final String m_revBg;
	private final String m_hwType;
	private final String m_hwRev;
	private final String m_osType;
	private final String m_osRev;

	public String getAufbauBg() {return m_aufbauBg;}

	public String getModCode() {return m_modCode;}

	public String getMoBaType() {return m_moBaType;}

	public String getRevBg() {return m_revBg;}

	public String getHwType() {return m_hwType;}

	public String getHwRev() {return m_hwRev;}

	public String getOsType() {return m_osType;}

	public String getOsRev() {return m_osRev;}

	/**
	 * All eight parameters are String and are assigned in field order, so two swapped arguments
	 * still compile; keep call sites in this order when changing it.
	 */
	public AglExModulInfos(String aufbauBg, String modCode, String moBaType, String revBg,
			String hwType, String hwRev, String osType, String osRev) {
		m_aufbauBg = aufbauBg;
		m_modCode = modCode;
		m_moBaType = moBaType;
		m_revBg = revBg;
		m_hwType = hwType;
		m_hwRev = hwRev;
		m_osType = osType;
		m_osRev = osRev;
	}
}
