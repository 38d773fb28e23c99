package de.zalritec.accon.aglink4;

import java.util.List;

/**
 * Holds a connection number; -1 means not connected, and every PLC call checks this through
 * checkIfConnected.
 */
public abstract class AglConnection {
	
	/**
	 * Timeouts are in milliseconds and the constructor accepts 1 or more, so 1 is the smallest
	 * legal value.
	 */
	protected static final int DEFAULT_TIMEOUT = 1; //This one is the lowest possible timeout
	
	static {
        // Runs once when the class is loaded, so the native library is in place before any
        // subclass makes a native call.
        AgLink.loadNativeLibrary();
    }
	
	/**
	 * -1 means not connected; isConnected treats any negative number as closed.
	 */
	protected int m_connNr = -1;
	protected int m_deviceNr = 0;
	protected int m_plcNr = 0;
	protected int m_rack = 0;
	protected int m_slot = 0;
	protected boolean m_autoAdapterInit = true;
	protected int m_timeout = DEFAULT_TIMEOUT;
	protected List<AglSSLCertInfo> m_secureConnectionCertificateChain;
	/**
	 * Reset on every connect; it holds the error from fetching the certificate chain after an
	 * untrusted certificate.
	 */
	protected AglErrorCodes m_secureConnectionCertificateChainError = AglErrorCodes.AGL40_SUCCESS;
	
	public boolean isConnected() {
		return m_connNr >= 0;
	}
	
	public int getDeviceNr() {
		return m_deviceNr;
	}
	
	public int getPlcOrBusNr() {
		return m_plcNr;
	}
	
	public int getRackNr() {
		return m_rack;
	}
	
	public int getSlotNr() {
		return m_slot;
	}
	
	public int getTimeOutInMilliSeconds() {
		return m_timeout;
	}
	
	public boolean usesAutoAdapterInit() {
		return m_autoAdapterInit;
	}
	
	public int getConnNr() {
		return m_connNr;
	}
	
	/**
	 * Pendant for AgLink4Open().
	 * <br/>
	 * <br/>
	 * Other from open, this connect() first tests if the connection is already opened.
	 */
	public void connect() {
		// Clears the certificate result of an earlier attempt, so only the latest attempt's chain
		// or error can be read.
		m_secureConnectionCertificateChain = null;
		m_secureConnectionCertificateChainError = AglErrorCodes.AGL40_SUCCESS;
		
		if (m_autoAdapterInit) {
			// With automatic adapter initialization a second connect throws instead of opening a
			// second device.
			if (m_connNr != -1) {
				throw new AglInvalidOperationException("Already connected. To reconnect use disConnect() first.");
			} else {
				autoConnect();
			}
		} else if (m_connNr != -1) {
			throw new AglInvalidOperationException("Already connected. To reconnect use disConnect() first.");
		} else {
			m_connNr = FunctionsConnect.connect(m_deviceNr, m_plcNr, m_rack, m_slot, m_timeout);
		}
	}
	
	/**
	 * Pendant for the native disconnect.
	 * <br/>
	 * <br/>
	 * Other from the corresponding native function just for accon comptibility behavior has been added, that disConnect() returns without an error if there is no connection.
	 */
	public void disConnect() {
		// Calling this twice is allowed; the second call returns without error.
		if (m_connNr == -1) {
			return; //To be accon compatible just return if we are not connected
		}
		
		try {
			if (m_autoAdapterInit) {
				autoDisconnect(ConnState.connected); //TODO: is it bad idea to throw exceptions out here? Cause in finally the following instruction is executed
			} else {
				FunctionsConnect.disConnect(m_connNr, m_timeout);
			}
		} finally {
			// Runs even when the native disconnect throws, so the object is marked disconnected
			// and a later connect is not blocked.
			m_connNr = -1; //Always set no connected, cause even if we run in a error we could be disconnected
		}
	}
	
	public void checkIfConnected(String member) {
		// Only checked when assertions are enabled; member names the calling method in the
		// exception.
		assert member != null && member.length() > 0;
		
		if (m_connNr == -1) {
			throw new AglNotConnectedException(member);
		}
	}
	
