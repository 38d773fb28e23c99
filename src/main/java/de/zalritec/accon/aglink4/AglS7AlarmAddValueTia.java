package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Represents additional value of an alarm message.
 */
public class AglS7AlarmAddValueTia
{
	private int m_DataType;	// S7 datatype, see AGLink; S7DATATYPE_*
	private int m_DataLen;
	/**
	 * Buffer with alarm data bytes.
	 */
	private ByteBuffer m_Data;
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param dataType		Type of the data as defined in AGLink, see S7DATATYPE_* in the manual
	 * @param dataLen		Length of the data buffer
	 * @param data			complete byte buffer containing the alarm data
	 */
	public AglS7AlarmAddValueTia( int dataType, int dataLen, ByteBuffer data )
	{
		this.m_DataType = dataType;
		this.m_DataLen = dataLen;
		// The buffer is kept by reference, and dataLen is not checked against it, so both must
		// describe the same bytes.
		this.m_Data = data;
	}
	
	public int getDataType() {
		return m_DataType;
	}

	public int getDataLen() {
		return m_DataLen;
	}

	public ByteBuffer getData() {
		return m_Data;
	}
}
