/*
 * Wraps the native symbolic-access calls. Loading a symbol file returns a handle, which can be
 * queried for its name, types and children, resolved by path, and turned into an access handle for
 * batched reads and writes. Most methods hand a little-endian direct buffer to the native call as
 * an output slot, turn a nonzero return into an AglIOException, and then read the result from the
 * buffer. Handles stay opaque longs passed back into native code, and simotion_FreeHandle releases
 * one.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Class implements all symbolic functions
 */
class FunctionsSimotion
{
	
	/***************************************
	* Symbolic access interface functions *
	***************************************/
    
    // 1
    static long simotion_LoadSTISymbols(final String filename, final boolean test)
    {   
        // The filename is encoded with the platform default charset, whereas the path methods
        // below use UTF-8.
        ByteBuffer filenameAsByteBuffer = StringFunctions.ToByteBufferUsingDefaultCharset(filename, true, "simotion_LoadSTISymbols");        
        // Eight bytes hold the 64-bit handle the native side writes. Little-endian order must
        // match how those bytes are laid out, and because native writes do not move the buffer
        // position, getLong reads from index 0.
        ByteBuffer outSymbolicHandle = ByteBuffer.allocateDirect(8);
        outSymbolicHandle.order(ByteOrder.LITTLE_ENDIAN);        
        
        final int retVal = JniMethods.AGLSimotionLoadSTISymbols(filenameAsByteBuffer, outSymbolicHandle, test ? 1 : 0);
       
        if(retVal != 0)
        {
            throw new AglIOException("simotion_LoadSTISymbols", retVal);
        }
        
        return outSymbolicHandle.getLong();
    }
    
    // 2
    static void simotion_FreeHandle(final long symbolicHandle) 
    {            
        final int retVal = JniMethods.AGLSimotionFreeHandle(symbolicHandle);        

        if(retVal != 0)
        {
        	throw new AglIOException("simotion_FreeHandle", retVal);
        }
    }
    
    // 3
    static String simotion_GetName(final long symbolicHandle) 
    {
        // The 1025-byte capacity is passed to the native call as well. The name is then taken up
        // to its first zero byte as ASCII, so no byte order is needed here.
        ByteBuffer inOutArrayData = ByteBuffer.allocateDirect(1025);
        final int retVal = JniMethods.AGLSimotionGetName(symbolicHandle, inOutArrayData, 1025);
                       
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetName", retVal);
        }
        