	/**
	 * Reads the MLFB number of the corresponding hardware.
	 * 
	 * @return The MLFB from a hardware
	 */
	public String readMLFBNr() {
		checkIfConnected("readMLFBNr");
		return FunctionsPlcInfos.getMlfbNr(m_connNr, m_timeout);
	}
	
	/**
	 * Checks if a password is required for access on the entire station.
	 * <br/>
	 * <br/>
	 * For further informations look at the corresponding Siemens PLC and/or S5 documentation.
	 * 
	 * @return True if password from the function setPassword() is required
	 */
	public boolean isPasswordReq() {
		checkIfConnected("isPasswordReq");
		return FunctionsPlcControl.isPasswordReq(m_connNr, m_timeout);
	}
	
	public void setPassword(String password) {
		checkIfConnected("setPassword");
		FunctionsPlcControl.setPassword(password, m_connNr, m_timeout);
	}
	
	
	/**
	 * Revokes the granted access of the station. ( accon compatible )
	 */
	public void unSetPassword() {
		checkIfConnected("unSetPassword");
		FunctionsPlcControl.unSetPassword(m_connNr, m_timeout);
	}
	
	/**
	 * Reads the maximum packet size which can be send to the station. ( accon compatible )
	 * <br/>
	 * <br/>
	 * This function shouldn't be used to certain the available real PDU size cause of the following statements:
	 * <br/>
	 * - The connection oriented AglIE and the multi-threading system of the PLC could give not real reflect of what is possible when using this wrapper. 
	 * 
	 * @return The maximum packet size which can be send to the station.
	 */
	public int readMaxPacketSize() {
		checkIfConnected("readMaxPacketSize");
		return FunctionsPlcInfos.readMaxPacketSize(m_connNr, m_timeout);
	}
	
	/**
	 * Reads the parameterized access protection from the station.
	 * 
	 * @return The station-dependent access protection
	 */
	public AglProtLevel readProtLevel() {
		checkIfConnected("readProtLevel");
		return FunctionsPlcInfos.readProtLevel(m_connNr, m_timeout);
	}
	
	/**
	 * Determines the status of the CPU-Module
	 * <br/>
	 * <br/>
	 * For further informations look at the corresponding Siemens PLC and/or S5 documentation.
	 * 
	 * @return The station-dependent operation status
	 */
	public AglOpState readOpState() {
		checkIfConnected("readOpState");
		return FunctionsPlcInfos.readOpState(m_connNr, m_timeout);
	}
	
	public AglOpStateEx readOpStateEx() {
		checkIfConnected("readOpStateEx");
		return FunctionsPlcInfos.readOpStateEx(m_connNr, m_timeout);
	}
	
	protected AglConnection(int devNr, int plcOrBusNr) {
		this(devNr, plcOrBusNr, 0, 0);
	}
	
	protected AglConnection(int devNr, int plcOrBusNr, int rack, int slot) {
		this(devNr, plcOrBusNr, rack, slot, DEFAULT_TIMEOUT, true);
	}
	
	protected AglConnection(int devNr, int plcOrBusNr, int rack, int slot, int timeoutInMilliSeconds) {
		this(devNr, plcOrBusNr, rack, slot, timeoutInMilliSeconds, true);
	}
	
	/**
	 * Ranges: devNr from 0 to getMaxDevices()-1, bus number from 0 to 126, rack from 0 to 7, slot
	 * from 0 to 31, timeout 1 ms or more.
	 */
	protected AglConnection(int devNr, int plcOrBusNr, int rack, int slot, int timeoutInMilliSeconds, boolean autoAdapterInitialization) {
		ArgChecker.checkIntRange(devNr, "devNr", 0, AgLink.getMaxDevices() - 1);
		ArgChecker.checkIntRange(plcOrBusNr, "plcOrBusNr", 0, AglConstants.HIGHEST_PLC_NR);
		ArgChecker.checkIntRange(rack, "rack", 0, 7);
		ArgChecker.checkIntRange(slot, "slot", 0, 31);
		ArgChecker.checkIntRange(timeoutInMilliSeconds, "timeoutInMilliSeconds", 1);
		
		m_deviceNr = devNr;
		m_plcNr = plcOrBusNr;
		m_rack = rack;
		m_slot = slot;
		m_timeout = timeoutInMilliSeconds;
		m_autoAdapterInit = autoAdapterInitialization;
	}
	
