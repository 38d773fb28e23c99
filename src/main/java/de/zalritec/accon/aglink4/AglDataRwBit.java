package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Reference to bit data on PLC for writing and reading.<br>
 * Defines the address of the read / written bit.
 */
public class AglDataRwBit extends AglDataRw {
	private final IntBuffer m_intByteBuffer; // direct allocated little endian buffer holding the bit value
	
	/**
	 * Only the value 1 counts as true; any other content of the int slot reads as false.
	 */
	public boolean getValue(){return m_intByteBuffer.get(0) == 1;}
	public void setValue(boolean value){ m_intByteBuffer.put(0, value ? 1 : 0);}
	
	
	public int getDBNr(){return m_DBNr;}

	public int getByteOffset(){return m_Offset;}

	public int getBitNr(){return m_BitNr;}
	
	public AglDataArea getDataArea(){ 		
		return AglDataArea.fromInt(m_OpArea);
	}
	
	/**
	 * Creates an instance of {@link AglDataRwBit}.
	 * {@link AglDataArea#AREA_PERIPHERIE} is not possible.
	 * @param dataArea The data area to read/write
	 * @param DBNr DB-Nr., checked if dataArea == {@link AglDataArea#AREA_DATA}
	 * @param byteOffset Byte offset, range (0...65535)
	 * @param bitNr Position of bit in the byte. Value lies between [0...7]
	 */
	public AglDataRwBit(AglDataArea dataArea, int DBNr, int byteOffset, int bitNr ){
		if(dataArea == null)
			throw new IllegalArgumentException("Parameter 'AglDataArea dataArea' is null");
		// The peripheral area is rejected because this class does not allow bit access there.
		if(dataArea == AglDataArea.AREA_PERIPHERIE)
			throw new IllegalArgumentException("Parameter 'AglDataArea dataArea': AglDataArea.AREA_PERIPHERIE not possible with AglDataRwBit.");
	
		ArgChecker.checkIntRange(byteOffset,"byteOffest", 0, 65535);
		
		// The DB number is only validated for the data area; in other areas any value is stored
		// unchanged.
		if(dataArea == AglDataArea.AREA_DATA)
			ArgChecker.checkIntRange(DBNr, "DBNr", 1, 65535);
		
		ArgChecker.checkIntRange(bitNr, "bitNr", 0, 7);
	
		m_type   = AglDataRwType.Bit;
		m_OpArea = dataArea.getValue();
		m_DBNr   = DBNr;
		m_Offset = byteOffset;
		m_BitNr  = bitNr;			// Stelle des Bits (0...7)
		m_OpAnz  = 1;
		m_OpType = AglConstants.TYP_BIT;
		
		// Four bytes give one int slot for the bit; it is direct so that its address can be handed
		// to native code.
		ByteBuffer buffer = ByteBuffer.allocateDirect(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		m_intByteBuffer = buffer.asIntBuffer();
		
		// The address is taken from the IntBuffer view of the same direct memory, which stays
		// referenced by the final field.
		m_BufferPointer = FunctionsHelper.getByteBufferAddress(m_intByteBuffer);
	}	
}
