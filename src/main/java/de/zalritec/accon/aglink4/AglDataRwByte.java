package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Reference to a byte range on the PLC for writing and reading.
 */
public class AglDataRwByte extends AglDataRw {
	/**
	 * A public, final field, so that m_BufferPointer keeps pointing to the original
	 * buffer.
	 */
	public final AglByteBuffer values;
	
	public int getDBNr(){return m_DBNr;}

	public int getByteOffset(){return m_Offset;}
	
	public int getCountInBytes(){return m_OpAnz;}
	
	public AglDataArea getDataArea(){
		return AglDataArea.fromInt(m_OpArea);
	}
	
	/**
	 * Returns an instance of {@link AglDataRwByte}.<br>
	 * The data is held in {@link #values}.
	 * @param dataArea memory area (like MB, DB, ...)
	 * @param DBNr This parameter is just checked if dataArea == {@link AglDataArea#AREA_DATA}
	 * @param byteOffsetInDB The first byte, range (0...65535)
	 * @param countInBytes The number of bytes, range (1...65535)
	 */
	public AglDataRwByte(AglDataArea dataArea, int DBNr, int byteOffsetInDB, int countInBytes){
		if(dataArea == null)
			throw new IllegalArgumentException("Parameter 'AglDataArea dataArea' is null");
		
		// The offset and the count are each limited to 65535; their sum is not checked.
		ArgChecker.checkIntRange(byteOffsetInDB,"byteOffest", 0, 65535);
		ArgChecker.checkIntRange(countInBytes, "countInBytes", 1, 65535);
		
		if(dataArea == AglDataArea.AREA_DATA)
			ArgChecker.checkIntRange(DBNr, "DBNr", 1, 65535);
    	        
		m_type   = AglDataRwType.Byte;
        m_OpArea = dataArea.getValue();  // DataArea		
		m_DBNr   = DBNr;		    // DB-Number
		m_Offset = byteOffsetInDB;	    // Byte-Offset
        m_OpAnz  = countInBytes;		    // Setting amount of data
        m_OpType = AglConstants.TYP_BYTE;  // Type
		
        // No byte order is set: for plain bytes it has no effect on the stored data.
        ByteBuffer bytePureBuffer = ByteBuffer.allocateDirect(countInBytes);
        values = new AglByteBuffer(bytePureBuffer);
		
        // The pointer is taken before return, from the same direct buffer that is wrapped by
        // values.
        m_BufferPointer = FunctionsHelper.getByteBufferAddress(bytePureBuffer);
    }
}