        return StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(inOutArrayData);
    }
    
    // 4
    static AglHierarchyType simotion_GetHierarchyType(final long symbolicHandle) 
    {
    	ByteBuffer outHierarchyTypeAsByteBuffer = ByteBuffer.allocateDirect(4);
    	outHierarchyTypeAsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);              
        
    	final int retVal = JniMethods.AGLSimotionGetHierarchyType(symbolicHandle, outHierarchyTypeAsByteBuffer);

        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetHierarchyType", retVal);
        }

        // Four little-endian bytes are read as an int and mapped to the enum through fromInt. The
        // other type getters follow the same pattern.
        return AglHierarchyType.fromInt(outHierarchyTypeAsByteBuffer.getInt());        
    }
    
    // 5
    static AglValueType simotion_GetValueType(final long symbolicHandle) 
    {
    	ByteBuffer outValueTypeAsByteBuffer = ByteBuffer.allocateDirect(4);
        outValueTypeAsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);              
        
        final int retVal = JniMethods.AGLSimotionGetValueType(symbolicHandle, outValueTypeAsByteBuffer);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetValueType", retVal);
        }
        
        return AglValueType.fromInt(outValueTypeAsByteBuffer.getInt());        
    }
    
    // 6
    static AglSystemType simotion_GetSystemType(final long symbolicHandle) 
    {
    	ByteBuffer outSystemTypeAsByteBuffer = ByteBuffer.allocateDirect(4);
        outSystemTypeAsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);              
        
        final int retVal = JniMethods.AGLSimotionGetSystemType(symbolicHandle, outSystemTypeAsByteBuffer);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetSystemType", retVal);
        }
        
        return AglSystemType.fromInt(outSystemTypeAsByteBuffer.getInt());
    }
    
    // 7
    static AglPermissionType simotion_GetPermissionType(final long symbolicHandle) 
    {
    	ByteBuffer outPermissionTypeAsByteBuffer = ByteBuffer.allocateDirect(4);
    	outPermissionTypeAsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);              
        
        final int retVal = JniMethods.AGLSimotionGetPermissionType(symbolicHandle, outPermissionTypeAsByteBuffer);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetPermissionType", retVal);
        }
        
        return AglPermissionType.fromInt(outPermissionTypeAsByteBuffer.getInt());
    }
    
    // 8
    static int simotion_GetChildCount(final long symbolicHandle) 
    {
    	ByteBuffer outChildCountInteger = ByteBuffer.allocateDirect(4);
    	outChildCountInteger.order(ByteOrder.LITTLE_ENDIAN);              
        
    	final int retVal = JniMethods.AGLSimotionGetChildCount(symbolicHandle, outChildCountInteger);

    	if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetChildCount", retVal);
        }        
        return outChildCountInteger.getInt();
    }
    
    // 9
    static long simotion_GetChild(final long symbolicHandle, final int index) 
    {
    	ByteBuffer outSymbolicHandle = ByteBuffer.allocateDirect(8);
    	outSymbolicHandle.order(ByteOrder.LITTLE_ENDIAN);              
        
        // index goes to native code without a Java-side range check; a failure shows up only as a
        // nonzero return.
        final int retVal = JniMethods.AGLSimotionGetChild(symbolicHandle, index, outSymbolicHandle);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetChild", retVal);
        }
        
        return outSymbolicHandle.getLong();
    }
    
    // 10
    static long simotion_GetNodeByPath(final long symbolicHandle, final String path) 
    {
    	// A null or empty path skips the native call and returns the input handle itself, not a
    	// new one.
    	if(path == null || path.isEmpty())
    	{
    		return symbolicHandle;
    	}
    	
        ByteBuffer stringBuffer = StringFunctions.ToByteBufferUsingUtf8Encondig(path, "symbolic_GetNodeByPath");       
        
        ByteBuffer outInputSymbolicHandle = ByteBuffer.allocateDirect(8);
        outInputSymbolicHandle.order(ByteOrder.LITTLE_ENDIAN);
        
        // The native call fills this detail code; it is only read when the call fails and becomes
        // the exception's third argument.
        ByteBuffer outErrorCode = ByteBuffer.allocateDirect(4);
        outErrorCode.order(ByteOrder.LITTLE_ENDIAN);              
        
        final int retVal = JniMethods.AGLSimotionGetNodeByPath(symbolicHandle, stringBuffer, outInputSymbolicHandle, outErrorCode);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_GetNodeByPath", retVal, outErrorCode.getInt());
        }
                                
        return outInputSymbolicHandle.getLong();        
    }

    // 11
    static long simotion_CreateAccess(final long symbolicHandle)
    {  	
    	ByteBuffer outAccessHandle = ByteBuffer.allocateDirect(8);
    	outAccessHandle.order(ByteOrder.LITTLE_ENDIAN);              
        
    	final int retVal = JniMethods.AGLSimotionCreateAccess(symbolicHandle, outAccessHandle);
        
    	if(retVal != 0)
        {
        	throw new AglIOException("simotion_CreateAccess", retVal);
        }        
        
        return outAccessHandle.getLong();
    }
    
    // 12
    static long simotion_CreateAccessByPath(final long symbolicHandle, final String path)
    {
    	// Unlike simotion_GetNodeByPath, there is no shortcut for an empty path here; the string
    	// always goes to native code.
    	ByteBuffer stringBuffer = StringFunctions.ToByteBufferUsingUtf8Encondig(path, "simotion_CreateAccessByPath");       
		           
        ByteBuffer outAccessHandle = ByteBuffer.allocateDirect(8);
        outAccessHandle.order(ByteOrder.LITTLE_ENDIAN);
        
        ByteBuffer outErrorType = ByteBuffer.allocateDirect(4);
        outErrorType.order(ByteOrder.LITTLE_ENDIAN);              
        
        final int retVal = JniMethods.AGLSimotionCreateAccessByPath(symbolicHandle, stringBuffer, outAccessHandle, outErrorType);
        
        if(retVal != 0)
        {
        	throw new AglIOException("simotion_CreateAccessByPath", retVal, outErrorType.getInt());
        }
        
        return outAccessHandle.getLong();
    }
    
    
	/*******************************************
	* Symbolic read write  interface functions *
	*******************************************/
        
    //13
    static boolean simotion_ReadWriteMixEx(final int connectNr, final List<AglSymbolicRW> pRWStructs, final int timeOutMs, final boolean readWrite)
    {        	    
    	// A null or empty list throws AglIOException carrying the parameter error code, rather
    	// than IllegalArgumentException. The method name in the message follows readWrite, where
    	// true means read.
    	if(pRWStructs == null || pRWStructs.size() == 0)
    	{
    		final String methodName = readWrite ? "simotion_ReadMixEx" : "simotion_WriteMixEx";
    		throw new AglIOException(methodName, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    	}
    	
    	ByteBuffer outPathErrorAsByteBuffer = ByteBuffer.allocateDirect(4);
		outPathErrorAsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);    	    	
    	
		// Parallel arrays share the list's indexing: entry i of each array belongs to
		// pRWStructs.get(i). The result and sError arrays start at zero and are filled by the
		// native call.
		long[] m_accessHandlesAsLongArray = new long[pRWStructs.size()];       
		int[]  m_bufferLensArray = new int[pRWStructs.size()];
		long[]  m_nativeBufferPointersArray = new long[pRWStructs.size()]; 
		int[]  m_resultArray = new int[pRWStructs.size()];
		int[]  m_sErrorArray = new int[pRWStructs.size()];
		
		for(int i = 0; i < pRWStructs.size(); i++)
		{
			AglSymbolicRW currRw = pRWStructs.get(i);
			// Per-entry result fields are cleared before the call, so values from an earlier use
			// of the same struct do not carry over.
			currRw.m_result     = 0;
			currRw.m_sError     = 0;
			m_accessHandlesAsLongArray[i] = currRw.m_accessHandle;
			m_bufferLensArray[i] = currRw.m_bufferLen;
			m_nativeBufferPointersArray[i] = currRw.m_nativeBufferPointer;    						
		}		    	    			    	
		
		// call native code
        int nativeRetVal = JniMethods.AGLSimotionReadWriteMixEx(connectNr, m_accessHandlesAsLongArray, 
        		m_nativeBufferPointersArray, m_bufferLensArray, m_resultArray, m_sErrorArray, 
                outPathErrorAsByteBuffer, timeOutMs, readWrite);      

        // The path error is read whether or not the call failed, but it is used only in the
        // exception below.
        int pathError = outPathErrorAsByteBuffer.getInt();
		
		boolean retVal = true;
		
		// get back array out values to array of AglSymbolicRW structs
        for(int i = 0; i < pRWStructs.size(); i++)
        {
        	// Results are copied back to each struct before the overall status is checked, so the
        	// structs are updated even when an exception follows.
        	AglSymbolicRW currRw = pRWStructs.get(i);
        		currRw.m_sError =  m_sErrorArray[i];        	
        		currRw.m_result = m_resultArray[i];
        	// check if all values are ok
        	if(currRw.m_result != 0 || currRw.m_sError != 0)
        	{
        		retVal = false;
        	}
        }
              
        // A zero native return can still yield false: retVal turns false as soon as any entry
        // reports a nonzero result or sError.
        if(nativeRetVal != 0)
		{
        	final String methodName = readWrite ? "simotion_ReadMixEx" : "simotion_WriteMixEx";
        	throw new AglIOException(methodName, nativeRetVal, pathError);
		}
        
        return retVal;
    }    
    
  
}
