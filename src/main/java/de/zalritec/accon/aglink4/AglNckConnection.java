package de.zalritec.accon.aglink4;

import java.util.List;

/**
 * Represents a connection over AGLink for NCK devices.
 */
public class AglNckConnection extends AglConnection {

	/**
	 * Creates a new AGLink connection based on the used hardware interface
	 * ("Namenlose Verbindung fuer Parametrierung"). The PCU must be connected via a
	 * suitable interface.
	 * 
	 * For PCU, the parameter is always set to 0.
	 * 
	 * @param plcOrBusNr Index of the local interface for PCU - for devices always 0
	 * @param deviceNr   Index of the device - for PCU always 0
	 */
	public AglNckConnection(int plcOrBusNr, int deviceNr) {
		// Rack and slot are 0; timeout and adapter init are left to the four-argument base
		// constructor.
		super(plcOrBusNr, deviceNr,0,0);
	}

	/**
	 * Connects to an CNC control device of the NCU type.
	 * 
	 * @param plcOrBusNr The index of the connectrion or bus device
	 * @param deviceNr  The index of the device
	 * @param rackNr  The rack number of the device
	 * @param slotNr     The slot number of the device
	 */
	public AglNckConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr) {
		// Uses DEFAULT_TIMEOUT, with auto adapter init on.
		super(plcOrBusNr, deviceNr, rackNr, slotNr, DEFAULT_TIMEOUT, true);
	}

	/**
	 * Connects to an device of the NCU type.
	 * 
	 * @param plcOrBusNr The index of the connectrion or bus device
	 * @param deviceNr  The index of the device
	 * @param rackNr  The rack number of the device
	 * @param slotNr     The slot number of the device
	 * @param timeoutInMilliSeconds The timeout in milliseconds
	 */
	public AglNckConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr, int timeoutInMilliSeconds) {
		super(plcOrBusNr, deviceNr, rackNr, slotNr, timeoutInMilliSeconds, true);
	}

	/**
	 * Connects to an device of the NCU type.
	 * 
	 * @param plcOrBusNr The index of the connectrion or bus device
	 * @param deviceNr  The index of the device
	 * @param rackNr  The rack number of the device
	 * @param slotNr     The slot number of the device
	 * @param timeoutInMilliSeconds The timeout in milliseconds
	 * @param autoAdapterInit If true, the adapter is initialized automatically.
	 */
	public AglNckConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr, int timeoutInMilliSeconds, boolean autoAdapterInit) {
		super(plcOrBusNr, deviceNr, rackNr, slotNr, timeoutInMilliSeconds, autoAdapterInit);
	}

	/**
	 * Returns true if a connection to the device exists.
	 */
	public boolean isConnected() {
		// This and the methods below up to readOpStateEx only delegate to the base class.
		return super.isConnected();
	}

	/**
	 * Returns the index of the device in the network.
	 */
	public int getDeviceNr() {
		return super.getDeviceNr();
	}

	/**
	 * Returns the index of the local interface
	 */
	public int getPlcOrBusNr() {
		return super.getPlcOrBusNr();
	}

	/**
	 * Returns the rack number.
	 */
	public int getRackNr() {
		return super.getRackNr();
	}

	/**
	 * Returns the slot number.
	 */
	public int getSlotNr() {
		return super.getSlotNr();
	}

	/**
	 * Returns the connection timeout in ms
	 */
	public int getTimeOutInMilliSeconds() {
		return super.getTimeOutInMilliSeconds();
	}

	/**
	 * Returns true if the adapter is initialized automatically.
	 */
	public boolean usesAutoAdapterInit() {
		return super.usesAutoAdapterInit();
	}

	/**
	 * The index of the connection
	 */
	public int getConnNr() {
		return super.getConnNr();
	}

	/**
	 * Opens the connection.
	 */
	public void connect() {
		super.connect();
	}

	/**
	 * Closes the connection.
	 */
	public void disConnect() {
		super.disConnect();
	}

	/**
	 * Returns the MLFB NO (ordering code) of the PLC station.
	 */
	public String readMLFBNr() {
		return super.readMLFBNr();
	}

	/**
	 * Reads out the max. length of a telegram
	 */
	public int readMaxPacketSize() {
		return super.readMaxPacketSize();
	}

	/**
	 * Reads the protection level of the CNC control
	 */
	public AglProtLevel readProtLevel() {
		return super.readProtLevel();
	}

	/**
	 * Reads the operating status of the NCK connection
	 * 
	 * @return The operating status depends on the type control
	 */
	public AglOpState readOpState() {
		return super.readOpState();
	}

	/**
	 * Reads the operating status of the NCU connection
	 * 
	 * @return The extended operating status
	 */
	public AglOpStateEx readOpStateEx() {
		return super.readOpStateEx();
	}

	/**
	 * Performs advanced read of several data
	 * 
	 * @param data The buffer of the read values
	 * @return True in case of success
	 */
	@Deprecated
	public boolean nckReadMixEx(AglNckDataRW data) {
		// Each NCK call checks the connection first, naming itself for the error, then passes this
		// connection's number and timeout.
		checkIfConnected("nckReadMixEx");
		return FunctionsNckReadWriteMix.readMixEx(data, m_connNr, m_timeout);
	}

	/**
	 * Performs advanced read of several data
	 * 
	 * @param data List of values/data to be read
	 * @return True in case of success
	 */
	@Deprecated
	public boolean nckReadMixEx(List<AglNckDataRW> data) {
		checkIfConnected("nckReadMixEx");
		return FunctionsNckReadWriteMix.readMixEx(data, m_connNr, m_timeout);
	}

	/**
	 * Performs advanced write of several data
	 * 
	 * @param data Data set of the data to be written
	 * @return True for success
	 */
	@Deprecated
	public boolean nckWriteMixEx(AglNckDataRW data) {
		checkIfConnected("nckWriteMixEx");
		return FunctionsNckReadWriteMix.writeMixEx(data, m_connNr, m_timeout);
	}

	/**
	 * Performs advanced write of several data
	 * 
	 * @param data List of data to be written
	 * @return True for success
	 */
	@Deprecated
	public boolean nckWriteMixEx(List<AglNckDataRW> data) {
		checkIfConnected("nckWriteMixEx");
		return FunctionsNckReadWriteMix.writeMixEx(data, m_connNr, m_timeout);
	}

	/**
	 * Performs check of variable sizes in NC.
	 * 
	 * @param data List of data
	 * @return True for success
	 */
	public boolean nckCheckVarSize(List<AglNckDataRW> data) {
		checkIfConnected("nckCheckVarSize");
		return FunctionsNckReadWriteMix.checkVarSize(data, m_connNr, m_timeout);
	}

	/**
	 * Copies an arbitrary NC file path to a newly allocated buffer
	 * 
	 * @param path Path of the file in the NC
	 * @return Buffer with the requested file content
	 */
	public AglNckNativeByteBuffer copyFromNCAlloc(String path) {
		checkIfConnected("copyFromNCAlloc");
		// Returns the buffer from the call as is; no size or null check is made here.
		return FunctionsNck.copyFromNCAlloc(path, m_connNr, m_timeout);
	}

	/**
	 * Copies an arbitrary NC file on the NC to a file in a local file system on the
	 * PC.
	 * 
	 * @param srcPath Path of the file in the NC
	 * @param dstPath Path to the local file on the PC
	 */
	public void copyFileFromNC(String srcPath, String dstPath) {
		checkIfConnected("copyFileFromNC");
		FunctionsNckFileFunctions.CopyFileFromNC(m_connNr, srcPath, dstPath, m_timeout);
	}

	/**
	 * Copies an arbitrary file in the local file system on the PC to a file in the
	 * NC
	 * 
	 * @param srcPath Path of the file on the PC
	 * @param dstPath Path to the file in the NC
	 */
	public void copyFileToNC(String srcPath, String dstPath) {
		// The name given to the check is "NckCopyFileToNC", not this method's name.
		checkIfConnected("NckCopyFileToNC");
		FunctionsNckFileFunctions.CopyFileToNC(m_connNr, srcPath, dstPath, m_timeout);
	}

	/**
	 * Executes the peripheral device interface (PI) service "_FDELE".
	 * 
	 * @param programName File name
	 */
	public void piFDELE(String programName) {
		checkIfConnected("piFDELE");
		FunctionsNckPiServices.AGLNckPIFDELE(m_connNr, programName, m_timeout);
	}

	/**
	 * Executes the peripheral device interface (PI) service "_MMCSEM"
	 * 
	 * @param channelIndex Channel index
	 * @param semaphore    Semaphore
	 * @param lock         Lock
	 */
	public void piMMCSEM(int channelIndex, AglNckMMCSEM semaphore, int lock) {
		checkIfConnected("piMMCSEM");
		FunctionsNckPiServices.AGLNckPIMMCSEM(m_connNr, channelIndex, semaphore, lock, m_timeout);
	}

	/**
	 * Executes the peripheral device interface (PI) service "_TMCRTC"
	 * 
	 * @param channelIndex Channel index
	 * @param filename     File name
	 * @param lineStart    Start line
	 * @param lineEnd      Last line
	 * @param modus        Mode
	 */
	public void piTMCRTC(int channelIndex, String filename, int lineStart, int lineEnd, int modus) {
		checkIfConnected("piTMCRTC");
		FunctionsNckPiServices.AGLNckPITMCRTC(m_connNr, channelIndex, filename, lineStart, lineEnd, modus, m_timeout);
	}

	/**
	 * Executes the peripheral device interface (PI) service "DELETO".
	 * 
	 * @param channelIndex Channel index
	 * @param tBufID       Buffer ID
	 */
	public void piDELETO(int channelIndex, int tBufID) {
		checkIfConnected("piDELETO");
		FunctionsNckPiServices.AGLNckPIDELETO(m_connNr, channelIndex, tBufID, m_timeout);
	}

	/**
	 * Executes the peripheral interface service "_CRCEDN"
	 * 
	 * @param channelIndex     Channel index
	 * @param bufferId         Buffer ID
	 * @param deleteProtection Buffer cannot be deleted by the NC program
	 */
	public void piCRCEDN(int channelIndex, int bufferId, int deleteProtection) {
		checkIfConnected("piCRCEDN");
		FunctionsNckPiServices.AGLNckPICRCEDN(m_connNr, channelIndex, bufferId, deleteProtection, m_timeout);
	}

	/**
	 * Executes the peripheral device interface (PI) service "DELECE".
	 * 
	 * @param channelIndex Channel index
	 * @param bufferId     Buffer ID of the buffer to be deleted
	 * @param force        Force closeout
	 */
	public void piDELECE(int channelIndex, int bufferId, int force) {
		checkIfConnected("piDELECE");
		FunctionsNckPiServices.AGLNckPIDELECE(m_connNr, channelIndex, bufferId, force, m_timeout);
	}

	/**
	 * Executes the peripheral interface service "_SELECT".
	 * 
	 * @param channelIndex Channel index
	 * @param programName  Name of the NC program to be executed
	 */
	public void piSELECT(int channelIndex, String programName) {
		checkIfConnected("piSELECT");
		FunctionsNckPiServices.AGLNckPISELECT(m_connNr, channelIndex, programName, m_timeout);
	}

	/**
	 * Executes the peripheral interface service "_TMMVTL".
	 * 
	 * @param channelIndex Channel index
	 * @param axisType     Axis type
	 * @param ordinate     Ordinate value
	 * @param syncAction   Type of the synchronous action
	 * @param axisIndex    Index of the axis
	 * @param feedIndex    Feed index
	 */
	public void piTMMVTL(int channelIndex, int axisType, int ordinate, int syncAction, int axisIndex, int feedIndex) {
		checkIfConnected("piTMMVTL");
		FunctionsNckPiServices.AGLNckPITMMVTL(m_connNr, channelIndex, axisType, ordinate, syncAction, axisIndex, feedIndex, m_timeout);
	}

	/**
	 * Loads symbolic information of GUDs into memory.
	 * 
	 * @return Handle
	 */
	public AglNckNodeHandle nck_symbolic_LoadGUD() {
		checkIfConnected("nck_symbolic_LoadGUD");
		// No timeout is passed to this call, unlike the other NCK calls here.
		return FunctionsNckSymbolic.AGL_NCK_Symbolic_LoadGUD(m_connNr);
	}

	/**
	 * Initializes data structure for optimized read of several values. The function
	 * checks the validity of the variables and calculated addresses for reading in
	 * the NC program. The calculated addresses are stored in an optimized form.
	 * 
	 * @param reads The variables to be read
	 * @return Handle to the optimized variables
	 */
	public long nck_initOptReadMixEx(List<AglNckDataRW> reads) {
		checkIfConnected("nck_initOptReadMixEx");
		// The returned handle is used by nck_readOptReadMixEx and freed with nck_endOptReadMixEx.
		return FunctionsNckReadWriteMixOpt.AGL_NCK_InitReadOptReadMixEx(reads, m_connNr, m_timeout);
	}

	/**
	 * Reads optimized of several values.
	 * 
	 * @param handle Optimization handle
	 * @param reads  The read data
	 * @return True in case of Success
	 */
	public boolean nck_readOptReadMixEx(long handle, List<AglNckDataRW> reads) {
		checkIfConnected("nck_readOptReadMixEx");
		// handle comes from nck_initOptReadMixEx; reads is passed on together with it.
		return FunctionsNckReadWriteMixOpt.AGL_NCK_ReadOptReadMixEx(handle, reads, m_connNr, m_timeout);
	}

	/**
	 * Frees the resources allocated for optimization.
	 * 
	 * @param handle Handle for optimized access
	 */
	public static void nck_endOptReadMixEx(long handle) {
		// Static, with no connection check; only the handle is passed on.
		FunctionsNckReadWriteMixOpt.AGL_NCK_EndOptReadMixEx(handle);
	}

	/**
	 * Initializes data structure for optimized write of several values. The
	 * function checks the validity of the variables and calculated addresses for
	 * reading in the NC program. The calculated addresses are stored in an
	 * optimized form.
	 * 
	 * @param writes The variables to be written
	 * @return Handle to the optimized variables
	 */
	public long nck_initOptWriteMixEx(List<AglNckDataRW> writes) {
		checkIfConnected("nck_initOptWriteMixEx");
		// The returned handle is used by nck_writeOptWriteMixEx and freed with
		// nck_endOptWriteMixEx.
		return FunctionsNckReadWriteMixOpt.AGL_NCK_InitWriteOptReadMixEx(writes, m_connNr, m_timeout);
	}

	/**
	 * Writes optimized of several values.
	 * 
	 * @param handle Optimization handle
	 * @param writes The read data
	 * @return True in case of success
	 */
	public boolean nck_writeOptWriteMixEx(long handle, List<AglNckDataRW> writes) {
		checkIfConnected("nck_writeOptWriteMixEx");
		// handle comes from nck_initOptWriteMixEx.
		return FunctionsNckReadWriteMixOpt.AGL_NCK_WriteOptWriteMixEx(handle, writes, m_connNr, m_timeout);
	}

	/**
	 * Frees the resources allocated for optimization.
	 * 
	 * @param handle Handle for optimized access
	 */
	public static void nck_endOptWriteMixEx(long handle) {
		// Static, with no connection check; only the handle is passed on.
		FunctionsNckReadWriteMixOpt.AGL_NCK_EndOptWriteMixEx(handle);
	}
}
