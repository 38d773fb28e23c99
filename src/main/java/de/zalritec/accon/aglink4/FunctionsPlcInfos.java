/*
 * Reads information from a PLC through native calls and decodes it into Java objects: identity
 * strings, operating state, start options, clock, protection level, LEDs, diagnostic buffer, bus
 * life list and raw SZL data. Each method allocates a fixed-size output buffer or a preconstructed
 * result object, makes one JniMethods call, throws AglIOException on a failing status, then
 * decodes the filled buffer. Strings from the device are decoded either as null-terminated ASCII
 * or as windows-1252 text within fixed-width slots.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

class FunctionsPlcInfos {

	static {
		AgLink.loadNativeLibrary();
	}

	/**
	 * State byte values used to sort bus addresses in getLifeList; bytes with any other value are
	 * not put in any list.
	 */
	private static final int LL_PASSIVE = 0x00;
	private static final int LL_ACTIVE_READY = 0x20;
	private static final int LL_ACTIVE = 0x30;

	private FunctionsPlcInfos() {

	}

	public static int getMaxDevices() {
		return JniMethods.getMaxDevicesNative();
	}

	public static int getMaxPlcPerDevice() {
		return JniMethods.getMaxPLCPerDeviceNative();
	}

	public static AglPlcInfo readPlcInfo(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglPlcInfo result = new AglPlcInfo();
		// The native call fills the passed AglPlcInfo, so the same object is returned once the
		// status is 0.
		int error = JniMethods.readPlcInfoNative(deviceNr, result, timeoutInMs);
		if (error != 0) {
			throw new AglIOException("readPlcInfo", error);
		}
		return result;
	}

	public static AglCycleTime readCycleTime(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglCycleTime result = new AglCycleTime();
		int error = JniMethods.readCycleTimeNative(deviceNr, result, timeoutInMs);
		if (error != 0) {
			throw new AglIOException("readCycleTime", error);
		}
		return result;
	}

	public static AglDateAndTime getPlcClock(
			int deviceNr,
			@Unsigned int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// The object is built first only so the native call has an instance to fill; its
		// constructor values are what the caller gets if the native side leaves a field unset.
		AglDateAndTime result = new AglDateAndTime(1990, 1, 1, 0, 0, 0, 0);
		int error = JniMethods.getPLCClockNative(deviceNr, result, timeoutInMs);
		if (error != 0) {
			throw new AglIOException("getPlcClock", error);
		}
		return result;
	}

	public static void setPlcClock(
			AglDateAndTime dateAndTime,
			int deviceNr,
			@Unsigned int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		if (dateAndTime == null)
			throw new IllegalArgumentException("Parameter 'AglDateAndTime dateAndTime' is null.");

		int error = JniMethods.setPLCClockNative(deviceNr, dateAndTime, timeoutInMs);
		if (error != 0) {
			throw new AglIOException("setPlcClock", error);
		}
	}

	public static int readMaxPacketSize(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// The native packet-size call takes only the device number; a negative return is the error
		// code and anything else is the size.
		int result = JniMethods.readMaxPacketSizeNative(deviceNr);
		if (result < 0) {
			throw new AglIOException("readMaxPacketSize", result);
		}
		return result;
	}

	public static AglProtLevel readProtLevel(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglProtLevel result = new AglProtLevel(0, 0, 0, 0, 0);
		int error = JniMethods.readProtLevelNative(deviceNr, result, timeoutInMs);
		if (error != 0) {
			throw new AglIOException("readProtLevel", error);
		}
		return result;
	}

	public static AglS7LedState[] readS7LEDs(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		long[] array = new long[32];
		int result = JniMethods.readS7LedNative(deviceNr, array, timeoutInMs);
		if (result != 0) {
			throw new AglIOException("readS7LED", result);
		}

		AglS7LedState[] returnValues = new AglS7LedState[32];
		// Each of the 32 raw values is mapped on its own, so the result array always has exactly
		// 32 entries in the native order.
		for (int i = 0; i < 32; i++) {
			returnValues[i] = AglS7LedState.fromLong(array[i]);
		}
		return returnValues;
	}

	public static AglS7Ident readS7Ident(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// 16 fixed-size entries of 40 bytes each
		AglByteBuffer byteBuffer = new AglByteBuffer(40 * 16);

		int result = JniMethods.readS7IdentNative(deviceNr, byteBuffer.internalBuffer(), timeoutInMs);
		if (result < 0) {
			throw new AglIOException("readReadS7Ident", result);
		}

		// Names are cut from fixed 40-byte slots: slot i starts at offset 40*i, and its text
		// length is found by calcStringLength within that slot.
		int offset = 0;
		String[] names = new String[16];
		for (int i = 0; i < 16; i++) {
			int stringLenght = InternalHelper.calcStringLength(byteBuffer.internalBuffer(), offset, 40);
			names[i] = new String(byteBuffer.toArray(), offset, stringLenght, Charset.forName("windows-1252"));
			offset += 40;
		}

		return new AglS7Ident(names);
	}

	public static int readDiagBufferEntryCount(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.readDiagBufferEntrysNative(deviceNr, timeoutInMs);
		if (result < 0) {
			throw new AglIOException("readDiagBufferEntryCount", result);
		}
		return result;
	}

	public static List<String> readDiagBuffer(
			@Unsigned int count,
			int deviceNr,
			@Unsigned int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// count must be non-negative; 0 reads every entry the device holds.
		ArgChecker.checkIntRange(count, "count", 0);

		int diagBufferEntryCount = JniMethods.readDiagBufferEntrysNative(deviceNr, timeoutInMs);
		if (diagBufferEntryCount < 0) {
			throw new AglIOException("readDiagBuffer", diagBufferEntryCount);
		}

		// count == 0 means: read all entries
		final int entriesToRead;
		if (count == 0) {
			entriesToRead = diagBufferEntryCount;
		} else {
			// Otherwise the request is capped by what exists, e.g. count 5 with 3 entries reads 3.
			entriesToRead = Math.min(diagBufferEntryCount, count);
		}

		// Returns early so no buffer or second native call is made when there is nothing to read.
		if (entriesToRead == 0) {
			return new ArrayList<>(0);
		}

		// The table holds 20 bytes per entry plus 8, e.g. 3 entries need 68 bytes; it is passed
		// unchanged to getDiagBufferEntryNative for decoding.
		ByteBuffer diagBufferTable = ByteBuffer.allocateDirect(entriesToRead * (5 * 4) + 8);
		int result = JniMethods.readDiagBufferNative(deviceNr, entriesToRead, diagBufferTable, timeoutInMs);
		if (result < 0) {
			throw new AglIOException("readDiagBuffer", result);
		}

		List<String> messageTexts = new ArrayList<>(result);

		// The loop uses the count returned by the read, not entriesToRead, and entries whose text
		// length comes back as 0 are skipped, so the list can be shorter than either.
		for (int i = 0; i < result; i++) {
			// Each entry gets a fresh 256-byte buffer into which getDiagBufferEntryNative writes
			// the text and returns its length in bytes.
			AglByteBuffer diagMessageByteBuffer = new AglByteBuffer(256);
			int diagMessageLength = JniMethods.getDiagBufferEntryNative(i, diagBufferTable, diagMessageByteBuffer.internalBuffer());
			if (diagMessageLength != 0) {
				messageTexts.add(new String(diagMessageByteBuffer.toArray(), 0, diagMessageLength, Charset.forName("windows-1252")));
			}

		}

		return messageTexts;
	}

	public static AglExModulInfos getExtModuleInfo(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		// Buffer sizes alternate between 24 and 16 bytes, and each string below is read with the
		// same limit as its buffer, so text stops at the first null byte or at the buffer end.
		ByteBuffer aufbauBg = ByteBuffer.allocateDirect(24);
		ByteBuffer modCode = ByteBuffer.allocateDirect(16);
		ByteBuffer moBaType = ByteBuffer.allocateDirect(24);
		ByteBuffer revBg = ByteBuffer.allocateDirect(16);
		ByteBuffer hwType = ByteBuffer.allocateDirect(24);
		ByteBuffer hwRev = ByteBuffer.allocateDirect(16);
		ByteBuffer osType = ByteBuffer.allocateDirect(24);
		ByteBuffer osRev = ByteBuffer.allocateDirect(16);

		int result = JniMethods.getExtModuleInfoNative(
				deviceNr,
				aufbauBg,
				modCode,
				moBaType,
				revBg,
				hwType,
				hwRev,
				osType,
				osRev,
				timeoutInMs);

		if (result < 0) {
			throw new AglIOException("getExtModuleInfo", result);
		}

		String aufbauBgAsString = InternalHelper.getNullTerminatedASCIIString(aufbauBg, 0, 24);
		String modCodeAsString = InternalHelper.getNullTerminatedASCIIString(modCode, 0, 16);
		String moBaTypeAsString = InternalHelper.getNullTerminatedASCIIString(moBaType, 0, 24);
		String revBgAsString = InternalHelper.getNullTerminatedASCIIString(revBg, 0, 16);
		String hwTypeAsString = InternalHelper.getNullTerminatedASCIIString(hwType, 0, 24);
		String hwRevAsString = InternalHelper.getNullTerminatedASCIIString(hwRev, 0, 16);
		String osTypeAsString = InternalHelper.getNullTerminatedASCIIString(osType, 0, 24);
		String osRevAsString = InternalHelper.getNullTerminatedASCIIString(osRev, 0, 16);

		return new AglExModulInfos(
				aufbauBgAsString,
				modCodeAsString,
				moBaTypeAsString,
				revBgAsString,
				hwTypeAsString,
				hwRevAsString,
				osTypeAsString,
				osRevAsString);

	}

	public static AglOpState readOpState(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglByteBuffer aglByteBuffer = new AglByteBuffer(4);
		int result = JniMethods.readOpStateNative(deviceNr, aglByteBuffer.internalBuffer(), timeoutInMs);
		if (result != 0) {
			throw new AglIOException("readOpState", result);
		}

		// The 4-byte buffer is read as one signed 32-bit value and mapped to an AglOpState.
		return AglOpState.fromInt(aglByteBuffer.getSigned32BitInt(0));
	}

	public static AglOpStateEx readOpStateEx(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglByteBuffer aglByteBuffer = new AglByteBuffer(4);
		int result = JniMethods.readOpStateExNative(deviceNr, aglByteBuffer.internalBuffer(), timeoutInMs);
		if (result != 0) {
			throw new AglIOException("readOpStateEx", result);
		}
		return AglOpStateEx.fromInt(aglByteBuffer.getSigned32BitInt(0));
	}

	public static Set<AglPlcStartOptions> getPlcStartOptions(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglByteBuffer aglByteBuffer = new AglByteBuffer(4);
		int result = JniMethods.getPlcStartOptionsNative(deviceNr, aglByteBuffer.internalBuffer(), timeoutInMs);
		if (result != 0) {
			throw new AglIOException("getPlcStartOptions", result);
		}

		// Each known bit is tested on its own, so several options can be set at once, e.g. 0x05
		// yields warm start and resume; other bits are ignored.
		int startOptions = aglByteBuffer.getSigned32BitInt(0);
		Set<AglPlcStartOptions> ret = EnumSet.noneOf(AglPlcStartOptions.class);

		if ((startOptions & 0x01) == 0x01) {
			ret.add(AglPlcStartOptions.S7_OPT_WARMSTART);
		}
		if ((startOptions & 0x02) == 0x02) {
			ret.add(AglPlcStartOptions.S7_OPT_COLDSTART);
		}
		if ((startOptions & 0x04) == 0x04) {
			ret.add(AglPlcStartOptions.S7_OPT_RESUME);
		}

		return ret;
	}

	public static String getMlfbNr(int deviceNr, @Unsigned int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglByteBuffer aglByteBuffer = new AglByteBuffer(21);
		int result = JniMethods.getMLFBNrNative(deviceNr, timeoutInMs, aglByteBuffer.internalBuffer());
		if (result != 0) {
			throw new AglIOException("getMlfbNr", result);
		}

		// All 21 bytes are decoded and trim() strips surrounding whitespace and control characters
		// such as trailing nulls.
		return new String(aglByteBuffer.toArray(), 0, aglByteBuffer.capacity(), Charset.forName("windows-1252")).trim();
	}

	public static AglMLFBNrEx getMlfbNrEx(int deviceNr, @Unsigned int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		AglByteBuffer aglByteBuffer = new AglByteBuffer(23);
		int result = JniMethods.getMLFBNrExNative(deviceNr, timeoutInMs, aglByteBuffer.internalBuffer());
		if (result != 0) {
			throw new AglIOException("getMlfbNrEx", result);
		}

		// The first 21 bytes hold the number text; bytes 21 and 22 are read separately as two
		// single-byte values.
		String mlfb = new String(aglByteBuffer.toArray(), 0, 21, Charset.forName("windows-1252")).trim();
		short compatRel = (short) aglByteBuffer.getByte(21);
		short mlVersion = (short) aglByteBuffer.getByte(22);

		return new AglMLFBNrEx(mlfb, compatRel, mlVersion);
	}

	public static AglLifeList getLifeList(
			int deviceNr,
			@Unsigned int timeoutInMs) {

		assert timeoutInMs > 0;
		// Unlike most methods here, the device number is range-checked at runtime against the
		// device limit, and the timeout must be at least 1.
		ArgChecker.checkIntRange(deviceNr, "devNr", 0, AgLink.getMaxDevices() - 1);
		ArgChecker.checkIntRange(timeoutInMs, "timeout", 1);

		// 128 bytes, one state byte per bus address, so the loop index is the address added to the
		// lists.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(128);

		int result = JniMethods.getLifeListNative(deviceNr, byteBuffer, timeoutInMs);
		if (result != 0) {
			throw new AglIOException("getLifeList", result);
		}

		List<Integer> activeList = new ArrayList<>();
		List<Integer> passiveList = new ArrayList<>();
		List<Integer> activeReadyList = new ArrayList<>();

		// one state byte per bus address
		for (int i = 0; i < 128; i++) {
			switch (byteBuffer.get(i)) {
				case LL_PASSIVE:
					passiveList.add(i);
					break;
				case LL_ACTIVE_READY:
					activeReadyList.add(i);
					break;
				case LL_ACTIVE:
					activeList.add(i);
					break;
				default:
					break;
			}
		}
		return new AglLifeList(activeList, passiveList, activeReadyList);
	}

	public static void syncPlcClock(int deviceNr, @Unsigned int timeoutInMs) {
		assert deviceNr >= 0;
		assert timeoutInMs > 0;

		int result = JniMethods.syncPLCClockNative(deviceNr, timeoutInMs);
		if (result != 0) {
			throw new AglIOException("syncPlcClock", result);
		}
	}

	public static int readSzl(
			@Signed int szlId,
			@Signed int index,
			AglByteBuffer byteBuffer,
			int deviceNr,
			int timeoutInMs) {

		assert deviceNr >= 0;
		assert timeoutInMs >= 1;

		ArgChecker.checkIntRange(szlId, "SzlId", 0);
		ArgChecker.checkIntRange(index, "index", 0);
		if (byteBuffer == null)
			throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");

		// The buffer's capacity is passed as the maximum the native side may write; the
		// non-negative return is handed back to the caller unchanged.
		int result = JniMethods.readSzlNative(deviceNr, szlId, index, byteBuffer.capacity(), byteBuffer.internalBuffer(), timeoutInMs);

		if (result < 0)
			throw new AglIOException("readSzl", result);

		return result;
	}

}
