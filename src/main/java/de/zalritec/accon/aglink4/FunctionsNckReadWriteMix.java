/*
 * Reads, writes or size-checks a batch of AglNckDataRW entries on an NCK device in a single native
 * call. The four public read and write entry points, for a list or a single entry, and
 * checkVarSize all go through writeOrReadMix. They pass a type code of 1 for read, 0 for write and
 * 2 for the size check. That method flattens the entries into parallel arrays and passes them,
 * with each entry's native buffer pointer, to JniMethods. It then copies per-entry results and
 * buffer sizes back before deciding whether to return or throw.
 */
package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

class FunctionsNckReadWriteMix
{
	
	static
	{
		AgLink.loadNativeLibrary();
	}
	
	private FunctionsNckReadWriteMix() {
	}
	
	public static boolean readMixEx(List<AglNckDataRW> dataRwList, int hNckDevice,
			int timeOutInMs) {
		return writeOrReadMix(dataRwList, 1, hNckDevice, timeOutInMs);
	}
	
	/**
	 * Wraps a single entry in a one-element list so it takes the same path as the batch form. Null
	 * is rejected here because the list check only looks at the list itself and would let a null
	 * element through.
	 */
	public static boolean readMixEx(AglNckDataRW dataRw, int hNckDevice,
			int timeOutInMs) {
		if( dataRw == null ) {
			throw new IllegalArgumentException(
					"Parameter 'AglNckDataRW dataRw' is null.");
		}
		List<AglNckDataRW> dataRwList = new ArrayList<AglNckDataRW>(1);
		dataRwList.add(dataRw);
		return writeOrReadMix(dataRwList, 1, hNckDevice, timeOutInMs);
	}
	
	public static boolean writeMixEx(List<AglNckDataRW> dataRwList, int hNckDevice,
			int timeOutInMs) {
		return writeOrReadMix(dataRwList, 0, hNckDevice, timeOutInMs);
	}
	
	public static boolean writeMixEx(AglNckDataRW dataRw, int hNckDevice,
			int timeOutInMs) {
		if( dataRw == null ) {
			throw new IllegalArgumentException(
					"Parameter 'AglNckDataRW dataRw' is null.");
		}
		List<AglNckDataRW> dataRwList = new ArrayList<AglNckDataRW>(1);
		dataRwList.add(dataRw);
		return writeOrReadMix(dataRwList, 0, hNckDevice, timeOutInMs);
	}
	
	public static boolean checkVarSize(List<AglNckDataRW> dataRwList, int hNckDevice,
			int timeOutInMs) {
		return writeOrReadMix(dataRwList, 2, hNckDevice, timeOutInMs);
	}
	
	private static boolean writeOrReadMix(List<AglNckDataRW> dataRwList,
			int aglNckWriteOrReadMixExType, int hNckDevice, int timeOutInMs) {
		// These checks run only when assertions are enabled; without them, a negative handle or a
		// zero timeout reaches the native call unchecked.
		assert hNckDevice >= 0;
		assert (timeOutInMs > 0);
		assert ((aglNckWriteOrReadMixExType >= 0) && (aglNckWriteOrReadMixExType <= 2));
		if( dataRwList == null || dataRwList.size() == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'List<AglNckDataRW> dataRwList' is null or empty.");
		}
		
		//
		// Preparation of the dataRwList entries.
		//
		int[] areaArray = new int[dataRwList.size()];
		int[] unitArray = new int[dataRwList.size()];
		int[] blockArray = new int[dataRwList.size()];
		int[] firstColOrByteIdxArray = new int[dataRwList.size()];
		int[] colCountOrByteCountArray = new int[dataRwList.size()];
		int[] stringOffsetArray = new int[dataRwList.size()];
		int[] stringLengthArray = new int[dataRwList.size()];
		int[] bufferSizeInBytesArray = new int[dataRwList.size()];
		long[] bufferArray = new long[dataRwList.size()];
		// Index i in every array describes entry i of the list, and the result loop below relies
		// on the same indexing. The list must therefore keep its order between the two loops.
		for( int i = 0; i < dataRwList.size(); i++ ) {
			AglNckDataRW d = dataRwList.get(i);
			areaArray[i] = d.m_area.getValue();
			unitArray[i] = d.m_unit;
			blockArray[i] = d.m_block.getValue();
			firstColOrByteIdxArray[i] = d.m_rowCount;
			colCountOrByteCountArray[i] = d.m_column;
			stringOffsetArray[i] = d.m_row;
			stringLengthArray[i] = d.m_result; // send the result to DLL!
			// The buffer size goes in as the buffer's capacity, and the native call may change the
			// value in place, which is why it is copied back into the buffer afterwards.
			bufferSizeInBytesArray[i] = d.getBuffer().getBufferSizeInBytes();
			bufferArray[i] = d.getBuffer().getNativeBufferPointer();
		}
		
		//
		// Perform writes or reads in DLL.
		//
		int errorCode = JniMethods.AGLNCKWriteOrReadMixExNative(hNckDevice, areaArray,
				unitArray, blockArray, firstColOrByteIdxArray, colCountOrByteCountArray,
				stringOffsetArray, stringLengthArray, bufferSizeInBytesArray,
				bufferArray, aglNckWriteOrReadMixExType, timeOutInMs);
		
		// Update all result values.
		// A failed entry only sets its own "result" value and makes this
		// function return false; it does not throw an exception.
		boolean bReturn = true;
		// Results are copied back before errorCode is checked, so each entry holds what the native
		// call left in its slots even when an exception follows. For example, if three entries
		// come back with results 0, 7 and 0, the method returns false and the second entry's
		// m_result is 7.
		for( int i = 0; i < dataRwList.size(); i++ ) {
			AglNckDataRW dataRw = dataRwList.get(i);
			dataRw.m_result = stringLengthArray[i];
			dataRw.getBuffer().m_bufferSizeInBytes = bufferSizeInBytesArray[i];
			if( dataRw.m_result != 0 ) {
				bReturn = false;
			}
		}
		
		// Generate the native exception if a function error occurred..
		if( errorCode != 0 ) {
			// The exception is named after the operation chosen by the type code. For example,
			// type 1 with error 3 becomes AglIOException("nckReadMixEx", 3).
			String functionName = "";
			switch( aglNckWriteOrReadMixExType ) {
				case 0:
					functionName = "nckWriteMixEx";
					break;
				case 1:
					functionName = "nckReadMixEx";
					break;
				case 2:
					functionName = "nckCheckVarSize";
					break;
				default:
					break;
			}
			throw new AglIOException(functionName, errorCode);
		}
		// True only if no entry reported a non-zero result.
		return bReturn;
	}
}
