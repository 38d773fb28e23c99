/*
 * Carries an operand area, type, count, block number, offset, bit number and buffer size, with
 * defaults set by the constructor.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetDataRwResult {
	public int OpArea;
	public int OpType;
	public int OpAnz;
	public int DBNr;
	public int Offset;
	public int BitNr;
	public int BufferSize;
	
	/**
	 * OpArea and OpType start at -1 while the count, numbers and offsets start at 0, so an unset
	 * area or type differs from a zero value.
	 */
	public AglSymbolicGetDataRwResult()
    {
		OpArea = -1;
		OpType = -1;
        OpAnz = 0;
        DBNr = 0;
        Offset = 0;
        BitNr = 0;
        BufferSize = 0;
    }
}
