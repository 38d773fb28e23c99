package de.zalritec.accon.aglink4;

/**
 * The order number (MLFB) of a PLC with its compatibility release and version.
 */
public class AglMLFBNrEx {
	private final String m_mlfbNr;
	private final short m_compatRelease;
	private final short m_version;

	public String getMLFBNr() {
		return m_mlfbNr;
	}

	public short getCompatRelease() {
		return m_compatRelease;
	}

	public short getVersion() {
		return m_version;
	}

	/**
	 * Stores all three values as passed, with no checks; the object cannot change after
	 * construction.
	 */
	public AglMLFBNrEx(String mlfbNr, short compatRelease, short version) {
		m_mlfbNr = mlfbNr;
		m_compatRelease = compatRelease;
		m_version = version;
	}
}
