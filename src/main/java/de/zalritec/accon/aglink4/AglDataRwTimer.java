package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Reference to timer data on the PLC for writing and reading.
 */
public class AglDataRwTimer extends AglDataRw {
	/**
	 * Public and final, so that m_BufferPointer keeps pointing to the buffer created in the
	 * constructor.
	 */
	public final AglWordBuffer values;
	
	public int getStartNr(){return m_Offset;}

	public int getCount(){return m_OpAnz;}

	
	/**
	 * Returns an instance of {@link AglDataRwTimer}.<br>
	 * The timer values are held as words in {@link #values}.
	 * @param startNrOfTimer This is the number of the first timer. Valid range: [0;65535]
 	 * @param count The number of timers. Valid range: [1;65535]
	 */
	public AglDataRwTimer(int startNrOfTimer, int count){
		ArgChecker.checkIntRange(startNrOfTimer, "startNr", 0, 65535);
		ArgChecker.checkIntRange(count, "count", 1, 65535);
		
        m_type   = AglDataRwType.Timer;
		m_OpArea = AglConstants.AREA_TIMER; // DataArea
		// Timers have no bit or DB number, so both are set to 0.
		m_BitNr  = 0;
        m_DBNr   = 0; 				    // DB-Number
        // The offset field holds the timer number, which getStartNr returns.
        m_Offset = startNrOfTimer;	    // Num. of Timer
        m_OpAnz  = count;			    // Setting amount of data
        m_OpType = AglConstants.TYP_TIMER;// Type
		
		// Each timer takes one 16-bit word.
		ByteBuffer timerByteBuffer = ByteBuffer.allocateDirect(count * 2);
		// Must come before asShortBuffer; the view takes the byte order set at its creation.
		timerByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer shortBuffer = timerByteBuffer.asShortBuffer();
		this.values = new AglWordBuffer(shortBuffer);
        
        // The view shares the memory of timerByteBuffer, so its address covers all timer words.
        m_BufferPointer = FunctionsHelper.getByteBufferAddress(shortBuffer);
	}	
}
