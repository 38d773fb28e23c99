/*
 * Sends a batch of drive parameter requests in one native call: the two public methods fix the
 * mode, writeOrReadMix unpacks each item into parallel arrays indexed like the list, calls the
 * native method, then copies each item's result code back into that item before throwing for a
 * call-level error.
 */
package de.zalritec.accon.aglink4;

import java.util.List;

/**
 * Batched drive parameter reads and writes. The mode passed down is 0 for write and 1 for read.
 */
class FunctionsDriveReadWriteMix
{

	/**
	 * Loads the native library when the class is first used, before any native method here can
	 * run.
	 */
	static
	{
		AgLink.loadNativeLibrary();
	}

	private FunctionsDriveReadWriteMix() {
	}

	public static boolean readMixEx(List<AglDriveDataRW> dataRwList, int connNr, int timeOutInMs) {
		return writeOrReadMix(dataRwList, 1, connNr, timeOutInMs);
	}

	public static boolean writeMixEx(List<AglDriveDataRW> dataRwList, int connNr, int timeOutInMs) {
		return writeOrReadMix(dataRwList, 0, connNr, timeOutInMs);
	}

	private static boolean writeOrReadMix(List<AglDriveDataRW> dataRwList, int mode, int connNr, int timeOutInMs) {
		// Checked only when the JVM runs with assertions enabled.
		assert connNr >= 0;
		assert timeOutInMs > 0;
		if( dataRwList == null || dataRwList.size() == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'List<AglDriveDataRW> dataRwList' is null or empty.");
		}

		int n = dataRwList.size();
		int[] varTypeArray = new int[n];
		int[] countArray = new int[n];
		int[] devArray = new int[n];
		int[] paraNumArray = new int[n];
		int[] paraIndArray = new int[n];
		int[] resultArray = new int[n];
		int[] bufferSizeInBytesArray = new int[n];
		long[] bufferArray = new long[n];
		for( int i = 0; i < n; i++ ) {
			AglDriveDataRW d = dataRwList.get(i);
			varTypeArray[i] = d.getOpType().getValue();
			countArray[i] = d.getOpAnz();
			devArray[i] = d.getDev();
			paraNumArray[i] = d.getParaNum();
			paraIndArray[i] = d.getParaInd();
			bufferSizeInBytesArray[i] = d.getBufferSizeInBytes();
			// Each item's buffer goes down by its native address, paired by index with its size in
			// bytes from the line above.
			bufferArray[i] = d.getBuffer().getNativeBufferPointer();
		}

		int errorCode = JniMethods.AGLDriveWriteOrReadMixExNative(connNr, varTypeArray, countArray,
				devArray, paraNumArray, paraIndArray, resultArray, bufferSizeInBytesArray,
				bufferArray, mode, timeOutInMs);

		// The results are stored before errorCode is checked, as for the NCK mix.
		boolean bReturn = true;
		for( int i = 0; i < n; i++ ) {
			AglDriveDataRW dataRw = dataRwList.get(i);
			// Without this copy a caller could not tell which item failed, since only the overall
			// error code is thrown; for example results {0, 5} store 5 in the second item and make
			// the method return false.
			dataRw.m_result = resultArray[i];
			if( dataRw.m_result != 0 ) {
				bReturn = false;
			}
		}

		if( errorCode != 0 ) {
			throw new AglIOException(mode == 0 ? "driveWriteMixEx" : "driveReadMixEx", errorCode);
		}
		return bReturn;
	}
}
