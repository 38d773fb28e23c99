package de.zalritec.accon.aglink4;

/**
 * Values are single bits (1, 2, 256), so flags can be ORed together; for example PPI_MULTIMASTER
 * with NL_USE_AUTOBAUD gives 257.
 */
public enum AglBusFlags {
	/**
	 * Allows using multiple masters on one PPI bus.
	 */
	PPI_MULTIMASTER(1),
	/**
	 * Allows using Advanced PPI.
	 */
	PPI_ADVANCED_PPI(2),
	/**
	 * Uses the autobaud mode for the bus.
	 */
	NL_USE_AUTOBAUD(256);
	
	private final int m_internalNr;
	
	AglBusFlags(int internalNr) {
		m_internalNr = internalNr;
	}
	
	public int getValue() {
		return m_internalNr;
	}
}
