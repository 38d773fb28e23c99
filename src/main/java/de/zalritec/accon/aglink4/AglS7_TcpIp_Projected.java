package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation unit for a projected connection to a TCP/IP device which can
 * hold additional PLC-dependent properties of TCP/IP PLC adresses.
 * 
 */
public class AglS7_TcpIp_Projected implements AglDeviceSettings
{
	/**
	 * Map containing TCP/IP adresses which are mapped on PLC-numbers.
	 */
	private final Map<Integer, AglS7_TcpIp_1_Projected> m_address =
		new HashMap<Integer, AglS7_TcpIp_1_Projected>();
	
	/**
	 * Returns the maintained PLC adresses mapped on PLC numbers.
	 */
	public Map<Integer, AglS7_TcpIp_1_Projected> getPlcAdresses()
	{
		// The live map is returned, not a copy.
		return m_address;
	}

	/**
	 * Removes all currently maintained PLCs.
	 */
	public void removeAll()
	{
		m_address.clear();
	}

	/**
	 * Adds new projected connection.
	 * 
	 * @param plcNr PLC number
	 * @param address PLC adress to be added
	 * @throws AglInvalidOperationException if to many PLCs are in the map
	 */
	public void addProjectedConnection(
			int plcNr,
			AglS7_TcpIp_1_Projected address)
	{
		// check for valid plcNr
		ArgChecker.checkIntRange(plcNr, "plcNr", 0, AglConstants.HIGHEST_PLC_NR);

		if (address == null)
			throw new IllegalArgumentException(
					"Parameter 'AglS7PlcAddress address' is null.");

		// The limit is tested before put. At the limit, a plcNr already present is rejected too;
		// below it, a repeated plcNr replaces the old entry.
		if (m_address.size() >= AgLink.getMaxPlcsPerDevice())
			throw new AglInvalidOperationException(String.format(
					"AglDeviceS7TcpIp.addPlcAddress(): " +
					"Maximum of '%d' connections achieved", AgLink.getMaxPlcsPerDevice()));

		m_address.put(plcNr, address);
	}
}
