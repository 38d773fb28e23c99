/*
 * Runs a prepared batch read or write against an NCK device in three phases linked by a native
 * handle. initWriteOrReadMixOpt hands the entries' addresses and native buffer pointers to the
 * native layer and returns the handle the native layer writes back. writeOrReadMixOpt then
 * performs the transfer using only that handle, and nckEndOptReadWriteMix ends the session. Type
 * code 0 selects reading and 1 selects writing in all three phases, and the last two phases refuse
 * a handle of 0. A non-zero native code in any phase becomes an AglIOException named after that
 * phase.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

class FunctionsNckReadWriteMixOpt
{
	static
	{
		AgLink.loadNativeLibrary();
	}
	
	private FunctionsNckReadWriteMixOpt() {
	}
	
	static long AGL_NCK_InitReadOptReadMixEx(List<AglNckDataRW> dataRwList,
			int hNckDevice, int timeOutInMs) {
		return initWriteOrReadMixOpt(dataRwList, 0, hNckDevice, timeOutInMs);
	}
	
	/**
	 * Despite its name, this passes type 1, so the session it starts matches
	 * AGL_NCK_WriteOptWriteMixEx and AGL_NCK_EndOptWriteMixEx, which also use type 1.
	 */
	static long AGL_NCK_InitWriteOptReadMixEx(List<AglNckDataRW> dataRwList,
			int hNckDevice, int timeOutInMs) {
		return initWriteOrReadMixOpt(dataRwList, 1, hNckDevice, timeOutInMs);
	}
	
	static boolean AGL_NCK_ReadOptReadMixEx(long optHandle,
			List<AglNckDataRW> dataRwList, int hNckDevice, int timeOutInMs) {
		return writeOrReadMixOpt(optHandle, dataRwList, 0, hNckDevice,
				timeOutInMs);
	}
	
	static boolean AGL_NCK_WriteOptWriteMixEx(long optHandle,
			List<AglNckDataRW> dataRwList, int hNckDevice, int timeOutInMs) {
		return writeOrReadMixOpt(optHandle, dataRwList, 1, hNckDevice,
				timeOutInMs);
	}
	
	static void AGL_NCK_EndOptReadMixEx(long optHandle) {
		nckEndOptReadWriteMix(optHandle, 0);
	}
	
	static void AGL_NCK_EndOptWriteMixEx(long optHandle) {
		nckEndOptReadWriteMix(optHandle, 1);
	}
	
	static long initWriteOrReadMixOpt(List<AglNckDataRW> dataRwList,
			int aglNckWriteOrReadMixOptExType, int hNckDevice, int timeOutInMs) {
		assert hNckDevice >= 0;
		assert (timeOutInMs > 0);
		assert ((aglNckWriteOrReadMixOptExType >= 0) && (aglNckWriteOrReadMixOptExType <= 1));
		if( dataRwList == null || dataRwList.size() == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'List<AglNckDataRW> dataRwList' is null or empty.");
		}
		
		//
		// Preparation of the 'optHandle' as 8-byte array
		//
		ByteBuffer optHandle = ByteBuffer.allocateDirect(8);
		// The native call fills these 8 bytes with the handle. getLong() at the end reads them in
		// little-endian order from position 0, since nothing here advances the buffer's position.
		optHandle.order(ByteOrder.LITTLE_ENDIAN);
		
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
		long[] bufferArray = new long[dataRwList.size()];
		for( int i = 0; i < dataRwList.size(); i++ ) {
			AglNckDataRW d = dataRwList.get(i);
			areaArray[i] = d.m_area.getValue();
			unitArray[i] = d.m_unit;
			blockArray[i] = d.m_block.getValue();
			firstColOrByteIdxArray[i] = d.m_rowCount;
			colCountOrByteCountArray[i] = d.m_column;
			stringOffsetArray[i] = d.m_row;
			// Here the string-length slot carries the buffer capacity, not m_result as in the
			// non-prepared path, and no separate buffer-size array is passed.
			stringLengthArray[i] = d.getBuffer().getBufferSizeInBytes();
			// The later read and write calls receive only the handle and no buffers, so this is
			// the only call that gives the entries' buffer pointers to the native side.
			bufferArray[i] = d.getBuffer().getNativeBufferPointer();
		}
		
		//
		// Perform initialization of the read/write operation in dll.
		//
		int errorCode = JniMethods.AGLNCKInitWriteOrReadOptMixExNative(hNckDevice, optHandle,
				areaArray, unitArray, blockArray, firstColOrByteIdxArray,
				colCountOrByteCountArray, stringOffsetArray, stringLengthArray,
				bufferArray, aglNckWriteOrReadMixOptExType);
		
		// Generate the native exception if a function error occurred..
		if( errorCode != 0 ) {
			String functionName = "";
			switch( aglNckWriteOrReadMixOptExType ) {
				case 0:
					functionName = "nck_initOptReadMixEx";
					break;
				case 1:
					functionName = "nck_initOptWriteMixEx";
					break;
				default:
					break;
			}
			throw new AglIOException(functionName, errorCode);
		}
		
		//
		// Return optHandle
		//
		return optHandle.getLong();
	}
	
	/**
	 * The list is used only for its size and to receive results, with entry i getting
	 * resultArray[i]. It should match the list given to init in order and length, so that each
	 * result lands on the entry it belongs to.
	 */
	static boolean writeOrReadMixOpt(long optHandle, List<AglNckDataRW> dataRwList,
			int aglNckWriteOrReadMixOptExType, int hNckDevice, int timeOutInMs) {
		// As in the init phase, these checks apply only when assertions are enabled.
		assert hNckDevice >= 0;
		assert (timeOutInMs > 0);
		assert ((aglNckWriteOrReadMixOptExType >= 0) && (aglNckWriteOrReadMixOptExType <= 1));
		if( optHandle == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'long optHandle' is 0.");
		}
		if( dataRwList == null || dataRwList.size() == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'List<AglNckDataRW> dataRwList' is null or empty.");
		}
		
		//
		// Preparation of the dataRwList entries.
		//
		int[] resultArray = new int[dataRwList.size()];
		
		//
		// Perform read or write operation from dll.
		//
		int errorCode = JniMethods.AGLNCKWriteOrReadOptMixExNative(hNckDevice, optHandle,
				resultArray, aglNckWriteOrReadMixOptExType, timeOutInMs);
		
		// Update all result values.
		// A failed entry only sets its own "result" value and makes this
		// function return false; it does not throw an exception.
		boolean bReturn = true;
		// As in the non-prepared path, results are stored before errorCode is examined, so entries
		// keep their own codes even when an exception follows. For example, results 0 and 4 for
		// two entries make the method return false.
		for( int i = 0; i < dataRwList.size(); i++ ) {
			AglNckDataRW dataRw = dataRwList.get(i);
			dataRw.m_result = resultArray[i];
			if( dataRw.m_result != 0 ) {
				bReturn = false;
			}
		}
		
		// Generate the native exception if a function error occurred..
		if( errorCode != 0 ) {
			// The exception name combines the phase and the direction. For example, type 0 with
			// error 2 yields AglIOException("nck_readOptReadMixEx", 2).
			String functionName = "";
			switch( aglNckWriteOrReadMixOptExType ) {
				case 0:
					functionName = "nck_readOptReadMixEx";
					break;
				case 1:
					functionName = "nck_writeOptWriteMixEx";
					break;
				default:
					break;
			}
			throw new AglIOException(functionName, errorCode);
		}
		return bReturn;
	}
	
	/**
	 * This phase has no per-entry results, so its only outcomes are a normal return or an
	 * AglIOException built from the native return code.
	 */
	static void nckEndOptReadWriteMix(long optHandle, int aglNckEndOptReadWriteMixType) {
		assert ((aglNckEndOptReadWriteMixType >= 0) && (aglNckEndOptReadWriteMixType <= 2));
		if( optHandle == 0 ) {
			throw new IllegalArgumentException(
					"Parameter 'long optHandle' is 0.");
		}
		
		//
		// Terminate the read/write operation in dll.
		//
		int errorCode = JniMethods.AGLNCKEndOptReadWriteMixNative(optHandle, aglNckEndOptReadWriteMixType);
		// Generate the native exception if a function error occurred..
		if( errorCode != 0 ) {
			String functionName = "";
			switch( aglNckEndOptReadWriteMixType ) {
				case 0:
					functionName = "nck_endOptReadMixEx";
					break;
				case 1:
					functionName = "nck_endOptWriteMixEx";
					break;
				default:
					break;
			}
			throw new AglIOException(functionName, errorCode);
		}
	}
}
