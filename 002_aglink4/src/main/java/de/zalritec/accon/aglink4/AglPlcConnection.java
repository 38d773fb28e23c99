package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;

/**
 * Connection to one PLC addressed by bus, device, rack, slot and connection number. Each PLC
 * operation first calls checkIfConnected, then passes m_connNr and m_timeout to a static helper.
 */
public class AglPlcConnection extends AglConnection
{
	/**
	 * Delegates to a four-argument superclass constructor with rack and slot 0, unlike the other
	 * constructors, which take the six-argument form.
	 */
	public AglPlcConnection(int plcOrBusNr, int deviceNr) {
		super(plcOrBusNr, deviceNr, 0, 0);
	}

	public AglPlcConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr) {
		// Defaults to connection number 1 with automatic adapter initialisation switched on.
		super(plcOrBusNr, deviceNr, rackNr, slotNr, 1, true);
	}

	public AglPlcConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr, int connNr) {
		super(plcOrBusNr, deviceNr, rackNr, slotNr, connNr, true);
	}

	public AglPlcConnection(int plcOrBusNr, int deviceNr, int rackNr, int slotNr, int connNr, boolean usesAutoAdapterInit) {
		super(plcOrBusNr, deviceNr, rackNr, slotNr, connNr, usesAutoAdapterInit);
	}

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
	 * Like every wrapper that calls checkIfConnected, this fails before any request is sent when
	 * there is no connection.
	 */
	public AglPlcInfo readPlcInfo() {
		checkIfConnected("readPlcInfo");
		return FunctionsPlcInfos.readPlcInfo(m_connNr, m_timeout);
	}

	public AglCycleTime readCycleTime() {
		checkIfConnected("readCycleTime");
		return FunctionsPlcInfos.readCycleTime(m_connNr, m_timeout);
	}

	public AglDateAndTime getPlcClock() {
		checkIfConnected("getPlcClock");
		return FunctionsPlcInfos.getPlcClock(m_connNr, m_timeout);
	}

	public void setPlcClock(AglDateAndTime dateAndTime) {
		checkIfConnected("setPlcClock");
		FunctionsPlcInfos.setPlcClock(dateAndTime, m_connNr, m_timeout);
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
		// Entry number 0 is passed when no entry is given; the meaning of 0 is decided by the
		// helper.
		return FunctionsPlcInfos.readDiagBuffer(0, m_connNr, m_timeout);
	}

	public List<String> readDiagBuffer(int entryNr) {
		checkIfConnected("readDiagBuffer");
		return FunctionsPlcInfos.readDiagBuffer(entryNr, m_connNr, m_timeout);
	}

	public AglExModulInfos getExtModuleInfo() {
		checkIfConnected("getExtModuleInfo");
		return FunctionsPlcInfos.getExtModuleInfo(m_connNr, m_timeout);
	}

	public int readDBCount() {
		checkIfConnected("readDBCount");
		return FunctionsDBInfos.readDBCount(m_connNr, m_timeout);
	}

	public int readDBLen(int dbNr) {
		checkIfConnected("readDBLen");
		return FunctionsDBInfos.readDBLength(dbNr, m_connNr, m_timeout);
	}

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

	@Override
	public String readMLFBNr() {
		return super.readMLFBNr();
	}

	public AglMLFBNrEx readMLFBNrEx() {
		checkIfConnected("readMLFBNrEx");
		return FunctionsPlcInfos.getMlfbNrEx(m_connNr, m_timeout);
	}

	public void readDataBytes(int startArea, int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readDataBytes");
		FunctionsReadWriteBytes.readDataBytes(startArea, startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void writeDataBytes(int startArea, int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writeDataBytes");
		FunctionsReadWriteBytes.writeDataBytes(startArea, startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void readSFlagBytes(int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readSFlagBytes");
		FunctionsReadWriteBytes.readSFlagBytes(startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void writeSFlagBytes(int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writeSFlagBytes");
		FunctionsReadWriteBytes.writeSFlagBytes(startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void readInBytes(int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readInBytes");
		FunctionsReadWriteBytes.readInBytes(startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void readPInBytes(int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readPInBytes");
		FunctionsReadWriteBytes.readPInBytes(startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void writeInBytes(int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writeInBytes");
		FunctionsReadWriteBytes.writeInBytes(startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void readOutBytes(int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readOutBytes");
		FunctionsReadWriteBytes.readOutBytes(startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void writeOutBytes(int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writeOutBytes");
		FunctionsReadWriteBytes.writeOutBytes(startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void writePOutBytes(int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writePOutBytes");
		FunctionsReadWriteBytes.writePOutBytes(startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void readFlagBytes(int startAdr, AglByteBuffer readBuffer) {
		checkIfConnected("readFlagBytes");
		FunctionsReadWriteBytes.readFlagBytes(startAdr, readBuffer, m_connNr, m_timeout);
	}

	public void writeFlagBytes(int startAdr, AglByteBuffer writeBuffer) {
		checkIfConnected("writeFlagBytes");
		FunctionsReadWriteBytes.writeFlagBytes(startAdr, writeBuffer, m_connNr, m_timeout);
	}

	public void readCounterWords(int startAdr, AglWordBuffer readWordBuffer) {
		checkIfConnected("readCounterWords");
		FunctionsReadWriteBytes.readCounterWords(startAdr, readWordBuffer, m_connNr, m_timeout);
	}

	public void writeCounterWords(int startAdr, AglWordBuffer writeWordBuffer) {
		checkIfConnected("writeCounterWords");
		FunctionsReadWriteBytes.writeCounterWords(startAdr, writeWordBuffer, m_connNr, m_timeout);
	}

	public void readTimerWords(int startAdr, AglWordBuffer readWordBuffer) {
		checkIfConnected("readTimerWords");
		FunctionsReadWriteBytes.readTimerWords(startAdr, readWordBuffer, m_connNr, m_timeout);
	}

	public void writeTimerWords(int startAdr, AglWordBuffer writeWordBuffer) {
		checkIfConnected("writeTimerWords");
		FunctionsReadWriteBytes.writeTimerWords(startAdr, writeWordBuffer, m_connNr, m_timeout);
	}

	public boolean readMixEx(List<AglDataRw> dataRWList) {
		checkIfConnected("readMixEx");
		return FunctionsReadWriteMix.readMixEx(dataRWList, m_connNr, m_timeout);
	}

	public boolean readMixEx(AglDataRw dataRWList) {
		checkIfConnected("readMixEx");
		return FunctionsReadWriteMix.readMixEx(dataRWList, m_connNr, m_timeout);
	}

	public boolean writeMixEx(List<AglDataRw> dataRWList) {
		checkIfConnected("writeMixEx");
		return FunctionsReadWriteMix.writeMixEx(dataRWList, m_connNr, m_timeout);
	}

	public boolean writeMixEx(AglDataRw dataRWList) {
		checkIfConnected("writeMixEx");
		return FunctionsReadWriteMix.writeMixEx(dataRWList, m_connNr, m_timeout);
	}

	/**
	 * Unlike the other PLC operations, the symbolic calls below do not call checkIfConnected
	 * first, so a closed connection is only noticed by the helper.
	 */
	@Deprecated
	public boolean symbolic_ReadMixEx(List<AglSymbolicRW> symbols, int readCount) {
		// The final argument chooses the direction of the shared helper: true reads, false writes.
		return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, readCount, true);
	}

	/**
	 * Errors are reported through the returned code and the AglSError holder, not through the
	 * boolean return value.
	 */
	public AglErrorCodes symbolic_ReadMixEx(List<AglSymbolicRW> symbols, AglSError error, int readCount)  {
		return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, error, readCount, true);
	}

	public int symbolic_ReadOpenMsg(List<AglS7AlarmTia> alarmMessages) {
		return FunctionsTIAAlarme.symbolic_ReadOpenMsg(m_connNr, alarmMessages, m_timeout);
	}

	public int symbolic_ReadOpenMsgEx(List<AglS7AlarmTiaEx> alarmMessages, int alarmMessageCount) {
		return FunctionsTIAAlarmeEx.symbolic_ReadOpenMsgEx(m_connNr, alarmMessages, alarmMessageCount, m_timeout);
	}

	public void symbolic_AckMsg(long eventID) {
		FunctionsTIAAlarme.symbolic_AckMsg(m_connNr, eventID, m_timeout);
	}

	public AglTiaProtectionLevel symbolic_GetCurrentProtectionLevel() {
		return FunctionsTIA.symbolic_GetCurrentProtectionLevel(m_connNr, m_timeout);
	}

	@Deprecated
	public boolean symbolic_WriteMixEx(List<AglSymbolicRW> symbols, int writeCount) {
		return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, writeCount, false);
	}

	public AglErrorCodes symbolic_WriteMixEx(List<AglSymbolicRW> symbols, AglSError error, int writeCount) {
		return FunctionsTIA.symbolic_ReadWriteMixEx(m_connNr, symbols, error, writeCount, false);
	}

	/**
	 * Loads the symbol table and returns the id of the resulting symbolic context, which the
	 * native call writes into an 8-byte buffer.
	 */
	public long symbolic_LoadAGLinkSymbolsFromPLC() {
		checkIfConnected("symbolic_LoadAGLinkSymbolsFromPLC");
		// Allocated as a direct buffer so that native code can write into it.
		ByteBuffer pSymbolicCtxID = ByteBuffer.allocateDirect(8);
		// The native side writes the id in little-endian byte order; with Java's default
		// big-endian order, getLong would return the bytes reversed.
		pSymbolicCtxID.order(ByteOrder.LITTLE_ENDIAN);
		int result = JniMethods.AGLSymbolicLoadAGLinkSymbolsFromPLC(m_connNr, pSymbolicCtxID);
		// Any result other than 0 counts as failure, and the buffer is never read.
		if (result != 0) {
			throw new AglIOException("symbolic_LoadAGLinkSymbolsFromPLC", result);
		}
		// The relative getLong reads from position 0, which is still where it is because nothing
		// has advanced it.
		return pSymbolicCtxID.getLong();
	}

	/**
	 * Same as the method above, except that a plcHandle is also passed to the native call.
	 */
	public long symbolic_LoadAGLinkSymbolsFromPLCEx(long plcHandle) {
		checkIfConnected("symbolic_LoadAGLinkSymbolsFromPLCEx");
		ByteBuffer pSymbolicCtxID = ByteBuffer.allocateDirect(8);
		pSymbolicCtxID.order(ByteOrder.LITTLE_ENDIAN);
		int result = JniMethods.AGLSymbolicLoadAGLinkSymbolsFromPLCEx(m_connNr, pSymbolicCtxID, plcHandle);
		if (result != 0) {
			throw new AglIOException("symbolic_LoadAGLinkSymbolsFromPLCEx", result);
		}
		return pSymbolicCtxID.getLong();
	}

	public void syncPlcClock() {
		checkIfConnected("syncPlcClock");
		FunctionsPlcInfos.syncPlcClock(m_connNr, m_timeout);
	}

	public int readSzl(int szlID, int szlIndex, AglByteBuffer readBuffer) {
		checkIfConnected("readSzl");
		return FunctionsPlcInfos.readSzl(szlID, szlIndex, readBuffer, m_connNr, m_timeout);
	}

	public short[] readBlockList(AglBlockType blockType) {
		checkIfConnected("readBlockList");
		return FunctionsDBInfos.readBlockList(blockType, m_connNr, m_timeout);
	}

	public void bSendEx(AglWsaBuf transmitBuffer, int sysID) {
		// Uses 0x01 as the default transmit flags.
		bSendEx(transmitBuffer, sysID, 0x01);
	}

	public void bSendEx(AglWsaBuf transmitBuffer, int sysID, int transmitFlags) {
		// The name "bSend" is used for the connection check, not the method name.
		checkIfConnected("bSend");
		FunctionsBSendBReceive.BSendEx(transmitBuffer, m_connNr, sysID, transmitFlags);
	}

	public int bReceiveEx(AglWsaBuf receiveBuffer) {
		// Here 0x01 is passed as the sysID, not as a flag value.
		return bReceiveEx(receiveBuffer, 0x01);
	}

	public int bReceiveEx(AglWsaBuf receiveBuffer, int sysID) {
		checkIfConnected("bReceive");
		return FunctionsBSendBReceive.BReceiveEx(receiveBuffer, m_connNr, sysID);
	}

	public AglOpState initAlarmMsg() {
		checkIfConnected("initAlarmMsg");
		return FunctionsPlcAlarms.initAlarmMsg(m_connNr, m_timeout);
	}

	public AglOpState exitAlarmMsg() {
		checkIfConnected("exitAlarmMsg");
		return FunctionsPlcAlarms.exitAlarmMsg(m_connNr, m_timeout);
	}

	public int readOpenMsg(AglMsgType msgType, List<AglOpenMsgState> msgStates) {
		checkIfConnected("readOpenMsg");
		return FunctionsPlcAlarms.readOpenMsg(m_connNr, msgType, msgStates, m_timeout);
	}


	/**
	 * Returns the certificate chain that was stored when the secure connection was set up. If
	 * building that chain failed, this throws the stored error code rather than returning a
	 * partial list.
	 */
	public List<AglSSLCertInfo> ssl_GetPlcCommunicationCertificate() {
		if (m_secureConnectionCertificateChainError != AglErrorCodes.AGL40_SUCCESS) {
			throw new AglIOException("ssl_GetPlcCommunicationCertificate", m_secureConnectionCertificateChainError.getValue());
		}
		return m_secureConnectionCertificateChain;
	}
}
