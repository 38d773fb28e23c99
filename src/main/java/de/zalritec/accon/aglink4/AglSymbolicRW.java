/*
 * Pairs a symbolic access handle with a direct byte buffer of fixed length, plus result and error
 * codes that setters can overwrite later. The buffer's native address is fetched once in the
 * constructor.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

public class AglSymbolicRW {
	protected final long m_accessHandle; 
	/**
	 * A direct buffer is used so its memory lies outside the Java heap and has an address that can
	 * be stored in m_nativeBufferPointer.
	 */
	private final ByteBuffer m_buffer;
	protected final int m_bufferLen;
	protected int m_result; 
	protected int m_sError;
	protected final long m_nativeBufferPointer;	
	
	public long getAccessHandle(){return m_accessHandle;}
	
	public ByteBuffer getBuffer()
	{return m_buffer;}
	
	public int getBufferLen()
	{return m_bufferLen;}
	
	public int getResult()
	{return m_result;}
	
	public void setResult(int result)
	{m_result=result;}	
	
	public void setSError(int sError)
	{m_sError=sError;}
	
	public int getSError()
	{return m_sError;}
		
	public AglSymbolicRW(long accessHandle, int bufferLen)
	{
		m_accessHandle=accessHandle;
		m_bufferLen=bufferLen;
		// allocateDirect rejects a negative length with IllegalArgumentException; a length of 0
		// gives an empty buffer.
		m_buffer = ByteBuffer.allocateDirect(m_bufferLen);
		m_nativeBufferPointer=FunctionsHelper.getByteBufferAddress(m_buffer);
	}
}