	/**
	 * Opens the device, dials up, initializes the adapter and connects, in that order; connState
	 * records the last step that worked so a failure undoes only those steps.
	 */
	private void autoConnect() {
		ConnState connState = ConnState.notInit;
		
		try {
			FunctionsConnect.openDevice(m_deviceNr);
			connState = ConnState.devOpened;
			
			FunctionsConnect.dialUp(m_deviceNr, m_timeout);
			connState = ConnState.dialedUp;
			
			FunctionsConnect.initAdapter(m_deviceNr, m_timeout);
			connState = ConnState.initAdapter;
			
			// m_connNr changes only when this last step succeeds; an earlier failure leaves it at
			// -1.
			m_connNr = FunctionsConnect.connect(m_deviceNr, m_plcNr, m_rack, m_slot, m_timeout);
			connState = ConnState.connected;
			
		} catch (AglIOException ex) {
			// An untrusted certificate ends the attempt with an error, so the chain is fetched
			// now, while the device is still open, for the caller to inspect afterwards.
			if (ex.getErrorCode() == AglErrorCodes.AGL40_ERROR_UNTRUSTED_CERTIFICATE) {
				try { //store the returned cert and error to make them available for the calling application cause returning from here out with error we have no information about the cert
					m_secureConnectionCertificateChain = getAndStoreCertificateChain();
				} catch (AglIOException ex2) {
					//the certificate could not be fetched, store the error for later usage
					m_secureConnectionCertificateChainError = ex2.getErrorCode();
				}
			}
			
			// Undoes the steps that worked before rethrowing; a cleanup error is swallowed so the
			// original exception reaches the caller.
			try {
				autoDisconnect(connState);
			} catch (Exception ex3) {
				//Do not ever pass this exception out
			}
				
			throw ex; //pass out the origin exception here
		}
	}
	
	/**
	 * Goes down from the given state and undoes each step in reverse order: disconnect, exit
	 * adapter, hang up, close device. Each step runs even if an earlier one failed.
	 */
	private void autoDisconnect(ConnState connState) {
		AglIOException firstException = null;
		
		ConnState tmpConnState = connState;
		
		if (tmpConnState == ConnState.connected) {
			try {
				FunctionsConnect.disConnect(m_connNr, m_timeout);
			} catch (AglIOException ex) {
				firstException = ex;
			}
			
			// Moving to the next lower state lets the following if-block run, so every lower step
			// is also undone.
			tmpConnState = ConnState.initAdapter;
		}
		
		if (tmpConnState == ConnState.initAdapter) {
			try {
				FunctionsConnect.exitAdapter(m_deviceNr, m_timeout);
			} catch (AglIOException ex) {
				if (firstException == null) {
					firstException = ex;
				}
			}
			
			tmpConnState = ConnState.dialedUp;
		}
		
		if (tmpConnState == ConnState.dialedUp) {
			try {
				FunctionsConnect.hangUp(m_deviceNr, m_timeout);
			} catch (AglIOException ex) {
				if (firstException == null) {
					firstException = ex;
				}
			}
			
			tmpConnState = ConnState.devOpened;
		}
		
		if (tmpConnState == ConnState.devOpened) {
			try {
				FunctionsConnect.closeDevice(m_deviceNr);
			} catch (AglIOException ex) {
				if (firstException == null) {
					firstException = ex;
				}
			}
		} //if we are notInit there is nothing to do
		
		// Only the first failure is thrown, after all steps have been tried; later failures are
		// dropped.
		if (firstException != null) {
			throw firstException;
		}
	}
	
	private List<AglSSLCertInfo> getAndStoreCertificateChain() {
		return FunctionsTiaSecureConnection.ssl_getPlcCommunicationCertificates(m_deviceNr, m_plcNr);
	}
	
	/**
	 * The order matches the order of the steps in autoConnect, from nothing done up to fully
	 * connected.
	 */
	private enum ConnState {
		notInit,
		devOpened,
		dialedUp,
		initAdapter,
		connected
	}
}
