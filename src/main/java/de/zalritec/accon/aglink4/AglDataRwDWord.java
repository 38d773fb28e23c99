package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Reference to a double word range on the PLC for writing and reading.
 */
public class AglDataRwDWord extends AglDataRw {
	/**
	 * Public and final, so that m_BufferPointer keeps pointing to the buffer created in the
	 * constructor.
	 */
	public final AglDWordBuffer values;

	public int getDBNr(){return m_DBNr;}

	public int getByteOffset(){return m_Offset;}

	public int getCountInDWords(){return m_OpAnz;}

	public AglDataArea getDataArea(){
		return AglDataArea.fromInt(m_OpArea);
	}

	/**
	 * Returns an instance of {@link AglDataRwDWord}.<br>
	 * The data is held in {@link #values}.
	 * @param dataArea memory area (like MD, DBD, ...)
	 * @param DBNr This parameter is just checked if dataArea == {@link AglDataArea#AREA_DATA}
	 * @param byteOffsetInDB The first byte, range (0...65535)
	 * @param countInDWords The number of double words, range (1...65535)
	 */
	public AglDataRwDWord(AglDataArea dataArea, int DBNr, int byteOffsetInDB, int countInDWords){
		if(dataArea == null)
			throw new IllegalArgumentException("Parameter 'AglDataArea dataArea' is null");

		// The offset and the count are each limited; their sum is not checked.
		ArgChecker.checkIntRange(byteOffsetInDB,"byteOffest", 0, 65535);
		ArgChecker.checkIntRange(countInDWords, "countInDWords", 1, 65535);

		// The DB number is checked only for the data area; for other areas it is stored unchecked.
		if(dataArea == AglDataArea.AREA_DATA)
			ArgChecker.checkIntRange(DBNr, "DBNr", 1, 65535);

		m_type   = AglDataRwType.DWord;
		m_OpArea = dataArea.getValue();
		m_DBNr   = DBNr;
		m_Offset = byteOffsetInDB;
		m_OpAnz  = countInDWords;
		m_OpType = AglConstants.TYP_DWORD;

		// Four bytes per double word; 10 double words need 40 bytes, and 65535 give 262140, well
		// inside int.
		ByteBuffer dWordByteBuffer = ByteBuffer.allocateDirect(countInDWords * 4);
		// Set before asIntBuffer, whose view keeps the byte order of the moment it is created.
		dWordByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		IntBuffer intBuffer = dWordByteBuffer.asIntBuffer();
		values = new AglDWordBuffer(intBuffer);

		m_BufferPointer = FunctionsHelper.getByteBufferAddress(intBuffer);
	}
}
