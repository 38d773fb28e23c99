package de.zalritec.accon.aglink4;

/**
 * The numbers 0 to 2 are the values passed on through getValue.
 */
public enum AglConnectionTyp {
	/**
	 * Connection type for programming devices
	 */
	PG_CONNECTION(0),
	/**
	 * Describes a connection type usually planned for operator panel's or HMI systems (human machine interface) normally find a use for online monitoring to dynamic and variate the values of the PLC data area
	 */
	OP_CONNECTION(1),
	
	/**
	 * Used for any connection that is neither a programming device nor an operator panel.
	 */
	OTHER(2);
	
	private final int m_internalNr;
	
	AglConnectionTyp(int internalNr) {
		m_internalNr = internalNr;
	}
	
	public int getValue() {
		return m_internalNr;
	}
}
