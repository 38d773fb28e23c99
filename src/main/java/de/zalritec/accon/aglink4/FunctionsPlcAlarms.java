/*
 * Wraps the native alarm-message calls: two calls open and close alarm-message handling on a
 * device and return the resulting operating state, and readOpenMsg reads open messages into a
 * caller-supplied list of AglOpenMsgState objects. Each method allocates the buffers or parallel
 * arrays the native side writes into, throws AglIOException with the operation name when the
 * native call returns non-zero, and otherwise decodes those outputs into Java values.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

class FunctionsPlcAlarms {

	static {
		// Runs once when the class is first used, so the native library is loaded before any
		// JniMethods call below.
		AgLink.loadNativeLibrary();
	}

	private FunctionsPlcAlarms() {

	}

	public static AglOpState initAlarmMsg(int deviceNr, @Unsigned int timeoutInMs) {
		// A direct 4-byte little-endian buffer receives the operating state as one int, which is
		// read back from offset 0 after the call.
		ByteBuffer state = ByteBuffer.allocateDirect(4);
		state.order(ByteOrder.LITTLE_ENDIAN);

		int result = JniMethods.initAlarmMsgNative(deviceNr, state, timeoutInMs);
		if (result != 0)
			throw new AglIOException("initAlarmMsg", result);

		// Only reached on a zero result, so the state slot holds whatever the native call wrote
		// there.
		return AglOpState.fromInt(state.getInt(0));
	}

	public static AglOpState exitAlarmMsg(int deviceNr, @Unsigned int timeoutInMs) {
		ByteBuffer state = ByteBuffer.allocateDirect(4);
		state.order(ByteOrder.LITTLE_ENDIAN);

		int result = JniMethods.exitAlarmMsgNative(deviceNr, state, timeoutInMs);
		if (result != 0)
			throw new AglIOException("exitAlarmMsg", result);

		return AglOpState.fromInt(state.getInt(0));
	}

	/**
	 * The caller sizes the read by the list: it must be non-empty and already hold one
	 * AglOpenMsgState per message slot wanted, since entries are fetched with get(i) and updated
	 * in place rather than created.
	 */
	public static int readOpenMsg(
			int deviceNr,
			AglMsgType msgType,
			List<AglOpenMsgState> aglOpenMsgStates,
			@Unsigned int timeoutInMs) {

		if (aglOpenMsgStates == null || aglOpenMsgStates.size() == 0)
			throw new IllegalArgumentException("Parameter 'List<AglOpenMsgState> aglOpenMsgStates' is null or empty.");

		// Every per-message value travels in parallel arrays indexed like the list, so slot i of
		// each array belongs to list entry i.
		int maxArraySize = aglOpenMsgStates.size();
		long[] states = new long[maxArraySize];
		long[] ackStates = new long[maxArraySize];
		long[] eventStates = new long[maxArraySize];
		long[] eventIds = new long[maxArraySize];
		int[] dataTypeCs = new int[maxArraySize];
		int[] dataLenCs = new int[maxArraySize];
		int[] dataTypeGs = new int[maxArraySize];
		int[] dataLenGs = new int[maxArraySize];
		long[] bufferTimestampGS = new long[maxArraySize];
		long[] bufferTimestampCS = new long[maxArraySize];
		long[] bufferDataCS = new long[maxArraySize];
		long[] bufferDataGS = new long[maxArraySize];

		for (int i = 0; i < maxArraySize; i++) {
			AglOpenMsgState current = aglOpenMsgStates.get(i);

			// Every entry is reset before the call, so entries beyond the count the device reports
			// keep zeroed fields instead of values from an earlier read.
			current.m_state = 0;
			current.m_ackState = 0;
			current.m_eventState = 0;
			current.m_eventId = 0;
			current.m_dataTypeC = 0;
			current.m_dataLenC = 0;
			current.m_dataTypeG = 0;
			current.m_dataLenG = 0;

			current.m_bufferTimestampC.putLong(0, 0L);

			// Both timestamps are zeroed, which their getters read as no timestamp; clear() only
			// resets the positions of the data buffers.
			current.m_bufferTimestampG.putLong(0, 0L);
			current.m_bufferDataG.clear();
			current.m_bufferDataC.clear();

			// Each entry's m_buffer*Native values are passed in parallel arrays with the same
			// indexing as the list.
			bufferTimestampCS[i] = current.m_bufferTimestampCNative;
			bufferTimestampGS[i] = current.m_bufferTimestampGNative;
			bufferDataCS[i] = current.m_bufferDataCNative;
			bufferDataGS[i] = current.m_bufferDataGNative;

		}

		ByteBuffer countMsgsToBeRead = ByteBuffer.allocateDirect(4);
		countMsgsToBeRead.order(ByteOrder.LITTLE_ENDIAN);
		// The count buffer is in/out: it carries the list size in as the maximum to read and holds
		// the count the native side reports afterwards.
		countMsgsToBeRead.putInt(0, maxArraySize);

		int result = JniMethods.readOpenMsg(deviceNr, msgType.getValue(), countMsgsToBeRead, states,
				ackStates,
				eventStates,
				eventIds,
				dataTypeCs,
				dataLenCs,
				dataTypeGs,
				dataLenGs,
				bufferTimestampGS,
				bufferTimestampCS,
				bufferDataCS,
				bufferDataGS,
				timeoutInMs);

		if (result != 0)
			throw new AglIOException("readOpenMsg", result);

		int reportedCount = countMsgsToBeRead.getInt(0);
		// The reported count is capped at the list size before copying, so a larger report cannot
		// index past the list; e.g. a list of 4 and a report of 6 fills entries 0 to 3.
		int numberOfResults = Math.min(reportedCount, maxArraySize);

		for (int i = 0; i < numberOfResults; i++) {
			AglOpenMsgState current = aglOpenMsgStates.get(i);

			current.m_state = states[i];
			current.m_ackState = ackStates[i];
			current.m_eventState = eventStates[i];
			current.m_eventId = eventIds[i];
			current.m_dataTypeC = dataTypeCs[i];
			current.m_dataLenC = dataLenCs[i];
			current.m_dataTypeG = dataTypeGs[i];
			current.m_dataLenG = dataLenGs[i];
		}

		// Returns the uncapped count, so a result larger than the list size tells the caller that
		// more messages were reported than the list could hold.
		return reportedCount;
	}

}
