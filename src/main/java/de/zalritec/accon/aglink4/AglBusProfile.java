package de.zalritec.accon.aglink4;

/**
 * The numbers run from 0 to 5 with no gaps; getValue is the number handed to the native side.
 */
public enum AglBusProfile {
	/**
	 * Settings for the MPI bus.
	 */
	PROFIL_MPI(0),
	/**
	 * Settings for the ProfiBus DP.
	 */
	PROFIL_DP(1),
	/**
	 * Standard settings for the ProfiBus.
	 */
	PROFIL_STD(2),
	/**
	 * Settings for the ProfiBus FMS.
	 */
	PROFIL_FMS(3),
	/**
	 * Settings which can be set by the user with the function WsuWriteAdapterSettings.
	 * (With this profile, the last applied settings configure the gateway.)
	 */
	PROFIL_USER(4),
	/**
	 * Settings for the PPI bus.
	 * (NL_UseAutoBaud will be ignored: Autobaud mode will always be used).
	 */
	PROFIL_PPI(5);
	
	private final int m_internalNr;
	
	AglBusProfile(int internalNr) {
		m_internalNr = internalNr;
	}
	
	public int getValue() {
		return m_internalNr;
	}
}
