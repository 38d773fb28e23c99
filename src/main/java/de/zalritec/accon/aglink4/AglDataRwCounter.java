package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Reference to counter data on the PLC for writing and reading.
 */
public class AglDataRwCounter extends AglDataRw {
	/**
	 * Public and final, so that m_BufferPointer keeps pointing to the buffer created in the
	 * constructor.
	 */
	public final AglWordBuffer values;
	
	public int getStartNr(){return m_Offset;}

	public int getCount(){return m_OpAnz;}

	
	/**
	 * Returns an instance of {@link AglDataRwCounter}.<br>
	 * The counter values are held as words in {@link #values}.
	 * @param startNrOfCounter This is the number of the first counter. Valid range: [0;65535]
 	 * @param count The number of counters. Valid range: [1;65535]
	 */
	public AglDataRwCounter(int startNrOfCounter, int count){
		ArgChecker.checkIntRange(startNrOfCounter, "startNr", 0, 65535);
		ArgChecker.checkIntRange(count, "count", 1, 65535);
		
        m_type   = AglDataRwType.Counter;
		// The counter area is fixed to the S7-300/400 value; S7-200 counters use separate
		// constants.
		m_OpArea = AglConstants.AREA_COUNTER; // DataArea
		m_BitNr  = 0;
        m_DBNr   = 0; 				    // DB-Number
        m_Offset = startNrOfCounter;	    // Num. of Counter
        m_OpAnz  = count;			    // Setting amount of data
        m_OpType = AglConstants.TYP_COUNTER;// Type
		
		// Each counter takes one 16-bit word, so count * 2 bytes; for example, 10 counters need 20
		// bytes.
		ByteBuffer counterByteBuffer = ByteBuffer.allocateDirect(count * 2);
		counterByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer shortBuffer = counterByteBuffer.asShortBuffer();
		this.values = new AglWordBuffer(shortBuffer);
        
        m_BufferPointer = FunctionsHelper.getByteBufferAddress(shortBuffer);
	}	
}
