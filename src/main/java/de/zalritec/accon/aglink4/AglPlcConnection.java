package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;

/**
 * <p>Represents a connection class used to transfer commands.</p>
 * <br/>
 * <p>Additional functions beside the base connection class.</p>
 */
public class AglPlcConnection extends AglConnection {
    /**
    * Create an instance of AglPlcConnection.
    * @param deviceNr Device number defined during device registration
    * @param plcOrBusNr Plc/Bus number defined during device registration
    */
    public AglPlcConnection(int deviceNr, int plcOrBusNr) {
        // Passes rack and slot 0 and leaves timeout and auto adapter init to the
        // four-argument constructor of the base class.
        super(deviceNr, plcOrBusNr, 0, 0);
    }

    /**
    * Create an instance of AglPlcConnection with a timeout of 1 ms and auto adapter init enabled.
    *
     * @param deviceNr Device number defined during device registration
     * @param plcOrBusNr Plc/Bus number defined during device registration
     * @param rackNr Rack number
     * @param slotNr Slot number
     */
    public AglPlcConnection(int deviceNr, int plcOrBusNr, int rackNr, int slotNr) {
        super(deviceNr, plcOrBusNr, rackNr, slotNr, DEFAULT_TIMEOUT, true);
    }

    /**
     * Create an instance of AglPlcConnection with manual set of {@code timeoutInMilliSeconds}
     * and auto adapter init enabled.
     *
     * @param deviceNr Device number defined during device registration
     * @param plcOrBusNr Plc/Bus number defined during device registration
     * @param rackNr Rack number
     * @param slotNr Slot number
     * @param timeoutInMilliSeconds The timeout in milliseconds.
     */
    public AglPlcConnection(int deviceNr, int plcOrBusNr, int rackNr, int slotNr, int timeoutInMilliSeconds) {
        super(deviceNr, plcOrBusNr, rackNr, slotNr, timeoutInMilliSeconds, true);
    }

    /**
     * Create an instance of AglPlcConnection with manual set of each parameter
     *
     * If you set {@code usingADP} to false, you need to set the connection parameters manually
     *
     * @param deviceNr Identification number of the device
     * @param plcOrBusNr Plc/PROFIBUS number
     * @param rackNr Number of the rack
     * @param slotNr Slot number
     * @param timeoutInMilliSeconds The timeout in milliseconds.
     * @param usingADP Enables auto adapter init.
     */
    public AglPlcConnection(int deviceNr, int plcOrBusNr, int rackNr, int slotNr, int timeoutInMilliSeconds, boolean usingADP) {
        super(deviceNr, plcOrBusNr, rackNr, slotNr, timeoutInMilliSeconds, usingADP);
    }

    /**
     * Read if there is a valid connection to a PLC
     * <p>
     * Returns {@code true} if there is a connection to a PLC <p>
     * @see #connect()
     */
    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public int getDeviceNr() {
        return super.getDeviceNr();
    }

    @Override
    public int getPlcOrBusNr() {
        return super.getPlcOrBusNr();
    }

    @Override
    public int getRackNr() {
        return super.getRackNr();
    }

    @Override
    public int getSlotNr() {
        return super.getSlotNr();
    }

    @Override
    public int getTimeOutInMilliSeconds() {
        return super.getTimeOutInMilliSeconds();
    }

    @Override
    public boolean usesAutoAdapterInit() {
        return super.usesAutoAdapterInit();
    }

