package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Reference to a word range on the PLC for writing and reading.
 */
public class AglDataRwWord extends AglDataRw {
	/**
	 * Public and final, so that m_BufferPointer keeps pointing to the buffer created in the
	 * constructor.
	 */
	public final AglWordBuffer values;

	public int getDBNr(){return m_DBNr;}

	public int getByteOffset(){return m_Offset;}

	public int getCountInWords(){return m_OpAnz;}

	public AglDataArea getDataArea(){
		return AglDataArea.fromInt(m_OpArea);
	}

	/**
	 * Returns an instance of {@link AglDataRwWord}.<br>
	 * The data is held in {@link #values}.
	 * @param dataArea memory area (like MW, DBW, ...)
	 * @param DBNr This parameter is just checked if dataArea == {@link AglDataArea#AREA_DATA}
	 * @param byteOffsetInDB The first byte, range (0...65535)
	 * @param countInWords The number of words, range (1...65535)
	 */
	public AglDataRwWord(AglDataArea dataArea, int DBNr, int byteOffsetInDB, int countInWords){
		if(dataArea == null)
			throw new IllegalArgumentException("Parameter 'AglDataArea dataArea' is null");

		// Offset and count are limited separately; their sum is not checked.
		ArgChecker.checkIntRange(byteOffsetInDB,"byteOffest", 0, 65535);
		ArgChecker.checkIntRange(countInWords, "countInWords", 1, 65535);

		// Only the data area needs a DB number; for other areas DBNr is stored unchecked.
		if(dataArea == AglDataArea.AREA_DATA)
			ArgChecker.checkIntRange(DBNr, "DBNr", 1, 65535);

		m_type   = AglDataRwType.Word;
		m_OpArea = dataArea.getValue();
		m_DBNr   = DBNr;
		m_Offset = byteOffsetInDB;
		m_OpAnz  = countInWords;
		m_OpType = AglConstants.TYP_WORD;

		// Two bytes per word; 10 words need 20 bytes.
		ByteBuffer wordByteBuffer = ByteBuffer.allocateDirect(countInWords * 2);
		// The order is set before asShortBuffer, since the view keeps the order present when it is
		// created.
		wordByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer shortBuffer = wordByteBuffer.asShortBuffer();
		values = new AglWordBuffer(shortBuffer);

		m_BufferPointer = FunctionsHelper.getByteBufferAddress(shortBuffer);
	}
}
