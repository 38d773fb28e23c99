/*
 * Wraps a native symbolic-access library behind static methods. Most of them follow one pattern:
 * encode any string inputs into direct byte buffers, allocate small direct buffers as
 * out-parameters, call the matching JniMethods function, and throw an AglIOException with the
 * operation name and the code if the code is non-zero. Otherwise they read the out-buffers back as
 * little-endian values. Handles are plain longs: the load, child, path and access-creation calls
 * return them, and the getters, access-buffer readers and writers take them back. A typical caller
 * loads symbols, walks to a node, creates an access handle, then reads or writes values in a
 * caller-supplied direct buffer. Batched reads and writes go through readWriteMixEx, which packs a
 * list of AglSymbolicRW entries into parallel arrays and writes each entry's result codes back
 * into the list.
 */
package de.zalritec.accon.aglink4;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Package-private holder of static members only; it keeps no state between calls, and every
 * out-buffer is allocated fresh inside the method that uses it.
 */
class FunctionsTIA {

  /**
   * Byte size of the output buffer that symbolic_EscapeString hands to the native escape call. The
   * escaped text and the zero byte that ends it must fit in it, because the result is decoded up
   * to that zero byte.
   */
  private static final int EscapedString_Max_Size = 513;

  /**
   * Runs one batched read or write over accessBuffer and reports per-entry success. It throws when
   * the list is null or empty, when the call's own code is non-zero, or when the extra code is
   * non-zero. Otherwise it returns true only if every entry came back with both m_result and
   * m_sError at zero. A false return means the batch ran but at least one entry failed, so the
   * caller has to inspect the entries.
   */
  static boolean symbolic_ReadWriteMixEx(
      int clientHandle,
      final List<AglSymbolicRW> accessBuffer,
      int count,
      boolean read) {
    // The empty-list case is turned into an exception here. The shared helper would only return
    // the parameter error code, and this form never returns codes.
    if (accessBuffer == null || accessBuffer.size() == 0) {
      // The operation name in the exception follows the read or write direction.
      throw new AglIOException(read ? "symbolic_ReadMixEx" : "symbolic_WriteMixEx",
                               AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    // One-element array used as an out-parameter, so the helper can hand back the extra code next
    // to its return value.
    int[] extraCode = new int[1];
    int errorCode = readWriteMixEx(clientHandle, accessBuffer, count, read, extraCode);
    int avoidPlcDataChangeErrorCode = extraCode[0];

    // Entries are scanned before the error check. The flag only matters on the path that reaches
    // the return, where both codes are zero.
    boolean allCallsSucceeded = true;
    for (AglSymbolicRW aglSymbolicRW : accessBuffer) {
      if (aglSymbolicRW.m_result != 0 || aglSymbolicRW.m_sError != 0) {
        allCallsSucceeded = false;
      }
    }

    // Either non-zero code aborts with an exception that carries both values. A batch whose extra
    // code is non-zero therefore never reaches the boolean return, even if every entry succeeded.
    if (errorCode != 0 || avoidPlcDataChangeErrorCode != 0) {
      throw new AglIOException(read ? "symbolic_ReadMixEx" : "symbolic_WriteMixEx",
                               errorCode, avoidPlcDataChangeErrorCode);
    }

    return allCallsSucceeded;
  }

  /**
   * The native call of both forms: stores the per-entry results, puts the extra code into
   * extraCode[0] and returns the code of the call.
   */
  private static int readWriteMixEx(int clientHandle, final List<AglSymbolicRW> accessBuffer,
      int count, boolean read, int[] extraCode) {
    // Guard repeated here because the error-code form of symbolic_ReadWriteMixEx calls this helper
    // without its own empty check. In that case extraCode[0] stays 0 and the parameter error code
    // is returned.
    if (accessBuffer == null || accessBuffer.size() == 0) {
      return AglErrorCodes.AGL40_PARAMETER_ERROR.getValue();
    }

    // Four-byte out-buffer for the extra code. A direct buffer starts in big-endian order, so the
    // order has to be switched before reading.
    ByteBuffer avoidPlcDataChangeBufferPointer = ByteBuffer.allocateDirect(4);
    // With little-endian order, a native 1 stored as bytes 01 00 00 00 reads as 1. The default
    // big-endian order would read 16777216 instead.
    avoidPlcDataChangeBufferPointer.order(ByteOrder.LITTLE_ENDIAN);

    // Five parallel arrays, each sized to the list, so index i in every array describes list entry
    // i. The native call fills resultAry and plcErrorAry in place.
    long[] aglSymbolicRwPtrAryPointer = new long[accessBuffer.size()];
    int[] bufferSizeAry = new int[accessBuffer.size()];
    long[] plcDataBufferPtrAryPointer = new long[accessBuffer.size()];
    int[] resultAry = new int[accessBuffer.size()];
    int[] plcErrorAry = new int[accessBuffer.size()];

    // Clears any results left from an earlier batch, then copies each entry's access handle,
    // buffer length and native buffer address into the arrays at the same index.
    for (int index = 0; index < accessBuffer.size(); index++) {
      AglSymbolicRW aglSymbolicRW = accessBuffer.get(index);
      aglSymbolicRW.m_result = 0;
      aglSymbolicRW.m_sError = 0;
      aglSymbolicRwPtrAryPointer[index] = aglSymbolicRW.m_accessHandle;
      bufferSizeAry[index] = aglSymbolicRW.m_bufferLen;
      plcDataBufferPtrAryPointer[index] = aglSymbolicRW.m_nativeBufferPointer;
    }

    // count is passed through unchanged and is independent of the array lengths, which always
    // equal the list size.
    int errorCode = JniMethods.AGLSymbolicReadWriteMixEx(clientHandle, aglSymbolicRwPtrAryPointer,
                                                         plcDataBufferPtrAryPointer, bufferSizeAry,
                                                         resultAry, plcErrorAry,
                                                         avoidPlcDataChangeBufferPointer,
                                                         count,
                                                         read);

    // The relative getInt reads from position 0, where the native call wrote, because nothing has
    // moved the position since allocation.
    extraCode[0] = avoidPlcDataChangeBufferPointer.getInt();

    // Copies the per-entry codes back into the caller's objects in list order, so after the call
    // the list itself carries the detailed results.
    for (int index = 0; index < accessBuffer.size(); index++) {
      AglSymbolicRW aglSymbolicRW = accessBuffer.get(index);
      aglSymbolicRW.m_sError = plcErrorAry[index];
      aglSymbolicRW.m_result = resultAry[index];
    }
    // Returns the call's own code unchanged; each public form decides whether to throw.
    return errorCode;
  }


  /**
   * Same as the form above, but returns the error code instead of throwing: the code of the call,
   * or the extra code where the call itself succeeded. The extra code goes into error.
   */
  static AglErrorCodes symbolic_ReadWriteMixEx(
      int clientHandle,
      final List<AglSymbolicRW> accessBuffer,
      AglSError error,
      int count,
      boolean read) {
    // Fresh out-array for this call; the helper writes the extra code into slot 0.
    int[] extraCode = new int[1];
    int errorCode = readWriteMixEx(clientHandle, accessBuffer, count, read, extraCode);
    // error always receives the extra code, even when the call's own code is non-zero.
    error.Value = AglErrorCodes.fromInt(extraCode[0]);
    // Precedence: with call code 0 and extra code E the method returns E. A non-zero call code C
    // is returned as C, and the extra code is then visible only through error.Value.
    return AglErrorCodes.fromInt(errorCode != 0 ? errorCode : extraCode[0]);
  }

  /**
   * Asks the native layer for the area, operand count, operand type, block number, offset, bit
   * number and buffer size that belong to handle. Returns all of them in one result object and
   * throws on a non-zero code.
   */
  static AglSymbolicGetDataRwResult symbolic_Get_DATA_RW40(final long handle) {
    AglSymbolicGetDataRwResult result = new AglSymbolicGetDataRwResult();

    // Seven out-buffers, one per field. The two-byte buffers receive 16-bit values and the
    // four-byte buffers 32-bit values, all read in little-endian order.
    ByteBuffer areaPtr = ByteBuffer.allocateDirect(2);
    areaPtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer opAnzPtr = ByteBuffer.allocateDirect(2);
    opAnzPtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer opTypePtr = ByteBuffer.allocateDirect(2);
    opTypePtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer dbNrPtr = ByteBuffer.allocateDirect(2);
    dbNrPtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer offsetPtr = ByteBuffer.allocateDirect(2);
    offsetPtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer bitNrPtr = ByteBuffer.allocateDirect(4);
    bitNrPtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer bufLenPtr = ByteBuffer.allocateDirect(4);
    bufLenPtr.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetDATARW40Native(
        handle, areaPtr, opAnzPtr, opTypePtr, dbNrPtr,
        offsetPtr, bitNrPtr, bufLenPtr);


    // Fields are decoded before the error check; if the call failed, the exception below discards
    // the object. Masking with 0xFFFF reads each 16-bit word as unsigned, so a stored 0xFFFF
    // becomes 65535 rather than -1.
    result.OpAnz = opAnzPtr.getShort() & 0xFFFF;
    result.OpArea = areaPtr.getShort() & 0xFFFF;
    result.OpType = opTypePtr.getShort() & 0xFFFF;
    result.DBNr = dbNrPtr.getShort() & 0xFFFF;
    result.Offset = offsetPtr.getShort() & 0xFFFF;
    result.BitNr = bitNrPtr.getShort() & 0xFFFF;
    // The buffer size is kept as the signed 32-bit int the native call wrote.
    result.BufferSize = bufLenPtr.getInt();
    
    if (errorCode != 0) {
      throw new AglIOException("symbolic_Get_DATA_RW40", errorCode);
    }

    return result;
  }

  /**
   * Same lookup as symbolic_Get_DATA_RW40, but addressed by a symbolic path below handle, encoded
   * as UTF-8. A failure adds the error position that the native call reports to the exception.
   */
  static AglSymbolicGetDataRwResult symbolic_Get_DATA_RW40_ByPath(final long handle, final String symbolicPath) {
    AglSymbolicGetDataRwResult result = new AglSymbolicGetDataRwResult();

    ByteBuffer utf8Symbolic = StringFunctions.ToByteBufferUsingUtf8Encondig(symbolicPath, "symbolic_Get_DATA_RW40_ByPath");
    ByteBuffer Area = ByteBuffer.allocateDirect(2);
    Area.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer OpType = ByteBuffer.allocateDirect(2);
    OpType.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer OpAnz = ByteBuffer.allocateDirect(2);
    OpAnz.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer DBNr = ByteBuffer.allocateDirect(2);
    DBNr.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer Offset = ByteBuffer.allocateDirect(2);
    Offset.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer BitNr = ByteBuffer.allocateDirect(4);
    BitNr.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer BufferSize = ByteBuffer.allocateDirect(4);
    BufferSize.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorPosition = ByteBuffer.allocateDirect(4);
    errorPosition.order(ByteOrder.LITTLE_ENDIAN);

    // The argument order differs from the declaration order of the buffers: errorPosition is
    // passed before BufferSize, and OpAnz before OpType.
    int errorCode = JniMethods.AGLSymbolicGetDATARW40ByPath(
        handle, utf8Symbolic, Area, OpAnz, OpType, DBNr, Offset, BitNr, errorPosition, BufferSize);
    if (errorCode != 0) {
      // The error position is read only on failure; on success that buffer is never read.
      Integer errorPos = errorPosition.getInt();
      throw new AglIOException("symbolic_Get_DATA_RW40_ByPath", errorCode, errorPos);
    }
    // Unlike symbolic_Get_DATA_RW40, the fields are decoded only after the call has succeeded.
    // They use the same unsigned 16-bit masking.
    result.OpArea = Area.getShort() & 0xFFFF;
    result.OpType = OpType.getShort() & 0xFFFF;
    result.OpAnz = OpAnz.getShort() & 0xFFFF;
    result.DBNr = DBNr.getShort() & 0xFFFF;
    result.Offset = Offset.getShort() & 0xFFFF;
    result.BitNr = BitNr.getShort() & 0xFFFF;
    result.BufferSize = BufferSize.getInt();
    return result;
  }



  /**
   * Loads the symbols of a project file and returns the 64-bit handle the native call writes. A
   * non-zero code is thrown, so a returned handle always comes from a successful call.
   */
  static long symbolic_LoadTIAProjectSymbols(final String projectPath, boolean handleLatin1SpecialChars) {
    // The project path is encoded with the platform default charset, while symbolic paths and
    // names elsewhere in this class are encoded as UTF-8.
    ByteBuffer utf8 = StringFunctions.ToByteBufferUsingDefaultCharset(projectPath, true, "symbolic_LoadTIAProjectSymbols");

    // Eight bytes, read back with getLong, hold the 64-bit handle.
    ByteBuffer handlePointer = ByteBuffer.allocateDirect(8);
    handlePointer.order(ByteOrder.LITTLE_ENDIAN);

    // The boolean option crosses the native boundary as the int 1 or 0.
    int errorCode = JniMethods.AGLSymbolicLoadTIAProjectSymbols(utf8, handlePointer, (handleLatin1SpecialChars ? 1 : 0));

    if (errorCode != 0) {
      throw new AglIOException("symbolic_LoadTIAProjectSymbols", errorCode);
    }
    return handlePointer.getLong();
  }

  /**
   * Loads project symbols restricted by a filter file and a set of flags. On failure, the error
   * line and error position reported by the native call are put into the exception text.
   */
  static long symbolic_LoadTIAProjectSymbolsWithFilter(
          final String projectPath, final String filterPath,
          final EnumSet<AglTiaFilterFlags> flags) {
    // projectPath is checked by ArgChecker before any encoding or native work. filterPath gets no
    // such check and goes straight to UTF-8 encoding.
    ArgChecker.checkNotNullOrEmpty(projectPath, "ProjectFile");

    ByteBuffer projectPathUtf8 = StringFunctions.ToByteBufferUsingDefaultCharset(
            projectPath, true, "symbolic_LoadTIAProjectSymbolsWithFilter");

    ByteBuffer filterPathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(
      filterPath, "symbolic_LoadTIAProjectSymbolsWithFilter");

    ByteBuffer handlePointer = ByteBuffer.allocateDirect(8);
    handlePointer.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorLinePointer = ByteBuffer.allocateDirect(4);
    errorLinePointer.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorPositionPointer = ByteBuffer.allocateDirect(4);
    errorPositionPointer.order(ByteOrder.LITTLE_ENDIAN);


    // Combines the flags into one 64-bit mask by OR-ing each flag's value; a null or empty set
    // gives 0. For example, two flags with the values 1 and 4 give a mask of 5.
    long i64Flags = 0;
    if (flags != null) {
      for (AglTiaFilterFlags f : flags) {
        i64Flags |= f.getValue();
      }
    }

    int errorCode = JniMethods.AGLSymbolicLoadTIAProjectSymbolsWithFilter(
        projectPathUtf8, handlePointer, filterPathUtf8, i64Flags, errorLinePointer, errorPositionPointer);

    if (errorCode != 0) {
      Integer errorPosition = errorPositionPointer.getInt();
      Integer errorLine = errorLinePointer.getInt();
      String info = String.format("ErrorLine: '%d', ErrorPos: '%d'", errorLine, errorPosition);
      throw new AglIOException("symbolic_LoadTIAProjectSymbolsWithFilter", errorCode, info);
    }
    return handlePointer.getLong();
  }

  /**
   * Writes the symbols behind handle to filePath. The path is checked first, then encoded with the
   * default charset like the project path on loading.
   */
  static void symbolic_SaveAGLinkSymbolsToFile(final long handle, final String filePath) {
    ArgChecker.checkNotNullOrEmpty(filePath, "AGLinkSymbolsFile");

    ByteBuffer utf8 = StringFunctions.ToByteBufferUsingDefaultCharset(
        filePath, true, "symbolic_SaveAGLinkSymbolsToFile");

    int errorCode = JniMethods.AGLSymbolicSaveAGLinkSymbolsToFile(handle, utf8);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SaveAGLinkSymbolsToFile", errorCode);
    }
  }

  /**
   * Saves symbols through a filter file, with the flag mask built the same way as in
   * symbolic_LoadTIAProjectSymbolsWithFilter. On failure the error line and position go into the
   * exception text.
   */
  static void symbolic_SaveAGLinkSymbolsToFileWithFilter(
          long handle, String filePath, String filterPath,
          EnumSet<AglAglFilterFlags> flags) {
    ArgChecker.checkNotNullOrEmpty(filePath, "AGLinkSymbolsFile");

    ByteBuffer filePathUtf8 = StringFunctions.ToByteBufferUsingDefaultCharset(
      filePath, true, "symbolic_SaveAGLinkSymbolsToFileWithFilter");

    ByteBuffer filterPathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(
            filterPath, "symbolic_SaveAGLinkSymbolsToFileWithFilter");

    ByteBuffer errorLinePtr = ByteBuffer.allocateDirect(4);
    errorLinePtr.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorPositionPtr = ByteBuffer.allocateDirect(4);
    errorPositionPtr.order(ByteOrder.LITTLE_ENDIAN);

    // A null flag set leaves the mask at 0, the same as passing an empty set.
    long i64Flags = 0;
    if (flags != null) {
      for (AglAglFilterFlags f : flags) {
        i64Flags |= f.getValue();
      }
    }

    int errorCode = JniMethods.AGLSymbolicSaveAGLinkSymbolsToFileWithFilter(
      handle, filePathUtf8, filterPathUtf8, i64Flags, errorLinePtr, errorPositionPtr);
    if (errorCode != 0) {
      Integer errorLine = errorLinePtr.getInt();
      Integer errorPos = errorPositionPtr.getInt();
      final String info = String.format("ErrorLine: '%d', ErrorPos: '%d'", errorLine, errorPos);
      throw new AglIOException("symbolic_SaveAGLinkSymbolsToFileWithFilter", errorCode, info);
    }
  }

  /**
   * Counterpart of symbolic_SaveAGLinkSymbolsToFile: reads a saved symbol file and returns a new
   * 64-bit handle. Unlike the save methods, the path is not passed through ArgChecker before
   * encoding.
   */
  static long symbolic_LoadAGLinkSymbolsFromFile(final String filePath) {
    ByteBuffer utf8 = StringFunctions.ToByteBufferUsingDefaultCharset(filePath, true, "symbolic_LoadAGLinkSymbolsFromFile");


    ByteBuffer handlePointer = ByteBuffer.allocateDirect(8);
    handlePointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicLoadAGLinkSymbolsFromFile(utf8, handlePointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_LoadAGLinkSymbolsFromFile", errorCode);
    }
    return handlePointer.getLong();
  }

  /**
   * Passes handle to the native release call. A non-zero code is thrown as everywhere else, so
   * cleanup code that calls this method can itself raise an exception.
   */
  static void symbolic_FreeHandle(final long handle) {
    int errorCode = JniMethods.AGLSymbolicFreeHandle(handle);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_FreeHandle", errorCode);
    }
  }