    @Override
    public int getConnNr() {
        return super.getConnNr();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disConnect() {
        super.disConnect();
    }

     @Override
    public boolean isPasswordReq() {
        return super.isPasswordReq();
    }

     @Override
    public void setPassword(String password) {
        super.setPassword(password);
    }

     @Override
    public void unSetPassword() {
        super.unSetPassword();
    }

    /**
     * Like the other PLC queries here, checks the connection first so a closed connection fails by
     * name before any request is built; the configured timeout is passed on every call.
     */
    public AglPlcInfo readPlcInfo() {
        checkIfConnected("readPlcInfo");
        return FunctionsPlcInfos.readPlcInfo(m_connNr, m_timeout);
    }

    /**
     * Read the Program cycle time
     * @return Short description of cycle time
     * @see #getPlcClock()
     * @see #setPlcClock(AglDateAndTime)
     * @see #syncPlcClock()
     */
    public AglCycleTime readCycleTime() {
        checkIfConnected("readCycleTime");
        return FunctionsPlcInfos.readCycleTime(m_connNr, m_timeout);
    }

    /**
     * Reads the PLC clock
     * @see #setPlcClock(AglDateAndTime)
     * @return The time read from PLC as AglDateAndTime
     */
    public AglDateAndTime getPlcClock() {
        checkIfConnected("getPlcClock");
        return FunctionsPlcInfos.getPlcClock(m_connNr, m_timeout);
    }

    /**
     * Sets PLC clock
     * @param DateTime The date to set as AglDateAndTime
     */
    public void setPlcClock(AglDateAndTime DateTime) {
        checkIfConnected("setPlcClock");
        FunctionsPlcInfos.setPlcClock(DateTime, m_connNr, m_timeout);
    }

    @Override
    public int readMaxPacketSize() {
        return super.readMaxPacketSize();
    }

    @Override
    public AglProtLevel readProtLevel() {
        return super.readProtLevel();
    }

    public AglS7LedState[] readS7LEDs() {
        checkIfConnected("readS7LEDs");
        return FunctionsPlcInfos.readS7LEDs(m_connNr, m_timeout);
    }

    public AglS7Ident readS7Ident() {
        checkIfConnected("readS7Ident");
        return FunctionsPlcInfos.readS7Ident(m_connNr, m_timeout);
    }

    public int readDiagBufferEntrys() {
        checkIfConnected("readDiagBufferEntrys");
        return FunctionsPlcInfos.readDiagBufferEntryCount(m_connNr, m_timeout);
    }

    public List<String> readDiagBuffer() {
        checkIfConnected("readDiagBuffer");
        // Entry index 0 is passed for the overload without an index.
        return FunctionsPlcInfos.readDiagBuffer(0, m_connNr, m_timeout);
    }

    public List<String> readDiagBuffer(int entryIndex) {
        checkIfConnected("readDiagBuffer");
        return FunctionsPlcInfos.readDiagBuffer(entryIndex, m_connNr, m_timeout);
    }

    /**
     * Reads information specific to the CPU.
     * @return AglExModulInfos
     */
    public AglExModulInfos getExtModuleInfo() {
        checkIfConnected("getExtModuleInfo");
        return FunctionsPlcInfos.getExtModuleInfo(m_connNr, m_timeout);
    }

    public int readDBCount() {
        checkIfConnected("readDBCount");
        return FunctionsDBInfos.readDBCount(m_connNr, m_timeout);
    }

    public int readDBLen(int blockNr) {
        checkIfConnected("readDBLen");
        return FunctionsDBInfos.readDBLength(blockNr, m_connNr, m_timeout);
    }

    /**
     * Reports an overview over the different blocks of the CPU as a structured object.
     * @return object of {@link AglBlockCounts}
     */
    public AglBlockCounts readAllBlockCount() {
        checkIfConnected("readAllBlockCount");
        return FunctionsDBInfos.readAllBlockCount(m_connNr, m_timeout);
    }

    public int readBlockCount(AglBlockType blockType) {
        checkIfConnected("readBlockCount");
        return FunctionsDBInfos.readBlockCount(blockType, m_connNr, m_timeout);
    }

    public int readBlockLen(AglBlockType blockType, int blockNr) {
        checkIfConnected("readBlockLen");
        return FunctionsDBInfos.readBlockLength(blockType, blockNr, m_connNr, m_timeout);
    }

    public List<Integer> readDBList() {
        checkIfConnected("readDBList");
        return FunctionsDBInfos.readDBList(m_connNr, m_timeout);
    }

    public void plcStart() {
        checkIfConnected("plcStart");
        FunctionsPlcControl.plcStart(m_connNr, m_timeout);
    }

    public void plcStop() {
        checkIfConnected("plcStop");
        FunctionsPlcControl.plcStop(m_connNr, m_timeout);
    }

    public void plcResume() {
        checkIfConnected("plcResume");
        FunctionsPlcControl.plcResume(m_connNr, m_timeout);
    }

    public void plcColdStart() {
        checkIfConnected("plcColdStart");
        FunctionsPlcControl.plcColdStart(m_connNr, m_timeout);
    }

    @Override
    public AglOpState readOpState() {
        return super.readOpState();
    }

    @Override
    public AglOpStateEx readOpStateEx() {
        return super.readOpStateEx();
    }

    public Set<AglPlcStartOptions> getPlcStartOptions() {
        checkIfConnected("getPlcStartOptions");
        return FunctionsPlcInfos.getPlcStartOptions(m_connNr, m_timeout);
    }

    /**
     * Return the MLFBNr from the PLC in the short format.
     * @return string of MLFBNr
     */
    @Override
    public String readMLFBNr() {
        return super.readMLFBNr();
    }

    /**
     * Return the MLFBNr from the PLC in long format
     * @return the long MLFBNr.
     */
    public AglMLFBNrEx readMLFBNrEx() {
        checkIfConnected("readMLFBNrEx");
        return FunctionsPlcInfos.getMlfbNrEx(m_connNr, m_timeout);
    }

    public void readDataBytes(int dbNr, int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readDataBytes");
        FunctionsReadWriteBytes.readDataBytes(dbNr, startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeDataBytes(int dbNr, int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writeDataBytes");
        FunctionsReadWriteBytes.writeDataBytes(dbNr, startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readSFlagBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readSFlagBytes");
        FunctionsReadWriteBytes.readSFlagBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeSFlagBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writeSFlagBytes");
        FunctionsReadWriteBytes.writeSFlagBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readInBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readInBytes");
        FunctionsReadWriteBytes.readInBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    /**
     * Passes the value of a byte range from the module inputs to the destination buffer.
     *
     * Unlike {@link #readInBytes(int, AglByteBuffer)}, the module inputs are read directly
     * instead of from the process image of the inputs.
     * The added P designates an immediate read operation on the process inputs
     *
     * @param startAdr start address of Input area
     * @param dataBuffer transfer-to buffer and info
     */
    public void readPInBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readPInBytes");
        FunctionsReadWriteBytes.readPInBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeInBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writeInBytes");
        FunctionsReadWriteBytes.writeInBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readOutBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readOutBytes");
        FunctionsReadWriteBytes.readOutBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeOutBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writeOutBytes");
        FunctionsReadWriteBytes.writeOutBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writePOutBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writePOutBytes");
        FunctionsReadWriteBytes.writePOutBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readFlagBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("readFlagBytes");
        FunctionsReadWriteBytes.readFlagBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeFlagBytes(int startAdr, AglByteBuffer dataBuffer) {
        checkIfConnected("writeFlagBytes");
        FunctionsReadWriteBytes.writeFlagBytes(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readCounterWords(int startAdr, AglWordBuffer dataBuffer) {
        checkIfConnected("readCounterWords");
        FunctionsReadWriteBytes.readCounterWords(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeCounterWords(int startAdr, AglWordBuffer dataBuffer) {
        checkIfConnected("writeCounterWords");
        FunctionsReadWriteBytes.writeCounterWords(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void readTimerWords(int startAdr, AglWordBuffer dataBuffer) {
        checkIfConnected("readTimerWords");
        FunctionsReadWriteBytes.readTimerWords(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public void writeTimerWords(int startAdr, AglWordBuffer dataBuffer) {
        checkIfConnected("writeTimerWords");
        FunctionsReadWriteBytes.writeTimerWords(startAdr, dataBuffer, m_connNr, m_timeout);
    }

    public boolean readMixEx(List<AglDataRw> dataRws) {
        checkIfConnected("readMixEx");
        return FunctionsReadWriteMix.readMixEx(dataRws, m_connNr, m_timeout);
    }

    public boolean readMixEx(AglDataRw dataRw) {
        checkIfConnected("readMixEx");
        return FunctionsReadWriteMix.readMixEx(dataRw, m_connNr, m_timeout);
    }

    public boolean writeMixEx(List<AglDataRw> dataRws) {
        checkIfConnected("writeMixEx");
        return FunctionsReadWriteMix.writeMixEx(dataRws, m_connNr, m_timeout);
    }

    public boolean writeMixEx(AglDataRw dataRws) {
        checkIfConnected("writeMixEx");
        return FunctionsReadWriteMix.writeMixEx(dataRws, m_connNr, m_timeout);
    }

    /**
     * Executes a combined read of symbols (TIA only).
     * @note Symbols on PLC has to be loaded before using
     *
     * @param msgInfo list of symbolic read entries
     * @param debugFlag Debug flag
     * @return {@code true} if successful, {@code false} otherwise
     */
    @Deprecated
    public boolean symbolic_ReadMixEx(List<AglSymbolicRW> msgInfo, int debugFlag) {
        // Reads and writes share one entry point; the last argument true selects reading. Unlike
        // most methods here this does not check the connection first, and no timeout is passed.
        return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, msgInfo, debugFlag, true);
    }

    /**
     * Executes a combined read of symbols (TIA only); errors come back as the returned code, the
     * PLC's extra code in {@code error}.
     */
    public AglErrorCodes symbolic_ReadMixEx(List<AglSymbolicRW> symbols, AglSError error, int readCount) {
        return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, error, readCount, true);
    }

    /**
     * Reads the open Msgs (TIA only). Returns the count of Msgs and fills the list of open Msgs.
     *
     * @note Symbols on PLC has to be loaded before using
     *
     * @param msgInfo List of AglS7AlarmTia
     * @return the count of Msgs
     */
    public int symbolic_ReadOpenMsg(List<AglS7AlarmTia> msgInfo) {
        // No connection check is made here; failures come only from the call below.
        return FunctionsTIAAlarme.symbolic_ReadOpenMsg(m_connNr, msgInfo, m_timeout);
    }

    /**
     * Reads up to {@code alarmMessageCount} open Msgs (TIA only) into {@code alarmMessages}.
     * @return the count of Msgs
     */
    public int symbolic_ReadOpenMsgEx(List<AglS7AlarmTiaEx> alarmMessages, int alarmMessageCount) {
        return FunctionsTIAAlarmeEx.symbolic_ReadOpenMsgEx(m_connNr, alarmMessages, alarmMessageCount, m_timeout);
    }

     /**
     * Acknowledges an open Msg (TIA only).
     * @note Symbols on PLC has to be loaded before using
     *
     * @param msgId Id of the Msg from {@link #symbolic_ReadOpenMsg(List)}
     */
    public void symbolic_AckMsg(long msgId) {
        // No connection check is made here; the id is passed through unchanged.
        FunctionsTIAAlarme.symbolic_AckMsg(m_connNr, msgId, m_timeout);
    }

    /**
     * Returns the current protection level of the CPU
     * @note Symbols on PLC has to be loaded before using
     * @return {@link AglTiaProtectionLevel}
     */
    public AglTiaProtectionLevel symbolic_GetCurrentProtectionLevel() {
        return FunctionsTIA.symbolic_GetCurrentProtectionLevel(m_connNr, m_timeout);
    }

    /**
     * Executes a combined write of symbols (TIA only).
     * @note Symbols on PLC has to be loaded before using
     *
     * @param msgInfo list of symbolic write entries
     * @param debugFlag Debug flag
     * @return {@code true} if successful, {@code false} otherwise
     */
    @Deprecated
    public boolean symbolic_WriteMixEx(List<AglSymbolicRW> msgInfo, int debugFlag) {
        // Same entry point as the symbolic read, with false selecting writing.
        return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, msgInfo, debugFlag, false);
    }

    /**
     * Executes a combined write of symbols (TIA only); errors come back as the returned code, the
     * PLC's extra code in {@code error}.
     */
    public AglErrorCodes symbolic_WriteMixEx(List<AglSymbolicRW> symbols, AglSError error, int writeCount) {
        return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, error, writeCount, false);
    }

    /**
     * <p>Load the symbols and DB info for accessing the CPU via TIA functions over symbol.</p>
     *
     * @return returns the symbols id
     */
    public long symbolic_LoadAGLinkSymbolsFromPLC() {
        checkIfConnected("symbolic_LoadAGLinkSymbolsFromPLC");
        // The native call writes the symbols id into this buffer, so it must be a direct buffer of
        // 8 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(8);
        // Set to little-endian so getLong below reads the id in the byte order the native side
        // wrote it.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int errorCode = JniMethods.AGLSymbolicLoadAGLinkSymbolsFromPLC(m_connNr, buffer);
        // Any non-zero code is an error and is thrown with the method name; the buffer is only
        // read on success.
        if(errorCode != 0) {
            throw new AglIOException("symbolic_LoadAGLinkSymbolsFromPLC", errorCode);
        }
        // Reads from position 0, since the buffer position was never moved after allocation.
        return buffer.getLong();
    }

    /**
     * <p>Load the symbols and DB info for accessing the CPU via TIA functions over symbol.
     * <br/>
     * The id of the already loaded symbols is passed along with the request.
     * </p>
     *
     * @param id id of the symbols which has been loaded from PLC or file.
     * @return the id of the symbols
     */
    public long symbolic_LoadAGLinkSymbolsFromPLCEx(long id) {
        checkIfConnected("symbolic_LoadAGLinkSymbolsFromPLCEx");
        // Same 8-byte little-endian result buffer as the variant without an id.
        ByteBuffer buffer = ByteBuffer.allocateDirect(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int errorCode = JniMethods.AGLSymbolicLoadAGLinkSymbolsFromPLCEx(m_connNr, buffer, id);
        if(errorCode != 0) {
            throw new AglIOException("symbolic_LoadAGLinkSymbolsFromPLCEx", errorCode);
        }
        return buffer.getLong();
    }

    /**
     * Sets the PLC clock from the local computer time
     * @see #readCycleTime()
     * @see #getPlcClock()
     * @see #setPlcClock(AglDateAndTime)
     */
    public void syncPlcClock() {
        checkIfConnected("syncPlcClock");
        FunctionsPlcInfos.syncPlcClock(m_connNr, m_timeout);
    }

    public int readSzl(int szlID, int szlIndex, AglByteBuffer szlData) {
        checkIfConnected("readSzl");
        return FunctionsPlcInfos.readSzl(szlID, szlIndex, szlData, m_connNr, m_timeout);
    }

    /**
     * Reads the list of blocks available by PLC
     * @param blockType typ of block
     * @return the block list
     */
    public short[] readBlockList(AglBlockType blockType) {
        checkIfConnected("readBlockList");
        return FunctionsDBInfos.readBlockList(blockType, m_connNr, m_timeout);
    }

    public void bSendEx(AglWsaBuf bSendInfo, int senderId) {
        // Defaults flags to 1.
        bSendEx(bSendInfo, senderId, 1);
    }

    public void bSendEx(AglWsaBuf bSendInfo, int senderId, int flags) {
        // The name passed to the connection check is "bSend", not the method name.
        checkIfConnected("bSend");
        FunctionsBSendBReceive.BSendEx(bSendInfo, m_connNr, senderId, flags);
    }

    public int bReceiveEx(AglWsaBuf receiveInfo) {
        // Defaults flags to 1, as in bSendEx.
        return bReceiveEx(receiveInfo, 1);
    }

    public int bReceiveEx(AglWsaBuf receiveInfo, int flags) {
        // The name passed to the connection check is "bReceive", not the method name.
        checkIfConnected("bReceive");
        return FunctionsBSendBReceive.BReceiveEx(receiveInfo, m_connNr, flags);
    }

    /**
     * <p>Initiate the reception of Msgs</p>
     *
     * @return the resulting state
     * @see #exitAlarmMsg()
     * @see #readOpenMsg(AglMsgType, List)
     * @see #symbolic_ReadOpenMsg(List)
     * @see #symbolic_AckMsg(long)
     * @see #symbolic_GetCurrentProtectionLevel()
     * @see #symbolic_ReadMixEx(List, int)
     */
    public AglOpState initAlarmMsg() {
        checkIfConnected("initAlarmMsg");
        return FunctionsPlcAlarms.initAlarmMsg(m_connNr, m_timeout);
    }

    /**
     * Unregister the previously started Msg reception with {@link AglPlcConnection#initAlarmMsg()}.
     * @see #initAlarmMsg()
     * @see #readOpenMsg(AglMsgType, List)
     * @see #symbolic_ReadOpenMsg(List)
     * @see #symbolic_AckMsg(long)
     * @see #symbolic_GetCurrentProtectionLevel()
     * @see #symbolic_ReadMixEx(List, int)
     * @return the resulting state
     */
    public AglOpState exitAlarmMsg() {
        checkIfConnected("exitAlarmMsg");
        return FunctionsPlcAlarms.exitAlarmMsg(m_connNr, m_timeout);
    }

    /**
     * Reads the open Msgs of the category given by the {@code msgTyp} parameter.
     *
     * Can only be called after a call of {@link AglPlcConnection#initAlarmMsg()}
     * @see #initAlarmMsg()
     * @see #exitAlarmMsg()
     * @see #symbolic_ReadOpenMsg(List)
     * @see #symbolic_AckMsg(long)
     * @see #symbolic_GetCurrentProtectionLevel()
     * @see #symbolic_ReadMixEx(List, int)
     * @param msgTyp Type of Msgs to read
     * @param msgStates List of {@link AglOpenMsgState} to contain the list
     * @return Number of Msgs received
     */
    public int readOpenMsg(AglMsgType msgTyp, List<AglOpenMsgState> msgStates) {
        checkIfConnected("readOpenMsg");
        return FunctionsPlcAlarms.readOpenMsg(m_connNr, msgTyp, msgStates, m_timeout);
    }

    /**
     * Returns the certificate chain of the secure connection; throws if it could not be obtained
     * @return List of all SSL Certs
     */
    public List<AglSSLCertInfo> ssl_GetPlcCommunicationCertificate() {
        // The chain error is stored on the connection, so this throws on each call while it is not
        // success, and makes no request to the PLC.
        if(m_secureConnectionCertificateChainError != AglErrorCodes.AGL40_SUCCESS) {
            throw new AglIOException("ssl_GetPlcCommunicationCertificate", m_secureConnectionCertificateChainError.getValue());
        }
        // Returns the stored list itself; callers see the same instance on each call.
        return m_secureConnectionCertificateChain;
    }
}