  /**
   * Returns the child count of the node. Together with symbolic_GetChild, which takes an index, it
   * lets a caller enumerate children one by one.
   */
  static int symbolic_GetChildCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetChildCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetChildCount", errorCode);
    }
    return pointer.getInt();
  }

  /**
   * Returns the handle of the child at index, read as a 64-bit little-endian value from the 8-byte
   * out-buffer.
   */
  static long symbolic_GetChild(final long handle, final int index) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetChild(handle, index, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetChild", errorCode);
    }
    return pointer.getLong();
  }

  /**
   * Looks up a child by its name, encoded as UTF-8, and returns the child's handle.
   */
  static long symbolic_GetChildByName(final long handle, final String name) {
    ByteBuffer utf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(name, "symbolic_GetChildByName");

    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetChildByName(handle, utf8, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetChildByName", errorCode);
    }
    return pointer.getLong();
  }

  /**
   * Reads the node name into a 257-byte buffer, which holds 256 bytes plus one terminator byte.
   * Only the byte length the native call reports is decoded as UTF-8.
   */
  static String symbolic_GetName(final long handle) {
    final int maximumLength = 256;
    ByteBuffer utf8 = ByteBuffer.allocateDirect(maximumLength+1);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetName(handle, utf8, maximumLength+1, lengthBB);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetName", errorCode);
    }
    int length = lengthBB.getInt();
    // Evaluated only when the JVM runs with assertions enabled (-ea); otherwise the reported
    // length goes to the decoder as is.
    assert (length <= maximumLength);
    return StringFunctions.Utf8ByteBufferToString(utf8, length);
  }

  /**
   * Returns the two 32-bit values the native call writes, byte offset and bit offset, each widened
   * to an unsigned long.
   */
  static AglSymbolicGetLocalOffsetResult symbolic_GetLocalOffset(final long handle) {
    ByteBuffer p32offset = ByteBuffer.allocateDirect(4);
    p32offset.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p32bitNumber = ByteBuffer.allocateDirect(4);
    p32bitNumber.order(ByteOrder.LITTLE_ENDIAN);
    AglSymbolicGetLocalOffsetResult result = new AglSymbolicGetLocalOffsetResult();


    int errorCode = JniMethods.AGLSymbolicGetLocalOffset(handle, p32offset, p32bitNumber);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetLocalOffset", errorCode);
    }
    // Masking with 0xFFFFFFFFL keeps the value unsigned: the bit pattern 0xFFFFFFFF becomes
    // 4294967295 instead of -1.
    result.LocalByteOffset = p32offset.getInt() & 0xFFFFFFFFL;
    result.LocalBitOffset = p32bitNumber.getInt() & 0xFFFFFFFFL;

    return result;
  }

  /**
   * Reads a 32-bit code and converts it with AglSystemType.fromInt. The enum getters below follow
   * the same shape with their own fromInt.
   */
  static AglSystemType symbolic_GetSystemType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetSystemType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetSystemType", errorCode);
    }
    return AglSystemType.fromInt(pointer.getInt());
  }

  static AglHierarchyType symbolic_GetHierarchyType(final long handle) {

    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetHierarchyType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetHierarchyType", errorCode);
    }
    return AglHierarchyType.fromInt(pointer.getInt());
  }

  /**
   * Returns how many dimensions the array node has. symbolic_GetArrayDimension takes a dimension
   * index and returns that dimension's bounds.
   */
  static int symbolic_GetArrayDimensionCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetArrayDimensionCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetArrayDimensionCount", errorCode);
    }
    return pointer.getInt();
  }

  /**
   * Returns one dimension's lower and upper bound as signed ints, read without masking, so
   * negative bounds keep their sign.
   */
  static AglSymbolicGetArrayDimensionResult symbolic_GetArrayDimension(
      final long handle, final int index) {
    ByteBuffer lower = ByteBuffer.allocateDirect(4);
    lower.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer upper = ByteBuffer.allocateDirect(4);
    upper.order(ByteOrder.LITTLE_ENDIAN);
    AglSymbolicGetArrayDimensionResult result = new AglSymbolicGetArrayDimensionResult();


    int errorCode = JniMethods.AGLSymbolicGetArrayDimension(handle, index, lower, upper);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetArrayDimension", errorCode);
    }
    result.Lower = lower.getInt();
    result.Upper = upper.getInt();

    return result;
  }


  /**
   * Returns the maximum string size as the signed 32-bit value the native call writes.
   */
  static int symbolic_GetMaxStringSize(final long handle) {

    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetMaxStringSize(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetMaxStringSize", errorCode);
    }
    return pointer.getInt();
  }


  static AglValueType symbolic_GetValueType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetValueType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetValueType", errorCode);
    }
    return AglValueType.fromInt(pointer.getInt());
  }

  static AglTypeState symbolic_GetTypeState(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetTypeState(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetTypeState", errorCode);
    }
    return AglTypeState.fromInt(pointer.getInt());
  }

  static AglSegmentType symbolic_GetSegmentType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetSegmentType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetSegmentType", errorCode);
    }
    return AglSegmentType.fromInt(pointer.getInt());
  }

  static AglPermissionType symbolic_GetPermissionType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetPermissionType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetPermissionType", errorCode);
    }
    return AglPermissionType.fromInt(pointer.getInt());
  }

  /**
   * Converts a path to its escaped form through the native call. The output must fit in
   * EscapedString_Max_Size bytes and is decoded as UTF-8 up to its first zero byte.
   */
  static String symbolic_EscapeString(final String path) {
    ByteBuffer inPathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(path, "symbolic_EscapeString");

    ByteBuffer outPathUtf8 = ByteBuffer.allocateDirect(EscapedString_Max_Size);

    ByteBuffer errorPositionPointer = ByteBuffer.allocateDirect(4);
    errorPositionPointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicEscapeString(inPathUtf8, outPathUtf8, EscapedString_Max_Size, errorPositionPointer);
    if (errorCode != 0) {
      // On failure the exception carries the error position that the native call wrote for the
      // input path.
      Integer errorPosition = errorPositionPointer.getInt();
      throw new AglIOException("symbolic_EscapeString", errorCode, errorPosition);
    }
    return StringFunctions.Utf8ByteBufferNullTerminatedToString(outPathUtf8);
  }

  /**
   * Resolves a UTF-8 path below handle to a node handle, throwing with the error position when the
   * native call fails.
   */
  static long symbolic_GetNodeByPath(final long handle,final String path) {
    // A null or empty path resolves to handle itself without any native call. The result can
    // therefore be the very handle the caller passed in.
    if (path == null || path.isEmpty()) {
      return handle;
    }
    ByteBuffer utf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(path, "symbolic_GetNodeByPath");

    ByteBuffer outputPointer = ByteBuffer.allocateDirect(8);
    outputPointer.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorPositionPointer = ByteBuffer.allocateDirect(4);
    errorPositionPointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetNodeByPath(handle, utf8, outputPointer, errorPositionPointer);
    if (errorCode != 0) {
      Integer errorPosition = errorPositionPointer.getInt();
      throw new AglIOException("symbolic_GetNodeByPath", errorCode, errorPosition);
    }
    return outputPointer.getLong();
  }

  /**
   * Returns the index size as the 32-bit value at the start of the out-buffer.
   */
  static int symbolic_GetIndexSize(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetIndexSize(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetIndexSize", errorCode);
    }
    return pointer.getInt();
  }

  /**
   * Returns the index component at position index for this node, as a signed 32-bit value.
   */
  static int symbolic_GetIndex(final long handle, final int index) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetIndex(handle, index, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetIndex", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * Returns the node's linear index as a signed 32-bit value.
   */
  static int symbolic_GetLinearIndex(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetLinearIndex(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetLinearIndex", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * Returns the number of elements of the array node as a signed 32-bit value.
   */
  static int symbolic_GetArrayElementCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetArrayElementCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetArrayElementCount", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * Passes level through unchanged. There is no return value; failures surface only as exceptions.
   */
  static void symbolic_Expand(final long handle, final int level) {
    int errorCode = JniMethods.AGLSymbolicExpand(handle, level);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_Expand", errorCode);
    }
  }

  /**
   * Takes only the handle and, like symbolic_Expand, reports failures only through exceptions.
   */
  static void symbolic_Collapse(final long handle) {
    int errorCode = JniMethods.AGLSymbolicCollapse(handle);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_Collapse", errorCode);
    }
  }

  /**
   * Same shape as symbolic_GetSystemType and also maps to AglSystemType, but asks the native layer
   * for the scope instead of the type.
   */
  static AglSystemType symbolic_GetSystemScope(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetSystemScope(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetSystemScope", errorCode);
    }
    return AglSystemType.fromInt(pointer.getInt());
  }


  static AglSystemTypeState symbolic_GetSystemTypeState(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetSystemTypeState(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetSystemTypeState", errorCode);
    }
    return AglSystemTypeState.fromInt(pointer.getInt());
  }


  /**
   * Creates an access for the node and returns its 64-bit handle, read from an 8-byte out-buffer.
   */
  static long symbolic_CreateAccess(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicCreateAccess(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateAccess", errorCode);
    }
    return pointer.getLong();
  }

  /**
   * Creates an access for a UTF-8 path below node in one step. Failures carry the error position
   * within the path.
   */
  static long symbolic_CreateAccessByPath(long node, String path) {

    ByteBuffer pathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(path, "symbolic_CreateAccessByPath");

    ByteBuffer outAccess = ByteBuffer.allocateDirect(8);
    outAccess.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer errorPositionPointer = ByteBuffer.allocateDirect(4);
    errorPositionPointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicCreateAccessByPath(node, pathUtf8, outAccess, errorPositionPointer);
    if (errorCode != 0) {
      Integer errorPosition = errorPositionPointer.getInt();
      throw new AglIOException("symbolic_CreateAccessByPath", errorCode, errorPosition);
    }
    return outAccess.getLong();
  }

  /**
   * Returns a 64-bit handle, not an enum code: the 8-byte out-buffer is read as a long.
   */
  static long symbolic_GetType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetType", errorCode);
    }
    return pointer.getLong();
  }

  /**
   * Returns the access buffer size as the signed 32-bit value the native call reports for this
   * access.
   */
  static int symbolic_GetAccessBufferSize(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferSize(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferSize", errorCode);
    }
    return pointer.getInt();
  }
  
  /**
   * Returns the size of one buffer element as reported by the native call.
   */
  static int symbolic_GetAccessBufferElementSize(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferElementSize(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferElementSize", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * Returns the string size reported for the access as a signed 32-bit value.
   */
  static int symbolic_GetAccessStringSize(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessStringSize(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessStringSize", errorCode);
    }
    return pointer.getInt();
  }

  /**
   * Returns the element count reported for the access as a signed 32-bit value.
   */
  static int symbolic_GetAccessBufferElementCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferElementCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferElementCount", errorCode);
    }
    return pointer.getInt();
  }
  
  /**
   * Reads the access element's system type code and maps it with AglSystemType.fromInt.
   */
  static AglSystemType symbolic_GetAccessElementSystemType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessElementSystemType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessElementSystemType", errorCode);
    }
    return AglSystemType.fromInt(pointer.getInt());
  }


  /**
   * Reads the access element's value type code and maps it with AglValueType.fromInt.
   */
  static AglValueType symbolic_GetAccessElementValueType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    

    int errorCode = JniMethods.AGLSymbolicGetAccessElementValueType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessElementValueType", errorCode);
    }
    return AglValueType.fromInt(pointer.getInt());
  }


  /**
   * Converts a multi-dimensional index into one linear index. A null or empty index throws the
   * parameter error before any native call; otherwise the array and its length are both passed.
   */
  static int symbolic_GetArrayIndexAsLinearIndex(final long handle, final int[] index) {
    if (index == null || index.length == 0) {
      throw new AglIOException("symbolic_GetArrayIndexAsLinearIndex", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    
    int errorCode = JniMethods.AGLSymbolicGetArrayIndexAsLinearIndex(handle, index, index.length, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetArrayIndexAsLinearIndex", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * Does the opposite conversion: fills an array sized to TIA_MAX_ARRAY_DIMENSION, then trims it
   * to the component count the native call reports.
   */
  static int[] symbolic_GetArrayLinearIndexAsIndex(final long handle, final int linearIndex) {
    int[] index = new int[AglConstants.TIA_MAX_ARRAY_DIMENSION];

    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicGetArrayLinearIndexAsIndex(handle, linearIndex, index, index.length, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetArrayLinearIndexAsIndex", errorCode);
    }
    int indexCount = pointer.getInt();
    // copyOfRange keeps only the first indexCount entries; a count of 2 keeps index[0] and
    // index[1], and a count of 0 gives an empty array.
    index = Arrays.copyOfRange(index, 0, indexCount);
    return index;
  }



  /**
   * Creates an access for one array element chosen by its linear index and returns the new 64-bit
   * handle.
   */
  static long symbolic_CreateArrayAccessByLinearIndex(final long handle, final int linearIndex) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicCreateArrayAccessByLinearIndex(handle, linearIndex, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateArrayAccessByLinearIndex", errorCode);
    }
    return pointer.getLong(); 
  }


  /**
   * Creates an access for one array element chosen by its per-dimension index. Unlike
   * symbolic_GetArrayIndexAsLinearIndex, the array goes to the native call without a separate
   * length.
   */
  static long symbolic_CreateArrayAccessByIndex(final long handle, final int[] index) {
    if (index == null || index.length == 0) {
      throw new AglIOException("symbolic_CreateArrayAccessByIndex", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicCreateArrayAccessByIndex(handle, index, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateArrayAccessByIndex", errorCode);
    }
    return pointer.getLong(); 
  }



  /**
   * Creates an access for a range of elements starting at the given per-dimension index. count is
   * passed unchanged and is not checked here.
   */
  static long symbolic_CreateArrayRangeAccessByIndex(final long handle, final int[] index, final int count) {
    if (index == null || index.length == 0) {
      throw new AglIOException("symbolic_CreateArrayRangeAccessByIndex", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }

    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicCreateArrayRangeAccessByIndex(handle, index, count, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateArrayRangeAccessByIndex", errorCode);
    }
    return pointer.getLong(); 
  }



  /**
   * Range counterpart of symbolic_CreateArrayAccessByLinearIndex: the start is a linear index and
   * count is passed unchanged.
   */
  static long symbolic_CreateArrayRangeAccessByLinearIndex(final long handle, final int linearIndex, final int count) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicCreateArrayRangeAccessByLinearIndex(handle, linearIndex, count, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateArrayRangeAccessByLinearIndex", errorCode);
    }
    return pointer.getLong(); 
  }



  /**
   * The access-buffer readers share one shape: handle, byteBuffer, offset and maxLength go to the
   * native decoder, which writes one value into a small out-buffer. This one returns an unsigned
   * byte widened to short via & 0xFF, so 0xC8 gives 200.
   */
  static short symbolic_GetAccessBufferUInt8(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {		
    ByteBuffer pointer = ByteBuffer.allocateDirect(1);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferUInt8(handle, byteBuffer, offset, maxLength, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferUInt8", errorCode);
    }
    return (short)(pointer.get() & 0xFF);
  }
  
  /**
   * & 0xFFFF widens the 16-bit value into an int, so the whole range 0..65535 fits and nothing
   * comes back negative.
   */
  static int symbolic_GetAccessBufferUInt16(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {		
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferUInt16");
    ByteBuffer pointer = ByteBuffer.allocateDirect(2);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferUInt16(handle, byteBuffer, offset, maxLength, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferUInt16", errorCode);
    }
    return pointer.getShort() & 0xFFFF;
  }  
    
  /**
   * Returns the unsigned 32-bit value in a long, since values above 2147483647 do not fit in an
   * int.
   */
  static long symbolic_GetAccessBufferUInt32(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferUInt32");
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferUInt32(handle, byteBuffer, offset, maxLength, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferUInt32", errorCode);
    }
    return pointer.getInt() & 0xFFFFFFFFL;
  }


  /**
   * Returns a BigInteger because unsigned 64-bit values above Long.MAX_VALUE do not fit in a long.
   */
  static BigInteger symbolic_GetAccessBufferUInt64(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferUInt64");
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(8);
    inAndOutPointer.order(ByteOrder.BIG_ENDIAN);  // important for BigInteger
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferUInt64(handle, byteBuffer, offset, maxLength, inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferUInt64", errorCode);
    }
    byte[] bytes = new byte[8];
    inAndOutPointer.get(bytes, 0, 8);
    // Signum 1 treats the eight bytes as a positive magnitude: eight bytes of 0xFF give
    // 18446744073709551615, not -1.
    return new BigInteger(1, bytes);
  }

  
  /**
   * Signed readers return the decoded value without masking, so a byte of 0xFF comes back as -1.
   */
  static byte symbolic_GetAccessBufferInt8(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {	  
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferInt8");
    ByteBuffer pointer = ByteBuffer.allocateDirect(1);
    pointer.order(ByteOrder.LITTLE_ENDIAN);    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferInt8(handle, byteBuffer, offset, maxLength, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferInt8", errorCode);
    }    
    return pointer.get();
  }

  /**
   * Returns the signed 16-bit value read in little-endian order.
   */
  static short symbolic_GetAccessBufferInt16(
  final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferInt16");
  
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(2);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferInt16(handle, byteBuffer, offset, maxLength,
                                                               inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferInt16", errorCode);
    }    
    return inAndOutPointer.getShort();
  }

  /**
   * Returns the signed 32-bit value read in little-endian order.
   */
  static int symbolic_GetAccessBufferInt32(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferInt32"); 
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(4);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferInt32(handle, byteBuffer, offset, maxLength 
                                                               , inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferInt32", errorCode);
    }    
    return inAndOutPointer.getInt();
  }

  /**
   * Returns the signed 64-bit value read in little-endian order.
   */
  static long symbolic_GetAccessBufferInt64(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferInt64");
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(8);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferInt64(handle, byteBuffer, offset, maxLength
                                                               , inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferInt64", errorCode);
    }    
    return inAndOutPointer.getLong();
  }

  /**
   * getFloat reinterprets the four little-endian bytes as an IEEE 754 single-precision value.
   */
  static float symbolic_GetAccessBufferFloat32(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferFloat32");
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(4);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferFloat32(handle, byteBuffer, offset, maxLength
                                                                 , inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferFloat32", errorCode);
    }    
    return inAndOutPointer.getFloat();
  }

  /**
   * getDouble reinterprets the eight little-endian bytes as an IEEE 754 double-precision value.
   */
  static double symbolic_GetAccessBufferFloat64(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferFloat64");
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(8);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferFloat64(handle, byteBuffer, offset, maxLength
                                                                 , inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferFloat64", errorCode);
    }    
    return inAndOutPointer.getDouble();
  }
  
  /**
   * No byte order is set because a single byte has none. & 0xFF maps the byte into 0..255, so 0xE9
   * becomes the char U+00E9.
   */
  static char symbolic_GetAccessBufferChar8(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferChar8");
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(1);
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferChar8(handle, byteBuffer, offset, maxLength,
                                                               inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferChar8", errorCode);
    }
    return (char)(inAndOutPointer.get() & 0xFF);
  }
  
  /**
   * getChar reads one little-endian 16-bit code unit as the char.
   */
  static char symbolic_GetAccessBufferChar16(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferChar16"); 
    ByteBuffer inAndOutPointer = ByteBuffer.allocateDirect(2);
    inAndOutPointer.order(ByteOrder.LITTLE_ENDIAN);    
    
    int errorCode = JniMethods.AGLSymbolicGetAccessBufferChar16(handle, byteBuffer, offset, maxLength
                                                                , inAndOutPointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferChar16", errorCode);
    }
    return inAndOutPointer.getChar();
  }

  /**
   * Returns raw bytes, not a decoded String. The buffer holds stringMaxLength bytes plus one
   * terminator byte, and only the CharCount bytes the native call reports are copied out.
   */
  static AglString8Result symbolic_GetAccessBufferString8(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final int stringMaxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferString8");

    ByteBuffer stringBufferPointer = ByteBuffer.allocateDirect(stringMaxLength + 1);
  
    ByteBuffer charCountPointer = ByteBuffer.allocateDirect(4);
    charCountPointer.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetAccessBufferString8(
      handle, byteBuffer, offset, maxLength, stringBufferPointer, stringMaxLength + 1,
      charCountPointer);

    if (errorCode != 0) {
        throw new AglIOException("symbolic_GetAccessBufferString8", errorCode);
    }

    AglString8Result result = new AglString8Result();
    result.CharCount = charCountPointer.getInt();

    // A count of 0 returns an empty array without reading the buffer.
    if (result.CharCount == 0) {
      result.StringBuffer = new byte[0];
      return result;
    }
    result.StringBuffer = new byte[result.CharCount];
    stringBufferPointer.get(result.StringBuffer, 0, result.CharCount);
    return result;
  }


  /**
   * Reads a UTF-16 string from the access data and returns it with its unit count.
   */
  static AglStringResult symbolic_GetAccessBufferString16(
      final long handle, final ByteBuffer byteBuffer, final int offset,
      final int maxLength, final int maxCharCount) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferString16");

    // Two bytes per UTF-16 unit plus one terminator unit: a maxCharCount of 10 gives 22 bytes.
    final int maxBufferSizeInBytes = (maxCharCount + 1) * 2;
    ByteBuffer stringBufferPointer = ByteBuffer.allocateDirect(maxBufferSizeInBytes);
    stringBufferPointer.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer charCountPointer = ByteBuffer.allocateDirect(4);
    charCountPointer.order(ByteOrder.LITTLE_ENDIAN);
     AglStringResult result = new AglStringResult();

    int errorCode = JniMethods.AGLSymbolicGetAccessBufferString16(
      handle, byteBuffer, offset, maxLength,
      stringBufferPointer, maxBufferSizeInBytes,
      charCountPointer);

    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferString16", errorCode);
    }

    // CharCount is the number of UTF-16 units handed to Utf16ByteBufferToString; a count of 0
    // returns an empty string without decoding.
    result.CharCount = charCountPointer.getInt();
    if (result.CharCount == 0) {
      result.StringBuffer = "";
      return result;
    }
    result.StringBuffer = StringFunctions.Utf16ByteBufferToString(
      stringBufferPointer, result.CharCount);

    return result;
  }

 /**
  * Splits a date-time value into parts, each with its own out-buffer. The one-byte parts are
  * widened with & 0xFF and the year with & 0xFFFF, so no part comes back negative.
  */
 static AglSymbolicGetAccessBufferS7DTLPartsResult symbolic_GetAccessBufferS7_DTLParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferS7_DTLParts");
    
    ByteBuffer outputYears = ByteBuffer.allocateDirect(2);
    outputYears.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputMonth = ByteBuffer.allocateDirect(1);
    outputMonth.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputDay = ByteBuffer.allocateDirect(1);
    outputDay.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputWeekDay = ByteBuffer.allocateDirect(1);
    outputWeekDay.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputHour = ByteBuffer.allocateDirect(1);
    outputHour.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputMinute = ByteBuffer.allocateDirect(1);
    outputMinute.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer outputSeconds = ByteBuffer.allocateDirect(1);
    outputSeconds.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer nanoSeconds = ByteBuffer.allocateDirect(4);
    nanoSeconds.order(ByteOrder.LITTLE_ENDIAN);
    
    AglSymbolicGetAccessBufferS7DTLPartsResult result = new AglSymbolicGetAccessBufferS7DTLPartsResult();


    int errorCode = JniMethods.AGLSymbolicGetAccessBufferS7DTLParts(
      handle, byteBuffer, offset, maxLength,
      outputYears, outputMonth, outputDay, outputWeekDay,
      outputHour, outputMinute, outputSeconds,
      nanoSeconds);
    
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferS7_DTLParts", errorCode);
    }
   
    result.Year = outputYears.getShort() & 0xFFFF;
    result.Month = (short) (outputMonth.get() & 0xFF);
    result.Day = (short) (outputDay.get() & 0xFF);
    result.WeekDay = (short) (outputWeekDay.get() & 0xFF);
    result.Hour = (short) (outputHour.get() & 0xFF);
    result.Minute = (short) (outputMinute.get() & 0xFF);
    result.Second = (short) (outputSeconds.get() & 0xFF);
    // Nanoseconds is an unsigned 32-bit value kept in a long.
    result.Nanoseconds = nanoSeconds.getInt() & 0xFFFFFFFFL;
    
    return result;
   
  }

  /**
   * Returns the time base and time value as unsigned 16-bit ints, read from two separate
   * little-endian out-buffers.
   */
  static AglSymbolicGetAccessBufferS7S5TimePartsResult symbolic_GetAccessBufferS7_S5TimeParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferS7_S5TimeParts");
   
    ByteBuffer p16timeBase = ByteBuffer.allocateDirect(2);
    p16timeBase.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p16timeValue = ByteBuffer.allocateDirect(2);
    p16timeValue.order(ByteOrder.LITTLE_ENDIAN);   
    
    AglSymbolicGetAccessBufferS7S5TimePartsResult result = new AglSymbolicGetAccessBufferS7S5TimePartsResult();


    int errorCode = JniMethods.AGLSymbolicGetAccessBufferS7S5TimeParts(
      handle, byteBuffer, offset, maxLength,
      p16timeBase, p16timeValue);

    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferS7_S5TimeParts", errorCode);
    }
    
    result.TimeBase = p16timeBase.getShort() & 0xFFFF;
    result.TimeValue = p16timeValue.getShort() & 0xFFFF;
    
    return result;    
  }

  /**
   * Returns milliseconds as an unsigned 32-bit value in a long.
   */
  static long symbolic_GetAccessBufferS7_S5TimeMs(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferS7_S5TimeMs");
   
    ByteBuffer p32MilliSeconds = ByteBuffer.allocateDirect(4);
    p32MilliSeconds.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetAccessBufferS7S5TimeMs(handle, byteBuffer, offset, maxLength, p32MilliSeconds);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferS7_S5TimeMs", errorCode);
    }
    return (p32MilliSeconds.getInt() & 0xFFFFFFFFL);
  }

  /**
   * Returns the counter value as an unsigned 16-bit int.
   */
  static int symbolic_GetAccessBufferS7_Counter(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferS7_Counter");
	   
    ByteBuffer p16Value = ByteBuffer.allocateDirect(2);
    p16Value.order(ByteOrder.LITTLE_ENDIAN);

    int errorCode = JniMethods.AGLSymbolicGetAccessBufferS7Counter(handle, byteBuffer, offset, maxLength, p16Value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferS7_Counter", errorCode);
    }
    return (p16Value.getShort() & 0xFFFF);
  }

  /**
   * Same set of parts as the DTL reader, except that the last part is a 16-bit millisecond field
   * instead of 32-bit nanoseconds.
   */
  static AglSymbolicGetAccessBufferS7DateandTimePartsResult symbolic_GetAccessBufferS7_Date_and_TimeParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength) {

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_GetAccessBufferS7_Date_and_TimeParts");
       
    ByteBuffer p16Year = ByteBuffer.allocateDirect(2);
    p16Year.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8Month = ByteBuffer.allocateDirect(1);
    p8Month.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8Day = ByteBuffer.allocateDirect(1);
    p8Day.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8DayOfWeek = ByteBuffer.allocateDirect(1);
    p8DayOfWeek.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8Hour = ByteBuffer.allocateDirect(1);
    p8Hour.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8Minute = ByteBuffer.allocateDirect(1);
    p8Minute.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p8Second = ByteBuffer.allocateDirect(1);
    p8Second.order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer p16Millisecond = ByteBuffer.allocateDirect(2);
    p16Millisecond.order(ByteOrder.LITTLE_ENDIAN);
    
    AglSymbolicGetAccessBufferS7DateandTimePartsResult result = 
    		new AglSymbolicGetAccessBufferS7DateandTimePartsResult();

    int errorCode = JniMethods.AGLSymbolicGetAccessBufferS7DateandTimeParts(
      handle, byteBuffer, offset, maxLength, 
      p16Year, p8Month, p8Day, p8DayOfWeek, p8Hour, p8Minute, p8Second, p16Millisecond);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAccessBufferS7_Date_and_TimeParts", errorCode);
    }   
    
    result.Year = p16Year.getShort() & 0xFFFF;
    result.Month = (short) (p8Month.get() & 0xFF);
    result.Day = (short) (p8Day.get() & 0xFF);
    result.WeekDay = (short) (p8DayOfWeek.get() & 0xFF);
    result.Hour = (short) (p8Hour.get() & 0xFF);
    result.Minute = (short) (p8Minute.get() & 0xFF);
    result.Second = (short) (p8Second.get() & 0xFF);
    result.Millisecond = p16Millisecond.getShort() & 0xFFFF;
       
    return result;
 
  }


  /**
   * The range check on 0..255 runs before the buffer check, so an out-of-range value fails with
   * the parameter error whatever buffer is passed.
   */
  static void symbolic_SetAccessBufferUInt8(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
    short value) {
    if (value < 0 || value > 255) {
      throw new AglIOException("symbolic_SetAccessBufferUInt8", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferUInt8");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferUInt8(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferUInt8", errorCode);
    }
  }


  /**
   * The range 0..65535 is checked before the buffer check, as in symbolic_SetAccessBufferUInt8.
   */
  static void symbolic_SetAccessBufferUInt16(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final int value) {

    if (value < 0 || value > 65535) {
      throw new AglIOException("symbolic_SetAccessBufferUInt16", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferUInt16");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferUInt16(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferUInt16", errorCode);
    }
  }

  /**
   * A long carries the unsigned 32-bit range 0..4294967295; the range check comes before the
   * buffer check.
   */
  static void symbolic_SetAccessBufferUInt32(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final long value) {
    if (value < 0L || value > 4294967295L) {
      throw new AglIOException("symbolic_SetAccessBufferUInt32", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferUInt32");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferUInt32(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferUInt32", errorCode);
    }
  }

  /**
   * 2^64 - 1, the largest value symbolic_SetAccessBufferUInt64 accepts.
   */
  private static final BigInteger MAX_UINT = new BigInteger("18446744073709551615");

  /**
   * Sends the value as eight big-endian bytes in a direct buffer, since Java has no unsigned
   * 64-bit primitive to pass.
   */
  static void symbolic_SetAccessBufferUInt64(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final BigInteger value) {

    // A null value is rejected with the parameter error before the buffer check.
    if (value == null) {
      throw new AglIOException("symbolic_SetAccessBufferUInt64", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferUInt64");

    // BigInteger.compareTo returns 1 only for values above MAX_UINT, so 2^64 - 1 itself passes and
    // 2^64 is rejected.
    if ((value.signum() == -1) || (value.compareTo(MAX_UINT) == 1)) {
      throw new AglIOException("symbolic_SetAccessBufferUInt64", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }

    ByteBuffer valueBufferBigEndian = ByteBuffer.allocateDirect(8);

    valueBufferBigEndian.order(ByteOrder.BIG_ENDIAN); //.toByteArray() from BigInteger class is big-endian

    // A zero value leaves the buffer all zero
    if (value.signum() != 0) {
      // toByteArray gives the shortest two's-complement form. 300 gives the two bytes 01 2C, and
      // any value from 2^63 up gets a leading 00 sign byte, making nine bytes.
      byte[] valueArray = value.toByteArray();
      assert (valueArray.length > 0);

      //Sollte nicht nach vorne auslaufen koennen, dann auf 9 Stellen:
      if (valueArray.length < 9) {
        // Right-aligns shorter arrays: for 300, lgth is 6 and the two bytes land at positions 6
        // and 7 behind six zero bytes.
        int lgth = 8 - valueArray.length;
        assert (lgth >= 0 && lgth < 8);
        //Setze als LSB an richtige Position (Position Index), offset[n] steht
        //fuer [n]th ByteBuffer Byte ab Byte 0 (MSB bei big-endian):
        valueBufferBigEndian.position(lgth);
        valueBufferBigEndian.put(valueArray, 0, valueArray.length);
        //Umpositionieren wieder auf MSB:
        valueBufferBigEndian.position(0);
      } else {
        // Nine-byte case: skips the leading 00 sign byte and copies the remaining eight bytes.
        valueBufferBigEndian.put(valueArray, 1, 8);
      }
    }

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferUInt64(
      handle, byteBuffer, offset, maxLength, valueBufferBigEndian);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferUInt64", errorCode);
    }
  }


  static void symbolic_SetAccessBufferInt8(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final byte value) {

    // Precondition that the caller's buffer is at position 0, checked only when assertions are
    // enabled; the other setters state the same.
    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferInt8");

    // The signed setters pass the value straight to the native call with no range check, since its
    // Java type already fixes the range.
    int errorCode = JniMethods.AGLSymbolicSetAccessBufferInt8(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferInt8", errorCode);
    }
  }


  static void symbolic_SetAccessBufferInt16(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final short value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferInt16");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferInt16(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferInt16", errorCode);
    }
  }


  static void symbolic_SetAccessBufferInt32(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final int value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferInt32");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferInt32(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferInt32", errorCode);
    }
  }

  static void symbolic_SetAccessBufferInt64(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final long value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferInt64");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferInt64(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferInt64", errorCode);
    }
  }

  static void symbolic_SetAccessBufferFloat32(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final float value) {
    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferFloat32");
    
    int errorCode = JniMethods.AGLSymbolicSetAccessBufferFloat32(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferFloat32", errorCode);
    }
  }

  static void symbolic_SetAccessBufferFloat64(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final double value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferFloat64");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferFloat64(handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferFloat64", errorCode);
    }
  }

  static void symbolic_SetAccessBufferChar8(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
    final char value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferChar8");

    // The range check here follows the buffer check, unlike the unsigned setters. The accepted
    // char is narrowed to its low byte, so U+00E9 is sent as 0xE9.
    if (value < 0 || value > 255) {
      throw new AglIOException("symbolic_SetAccessBufferChar8", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferChar8(
      handle, byteBuffer, offset, maxLength, (byte) value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferChar8", errorCode);
    }
  }

  static void symbolic_SetAccessBufferChar16(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final char value) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferChar16");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferChar16(
      handle, byteBuffer, offset, maxLength, value);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferChar16", errorCode);
    }
  }

  /**
   * Copies the raw bytes into a direct buffer of exactly their length. No terminator is appended;
   * the length is passed separately. rawStringUtf8NoNull is dereferenced directly.
   */
  static void symbolic_SetAccessBufferString8(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final byte[] rawStringUtf8NoNull) {

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferString8");

    ByteBuffer pointer = ByteBuffer.allocateDirect(rawStringUtf8NoNull.length );
    pointer.put(rawStringUtf8NoNull,
        0,
        rawStringUtf8NoNull.length);

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferString8(
      handle, byteBuffer, offset, maxLength, pointer,
      rawStringUtf8NoNull.length);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferString8", errorCode);
    }
  }

  /**
   * Writes a string into the access data as UTF-16 with an explicit unit count.
   */
  static void symbolic_SetAccessBufferString16(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final String string) {
    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferString16");

    ByteBuffer pointer;
    int charCount =0;

    // A null or empty string sends a zero-length buffer with count 0. Otherwise count is
    // string.length(), which counts UTF-16 units, so a character outside the Basic Multilingual
    // Plane counts as 2.
    if (string != null && !string.isEmpty()) {
      pointer = StringFunctions.ToByteBufferUsingUtf16Encondig(string, "symbolic_SetAccessBufferString16");
      charCount = string.length();
    } else {
      pointer = ByteBuffer.allocateDirect(0);
    }

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferString16(
      handle, byteBuffer, offset, maxLength, pointer, charCount);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferString16", errorCode);
    }
  }

  /**
   * Every part goes straight to the native call without range checks in Java; any validation
   * happens in the returned code.
   */
  static void symbolic_SetAccessBufferS7_DTLParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
    final int year, final short month, final short day, final short weekDay,
    final short hour, final short minute, final short second,
    final long nanoseconds) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferS7_DTLParts");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferS7DTLParts(
      handle, byteBuffer, offset, maxLength, year, month, day, weekDay, hour, minute, second,
      nanoseconds);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferS7_DTLParts", errorCode);
    }
  }

  /**
   * timeBase and timeValue are passed as ints without range checks here.
   */
  static void symbolic_SetAccessBufferS7_S5TimeParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
    final int timeBase, final int timeValue) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferS7_S5TimeParts");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferS7S5TimeParts(
      handle, byteBuffer, offset, maxLength, timeBase, timeValue);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferS7_S5TimeParts", errorCode);
    }
  }

  static void symbolic_SetAccessBufferS7_S5TimeMs(
      final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
      final long timeMs, boolean round) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferS7_S5TimeMs");
    
    // The round flag crosses the native boundary as the int 1 or 0.
    int errorCode = JniMethods.AGLSymbolicSetAccessBufferS7S5TimeMs(
      handle, byteBuffer, offset, maxLength, timeMs, round ? 1 : 0);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferS7_S5TimeMs", errorCode);
    }
  }

  /**
   * The counter value is passed as an int without a range check here.
   */
  static void symbolic_SetAccessBufferS7_Counter(
		 final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
		 final int s7counterValue) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferS7_Counter");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferS7Counter(
      handle, byteBuffer, offset, maxLength, s7counterValue);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferS7_Counter", errorCode);
    }
  }

  /**
   * Same parts as the DTL setter, but the last part is milliseconds instead of nanoseconds.
   */
  static void symbolic_SetAccessBufferS7_Date_and_TimeParts(
    final long handle, final ByteBuffer byteBuffer, final int offset, final int maxLength,
    final int year, final short month, final short day, final short weekDay, final short hour,
    final short minute, final short second, final int millisecond) {

    assert (byteBuffer.position() == 0);

    ArgChecker.checkDirectByteBuffer(byteBuffer, "symbolic_SetAccessBufferS7_Date_and_TimeParts");

    int errorCode = JniMethods.AGLSymbolicSetAccessBufferS7DateandTimeParts(
      handle, byteBuffer, offset, maxLength, year, month, day, weekDay, hour, minute, second,
      millisecond);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SetAccessBufferS7_Date_and_TimeParts", errorCode);
    }
  }

  /**
   * The culture getters return raw ints. symbolic_GetProjectCultureCount and
   * symbolic_GetProjectCulture let a caller walk the project's cultures by index, and the comment
   * culture pair further down does the same for comments.
   */
  static int symbolic_GetProjectEditingCulture(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetProjectEditingCulture(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetProjectEditingCulture", errorCode);
    }
    return pointer.getInt();
  }


  static int symbolic_GetProjectReferenceCulture(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetProjectReferenceCulture(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetProjectReferenceCulture", errorCode);
    }
    return pointer.getInt();
  }

  static int symbolic_GetProjectCultureCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetProjectCultureCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetProjectCultureCount", errorCode);
    }
    return pointer.getInt();
  }

  static int symbolic_GetProjectCulture(final long handle, final int cultureIndex) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetProjectCulture(handle, cultureIndex, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetProjectCulture", errorCode);
    }
    return pointer.getInt();
  }

  /**
   * Reads the comment for one culture, decoded as UTF-8 over the byte length the native call
   * reports.
   */
  static String symbolic_GetComment(final long handle, final int culture, final int maxLength) {
    // maxLength sizes the direct buffer, so 0 or less is turned into the parameter error before
    // allocation.
    if(maxLength <= 0)
    {
      throw new AglIOException("symbolic_GetComment", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }
    
    ByteBuffer bufferPointer = ByteBuffer.allocateDirect(maxLength);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetComment(
      handle, culture, bufferPointer, maxLength, lengthBB);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetComment", errorCode);
    }
    int length = lengthBB.getInt();
    assert (length > 0);
    return StringFunctions.Utf8ByteBufferToString(bufferPointer, length);
  }

  static int symbolic_GetCommentCultureCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetCommentCultureCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetCommentCultureCount", errorCode);
    }
    return pointer.getInt();
  }



  static int symbolic_GetCommentCulture(final long handle, final int cultureIndex) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetCommentCulture(handle, cultureIndex, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetCommentCulture", errorCode);
    }
    return pointer.getInt();
  }


  /**
   * The number is read before the error check but returned only after the call has succeeded.
   */
  static int symbolic_DatablockGetNumber(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicDatablockGetNumber(handle, pointer);
    int dbNumber = pointer.getInt();
    if (errorCode != 0) {
      throw new AglIOException("symbolic_DatablockGetNumber", errorCode);
    }
    return dbNumber;
  }

  static AglDatablockTypes symbolic_DatablockGetType(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicDatablockGetType(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_DatablockGetType", errorCode);
    }
    return AglDatablockTypes.fromInt(pointer.getInt());
  }

  /**
   * Only the value 1 maps to true; 0 and any other value, such as 2, give false. The attribute
   * getters below use the same rule.
   */
  static boolean symbolic_DatablockIsSymbolic(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicDatablockIsSymbolic(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_DatablockIsSymbolic", errorCode);
    }
    return pointer.getInt() == 1;
  }

  /**
   * The caller chooses the buffer size. The result carries both the decoded path and the number of
   * bytes the native call used, which also bounds the UTF-8 decode.
   */
  static AglUtf8StringResult symbolic_GetPath(final long handle, final int maxPathBufferSizeInBytes) {
    if(maxPathBufferSizeInBytes <= 0)
    {
      throw new AglIOException("symbolic_GetPath", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }

    ByteBuffer pathBuffer = ByteBuffer.allocateDirect(maxPathBufferSizeInBytes);
    ByteBuffer usedPathBufferSizePtr = ByteBuffer.allocateDirect(4);
    usedPathBufferSizePtr.order(ByteOrder.LITTLE_ENDIAN);

    AglUtf8StringResult result = new AglUtf8StringResult();

    int errorCode = JniMethods.AGLSymbolicGetPath(
      handle, pathBuffer, maxPathBufferSizeInBytes, usedPathBufferSizePtr);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetPath", errorCode);
    }
    result.UsedPathBufferSizeInBytes = usedPathBufferSizePtr.getInt();
    result.StringBuffer = StringFunctions.Utf8ByteBufferToString(
      pathBuffer, result.UsedPathBufferSizeInBytes);

    return result;
  }



  /**
   * Same as symbolic_GetPath, but asks the native layer for the escaped form of the path.
   */
  static AglUtf8StringResult symbolic_GetEscapedPath(final long handle, final int maxPathBufferSizeInBytes) {
    if(maxPathBufferSizeInBytes <= 0)
    {
      throw new AglIOException("symbolic_GetEscapedPath", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
    }    
    
    ByteBuffer pathBuffer = ByteBuffer.allocateDirect(maxPathBufferSizeInBytes);
    ByteBuffer usedPathBufferSizePtr = ByteBuffer.allocateDirect(4);
    usedPathBufferSizePtr.order(ByteOrder.LITTLE_ENDIAN);
    AglUtf8StringResult result = new AglUtf8StringResult();

    int errorCode = JniMethods.AGLSymbolicGetEscapedPath(handle, pathBuffer, maxPathBufferSizeInBytes, usedPathBufferSizePtr);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetEscapedPath", errorCode);
    }
    result.UsedPathBufferSizeInBytes = usedPathBufferSizePtr.getInt();    
    result.StringBuffer = StringFunctions.Utf8ByteBufferToString(pathBuffer, result.UsedPathBufferSizeInBytes);
    return result;
  }




  static boolean symbolic_GetAttributeHMIAccessible(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetAttributeHMIAccessible(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAttributeHMIAccessible", errorCode);
    }
    return pointer.getInt() == 1;
  }


  static boolean symbolic_GetAttributeHMIVisible(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetAttributeHMIVisible(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAttributeHMIVisible", errorCode);
    }
    return pointer.getInt() == 1;
  }


  static boolean symbolic_GetAttributeRemanent(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetAttributeRemanent(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetAttributeRemanent", errorCode);
    }
    return pointer.getInt() == 1;
  }


  /**
   * Decodes ASCII up to the first zero byte in a 256-byte buffer; the reported size is only used
   * to detect an empty result.
   */
  static String symbolic_GetS7PlcTypeName(final long handle) {
    final int maximumLength = 256;
    ByteBuffer ascii7 = ByteBuffer.allocateDirect(maximumLength);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetS7PlcTypeName(
      handle, ascii7, maximumLength, lengthBB);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetS7PlcTypeName", errorCode);
    }
    int size = lengthBB.getInt();
    // A size of 0 returns an empty string. The assert(false) fires only with assertions enabled,
    // so without -ea this path returns quietly.
    if (size == 0) {
      assert (false);
      return "";
    }
    return StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(ascii7);
  }


  /**
   * Same ASCII pattern as symbolic_GetS7PlcTypeName, with its own native call.
   */
  static String symbolic_GetS7PlcFirmware(final long handle) {
    final int maximumLength = 256;
    ByteBuffer ascii7 = ByteBuffer.allocateDirect(maximumLength);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetS7PlcFirmware(
      handle, ascii7, maximumLength, lengthBB);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetS7PlcFirmware", errorCode);
    }
    int size = lengthBB.getInt();
    if (size == 0) {
      assert (false);
      return "";
    }
    return StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(ascii7);
  }


  /**
   * Same ASCII pattern as symbolic_GetS7PlcTypeName, with its own native call.
   */
  static String symbolic_GetS7PlcMLFB(final long handle) {
    final int maximumLength = 256;
    ByteBuffer ascii7 = ByteBuffer.allocateDirect(maximumLength);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetS7PlcMLFB(
      handle, ascii7, maximumLength, lengthBB);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetS7PlcMLFB", errorCode);
    }
    int size = lengthBB.getInt();
    if (size == 0) {
      assert (false);
      return "";
    }
    return StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(ascii7);
  }


  static AglS7PlcFamily symbolic_GetS7PlcFamily(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetS7PlcFamily(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetS7PlcFamily", errorCode);
    }
    return AglS7PlcFamily.fromInt(pointer.getInt());
  }

  /**
   * All three strings are encoded as UTF-8 inline, in the order path, plcName, stationAddress. The
   * AGLink save methods encode their file path with the default charset instead.
   */
  static void symbolic_SaveSingleValueAccessSymbolsToFile(
    final long handle, final String path,
    final String plcName, final String stationAddress) {
    int errorCode = JniMethods.AGLSymbolicSaveSingleValueAccessSymbolsToFile(
      handle,
      StringFunctions.ToByteBufferUsingUtf8Encondig(
        path, "symbolic_SaveSingleValueAccessSymbolsToFile"),
      StringFunctions.ToByteBufferUsingUtf8Encondig(
        plcName, "symbolic_SaveSingleValueAccessSymbolsToFile"),
      StringFunctions.ToByteBufferUsingUtf8Encondig(
        stationAddress, "symbolic_SaveSingleValueAccessSymbolsToFile"));
    if (errorCode != 0) {
      throw new AglIOException("symbolic_SaveSingleValueAccessSymbolsToFile", errorCode);
    }
  }

  /**
   * The path is encoded as UTF-8 here, unlike the default charset used by
   * symbolic_LoadAGLinkSymbolsFromFile.
   */
  static long symbolic_LoadSingleValueAccessSymbolsFromFile(final String path) {

    ByteBuffer pathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(
      path, "symbolic_LoadSingleValueAccessSymbolsFromFile");

    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicLoadSingleValueAccessSymbolsFromFile(pathUtf8, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_LoadSingleValueAccessSymbolsFromFile", errorCode);
    }
    return pointer.getLong();
  }


  /**
   * Creates an access handle from loaded single-value symbols by a UTF-8 symbol path, returned
   * from an 8-byte out-buffer.
   */
  static long symbolic_CreateAccessFromSingleValueAccessSymbols(
    final long handle, final String symbolPath) {

    ByteBuffer pathUtf8 = StringFunctions.ToByteBufferUsingUtf8Encondig(
      symbolPath, "symbolic_CreateAccessFromSingleValueAccessSymbols");

    ByteBuffer pointer = ByteBuffer.allocateDirect(8);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicCreateAccessFromSingleValueAccessSymbols(
      handle, pathUtf8, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_CreateAccessFromSingleValueAccessSymbols", errorCode);
    }
    return pointer.getLong();
  }

  static int symbolic_GetSingleValueAccessSymbolCount(final long handle) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetSingleValueAccessSymbolCount(handle, pointer);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetSingleValueAccessSymbolCount", errorCode);
    }
    // The absolute getInt(0) reads the same four bytes as the relative reads used elsewhere, since
    // the position is still 0.
    return pointer.getInt(0);
  }

  /**
   * Reads the path of the single-value symbol at index into a buffer of maxlength bytes.
   */
  static String symbolic_GetSingleValueAccessSymbolPath(
    final long handle, final int index, final int maxlength) {
    ByteBuffer path = ByteBuffer.allocateDirect(maxlength);
    ByteBuffer lengthBB = ByteBuffer.allocateDirect(4);
    lengthBB.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetSingleValueAccessSymbolPath(
      handle, index, path, maxlength, lengthBB);

    // The reported length is read before the error check, so a failing call can attach it to the
    // exception; on success it bounds the UTF-8 decode.
    Integer length = lengthBB.getInt(0);
    if (errorCode != 0) {
      throw new AglIOException(
        "symbolic_GetSingleValueAccessSymbolPath", errorCode, length);
    }
    return StringFunctions.Utf8ByteBufferToString(path, length);
  }
  
  /**
   * Takes an int connection handle rather than a 64-bit symbol handle. The timeout in seconds is
   * passed after the out-buffer.
   */
  static AglTiaProtectionLevel symbolic_GetCurrentProtectionLevel(
    final int aglHandle, final int projectTimeoutInSeconds) {
    ByteBuffer pointer = ByteBuffer.allocateDirect(4);
    pointer.order(ByteOrder.LITTLE_ENDIAN);
    int errorCode = JniMethods.AGLSymbolicGetCurrentProtectionLevel(
      aglHandle, pointer, projectTimeoutInSeconds);
    if (errorCode != 0) {
      throw new AglIOException("symbolic_GetCurrentProtectionLevel", errorCode);
    }
    return AglTiaProtectionLevel.fromInt(pointer.getInt());
  }
}
