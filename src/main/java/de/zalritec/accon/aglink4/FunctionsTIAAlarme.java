/*
 * Wraps the native alarm functions for TIA alarms. Each method allocates direct buffers for the
 * native side to fill and calls one JniMethods function. A non-zero return code becomes an
 * AglIOException named after the method, and only after that check are the buffers decoded.
 * Integers come back as little-endian 4-byte values, and texts come back as null-terminated UTF-8,
 * paired with the byte size the full native string needs. The find methods yield unsigned 32-bit
 * indexes as long, the same type the text, info and data methods take for their index.
 * symbolic_ReadOpenMsg and symbolic_FormatAlarmMessage move AglS7AlarmTia objects and their
 * additional values between Java lists and flat parallel arrays.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

class FunctionsTIAAlarme {

    static long symbolic_FindFirstAlarmData(long devNr) {

        // A direct buffer is used so the native code can write into its memory, and four bytes
        // hold exactly one 32-bit index.
        ByteBuffer ulInd = ByteBuffer.allocateDirect(4);
        // ByteBuffer defaults to big-endian. Without this call, an index of 1 written as bytes 01
        // 00 00 00 would read back as 16777216.
        ulInd.order(ByteOrder.LITTLE_ENDIAN);
        int nativeErrCode = JniMethods.AGLSymbolicFindFirstAlarmData(devNr, ulInd);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_FindFirstAlarmData", nativeErrCode);
        } else {
            // getInt() is signed; the mask keeps the unsigned 32-bit value.
            return ulInd.getInt() & 0xFFFFFFFFL;
        }
    }

    // retval.StringBuffer = string or null
    // retval.NeededSizeInBytesOfInternalUtf8String = $StringSizeInBytesOfInternalUtf8String
    static AglUtf8StringResultEx symbolic_GetAlarmText(long devNr, long ind, int ulLangId, int ulStringSize) {

        // ulStringSize is both the buffer capacity and the limit passed to native. A negative size
        // makes allocateDirect throw IllegalArgumentException before any native call happens.
        ByteBuffer pString = ByteBuffer.allocateDirect(ulStringSize);
        ByteBuffer pSizeInBytesOfInternalUtf8String = ByteBuffer.allocateDirect(4);
        pSizeInBytesOfInternalUtf8String.order(ByteOrder.LITTLE_ENDIAN);
        int nativeErrCode = JniMethods.AGLSymbolicGetAlarmText(devNr, ind, ulLangId, pString, ulStringSize, pSizeInBytesOfInternalUtf8String);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_GetAlarmText", nativeErrCode);
        }

        AglUtf8StringResultEx retval = new AglUtf8StringResultEx();
        // The needed size is an absolute read at index 0, so it does not depend on the buffer
        // position. It is returned even when the text fits, so a caller can compare it with
        // ulStringSize.
        retval.NeededSizeInBytesOfInternalUtf8String = pSizeInBytesOfInternalUtf8String.getInt(0);
        retval.StringBuffer = StringFunctions.Utf8ByteBufferNullTerminatedToString(pString);
        return retval;
    }

    // retval.StringBuffer = string or null
    // retval.NeededSizeInBytesOfInternalUtf8String = $StringSizeInBytesOfInternalUtf8String
    static AglUtf8StringResultEx symbolic_GetAlarmInfo(long nDevice, long ulNumber, int ulLangId, int ulStringSize) {

        // Follows the same layout as symbolic_GetAlarmText: the text and its needed UTF-8 size
        // arrive in two separate buffers. A negative ulStringSize fails in allocateDirect.
        ByteBuffer info = ByteBuffer.allocateDirect(ulStringSize);
        ByteBuffer pSizeInBytesOfInternalUtf8String = ByteBuffer.allocateDirect(4);
        pSizeInBytesOfInternalUtf8String.order(ByteOrder.LITTLE_ENDIAN);
        int nativeErrCode = JniMethods.AGLSymbolicGetAlarmInfo(nDevice, ulNumber, ulLangId, info, ulStringSize, pSizeInBytesOfInternalUtf8String);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_GetAlarmInfo", nativeErrCode);
        }

        AglUtf8StringResultEx retval = new AglUtf8StringResultEx();
        retval.NeededSizeInBytesOfInternalUtf8String = pSizeInBytesOfInternalUtf8String.getInt(0);
        retval.StringBuffer = StringFunctions.Utf8ByteBufferNullTerminatedToString(info);
        return retval;
    }

    /**
     * ulAddValNr is the only extra argument compared with symbolic_GetAlarmText and goes to native
     * unchanged. The result is built the same way, as decoded text plus needed size.
     */
    static AglUtf8StringResultEx symbolic_GetAlarmAddText(long nDevice, long ulNumber, int ulLangId, int ulAddValNr, int ulStringSize) {

        ByteBuffer pString = ByteBuffer.allocateDirect(ulStringSize);
        ByteBuffer pusSizeInBytesOfInternalUtf8String = ByteBuffer.allocateDirect(4);
        pusSizeInBytesOfInternalUtf8String.order(ByteOrder.LITTLE_ENDIAN);
        int nativeErrCode = JniMethods.AGLSymbolicGetAlarmAddText(nDevice, ulNumber, ulLangId, ulAddValNr, pString, ulStringSize, pusSizeInBytesOfInternalUtf8String);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_GetAlarmAddText", nativeErrCode);
        }

        AglUtf8StringResultEx retval = new AglUtf8StringResultEx();
        retval.NeededSizeInBytesOfInternalUtf8String = pusSizeInBytesOfInternalUtf8String.getInt(0);
        retval.StringBuffer = StringFunctions.Utf8ByteBufferNullTerminatedToString(pString);
        return retval;
    }

    // Return value
    // - OutputString / AglBufferLen     (Buffer)
    // - NeededSizeInBytesOfInternalUtf8String  (AGLBufferLen = Bytes needed for the internal utf8-String)
    static AglUtf8StringResultEx symbolic_FormatAlarmMessage(long nDevice,
                                                             int ulLangId,
                                                             AglS7AlarmTia alarmData,
                                                             String AlarmText,
                                                             int AGLBufferLen) {

        // A null alarmData is reported as an AglIOException carrying the parameter error code, not
        // as IllegalArgumentException. Callers therefore get the same exception type as for native
        // failures.
        if (alarmData == null) {
            throw new AglIOException("symbolic_FormatAlarmMessage", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }

        ArgChecker.checkNotNullOrEmpty(AlarmText, "AlarmText");

        // The alarm text reaches native as a UTF-8 encoded buffer, not as a Java String.
        ByteBuffer alarmText = StringFunctions.ToByteBufferUsingUtf8Encondig(
                AlarmText, "symbolic_FormatAlarmMessage");

        ByteBuffer OutputString = ByteBuffer.allocateDirect(AGLBufferLen);
        ByteBuffer pSizeInBytesOfInternalUtf8String = ByteBuffer.allocateDirect(4);
        pSizeInBytesOfInternalUtf8String.order(ByteOrder.LITTLE_ENDIAN);

        // The additional values are split into three parallel arrays of the same length, where
        // index i in each array describes the i-th value of the list. With two values, the types,
        // lengths and data arrays all have length 2, and the count passed to native is also 2.
        int [] AddValDataTypes = new int[alarmData.getAlarmAddVal().size()];
        int [] AddValDataLens = new int[alarmData.getAlarmAddVal().size()];
        ByteBuffer[] AddValData = new ByteBuffer[alarmData.getAlarmAddVal().size()];

        for(int i=0;i<alarmData.getAlarmAddVal().size();i++) {
            AglS7AlarmAddValueTia alarmAddVal = alarmData.getAlarmAddVal().get(i);

            AddValDataTypes[i] = alarmAddVal.getDataType();
            AddValDataLens[i] = alarmAddVal.getDataLen();
            AddValData[i] = alarmAddVal.getData();
        }

        // The scalar alarm fields are taken from alarmData as they stand and are not checked here.
        // Native writes the formatted message into OutputString, with AGLBufferLen passed as that
        // buffer's size.
        int nativeErrCode = JniMethods.AGLSymbolicFormatMessage(nDevice,
                ulLangId,
                alarmText,
                OutputString,
                AGLBufferLen,
                alarmData.getMsgType(),
                alarmData.getPriority(),
                alarmData.getState(),
                alarmData.getCPUAlarmId(),
                alarmData.getClientAlarmId(),
                alarmData.getTimestamp(),
                alarmData.getAlarmAddVal().size(),
                AddValDataTypes,
                AddValDataLens,
                AddValData,
                pSizeInBytesOfInternalUtf8String);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_FormatAlarmMessage", nativeErrCode);
        }

        AglUtf8StringResultEx retval = new AglUtf8StringResultEx();
        retval.NeededSizeInBytesOfInternalUtf8String = pSizeInBytesOfInternalUtf8String.getInt(0);
        retval.StringBuffer = StringFunctions.Utf8ByteBufferNullTerminatedToString(OutputString);
        return retval;
    }


    static AglDataAlarm40Tia symbolic_GetAlarmData(long nDevice,
                                                   long ulNumber,
                                                   int  ulLangId) {

        // The three texts get 256-byte buffers, and the date and additional-value fields get 512
        // bytes each. The call passes no lengths for any of these buffers.
        int AGLBufferLen = 256;
        ByteBuffer pPCAlarmText = ByteBuffer.allocateDirect(AGLBufferLen);
        ByteBuffer pSigInfo = ByteBuffer.allocateDirect(AGLBufferLen);
        ByteBuffer pConInfo = ByteBuffer.allocateDirect(AGLBufferLen);
        ByteBuffer pDateInfo = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pDateInfoCome = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pDateInfoGone = ByteBuffer.allocateDirect(2*AGLBufferLen);
        // The nine buffers pAddVal0 to pAddVal8 end up at indexes 0 to 8 of pAddValStr, in the
        // same order.
        ByteBuffer pAddVal0 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal1 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal2 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal3 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal4 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal5 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal6 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal7 = ByteBuffer.allocateDirect(2*AGLBufferLen);
        ByteBuffer pAddVal8 = ByteBuffer.allocateDirect(2*AGLBufferLen);

        // Only the three 4-byte outputs need little-endian order. Priority and class are single
        // bytes, where byte order plays no role.
        ByteBuffer plState = ByteBuffer.allocateDirect(4);
        plState.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer plSigValue = ByteBuffer.allocateDirect(4);
        plSigValue.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer plSigState = ByteBuffer.allocateDirect(4);
        plSigState.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pbPriority = ByteBuffer.allocateDirect(1);
        ByteBuffer pbClass = ByteBuffer.allocateDirect(1);
        // The cast (int)ulNumber keeps the low 32 bits, so an unsigned index from the find methods
        // keeps its bit pattern. For example, 4294967295L becomes -1, which has the same four
        // bytes 0xFFFFFFFF.
        int nativeErrCode =
                JniMethods.AGLSymbolicGetAlarmData(
                        nDevice,
                        (int)ulNumber,
                        ulLangId,
                        pPCAlarmText,
                        pSigInfo,
                        pConInfo,
                        pDateInfo,
                        pDateInfoCome,
                        pDateInfoGone,
                        pAddVal0,
                        pAddVal1,
                        pAddVal2,
                        pAddVal3,
                        pAddVal4,
                        pAddVal5,
                        pAddVal6,
                        pAddVal7,
                        pAddVal8,
                        plState,
                        plSigValue,
                        plSigState,
                        pbPriority,
                        pbClass);


        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_GetAlarmData", nativeErrCode);
        }


        // Decoding starts only after the error check, so on a native failure none of the buffers
        // are read.
        String pPCAlarmTextStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pPCAlarmText);
        String pSigInfoStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pSigInfo);
        String pConInfoStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pConInfo);
        String pDateInfoStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pDateInfo);
        String pDateInfoComeStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pDateInfoCome);
        String pDateInfoGoneStr = StringFunctions.Utf8ByteBufferNullTerminatedToString(pDateInfoGone);

        String [] pAddValStr = new String[9] ;

        pAddValStr[0] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal0);
        pAddValStr[1] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal1);
        pAddValStr[2] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal2);
        pAddValStr[3] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal3);
        pAddValStr[4] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal4);
        pAddValStr[5] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal5);
        pAddValStr[6] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal6);
        pAddValStr[7] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal7);
        pAddValStr[8] = StringFunctions.Utf8ByteBufferNullTerminatedToString(pAddVal8);

        // Absolute reads at index 0 return the values regardless of buffer position.
        int plStateInt = plState.getInt(0);
        int plSigValueInt = plSigValue.getInt(0);
        int plSigStateInt = plSigState.getInt(0);

        byte pbPriorityByte = pbPriority.get(0);
        byte pbClassByte = pbClass.get(0);

        return new AglDataAlarm40Tia(pPCAlarmTextStr,
                pSigInfoStr,
                pConInfoStr,
                pDateInfoStr,
                pDateInfoComeStr,
                pDateInfoGoneStr,
                pAddValStr,
                plStateInt,
                plSigValueInt,
                plSigStateInt,
                pbPriorityByte,
                pbClassByte);
    }

    /**
     * Reads the next index exactly as symbolic_FindFirstAlarmData reads the first one, through a
     * fresh little-endian 4-byte buffer that is masked to an unsigned value.
     */
    static long symbolic_FindNextAlarmData(long devNr) {

        ByteBuffer ulInd = ByteBuffer.allocateDirect(4);
        ulInd.order(ByteOrder.LITTLE_ENDIAN);
        int nativeErrCode = JniMethods.AGLSymbolicFindNextAlarmData(devNr, ulInd);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_FindNextAlarmData", nativeErrCode);
        } else {
            // getInt() is signed; the mask keeps the unsigned 32-bit value.
            return ulInd.getInt() & 0xFFFFFFFFL;
        }
    }

    static void symbolic_FindCloseAlarmData(long nDevice) {

        int nativeErrCode = JniMethods.AGLSymbolicFindCloseAlarmData(nDevice);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_FindCloseAlarmData", nativeErrCode);
        }
    }

    // returns MsgQuantity (number of AlarmObjects in Param ALAMsgs)
    // param ALAMsgs must be MsgQuantity != 0
    static int symbolic_ReadOpenMsg(final int connNr,
                                    List<AglS7AlarmTia> ALAMsgs,
                                    final int timeout) {
        // A null or empty list is rejected because its size sets msgQuantity, and so the length of
        // every output array. The caller supplies ready-made AglS7AlarmTia objects, which this
        // method updates in place.
        if(ALAMsgs==null || ALAMsgs.size()==0)
            throw new AglIOException("symbolic_ReadOpenMsg", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

        ByteBuffer ulMsgQuantity = ByteBuffer.allocateDirect(4);
        ulMsgQuantity.order(ByteOrder.LITTLE_ENDIAN);

        int msgQuantity = ALAMsgs.size(); // Anzahl Meldungen

        // Die Felder aus den Pas durch ein Byte-Arrays, deren Länge msgQuantity ist simuliert
        final int MaxAddVal = 17;
        byte[] ppbMsgType= new byte[msgQuantity];        // Alarm classes
        short[] ppusPriority= new short[msgQuantity];    // Alarm priorities
        byte[] bStatus = new byte[msgQuantity];          // Alarm states
        long[] ulCpuAlarmId= new long[msgQuantity];
        long[] ulClientAlarmId= new long[msgQuantity];
        long[] ulDateTime= new long[msgQuantity];
        int[] alObjectsAddVal= new int[msgQuantity];            // Anzahl der Additional Values pro  AglS7AlarmTia

        // 17 additional values of type AglS7AlarmAddValueTia
        int[] addAlarmValsDataType = new int[msgQuantity * MaxAddVal];
        // Each message owns a block of MaxAddVal consecutive slots in these flat arrays, starting
        // at i * MaxAddVal.
        int[] addAlarmValsDataLen = new int[msgQuantity * MaxAddVal];
        ByteBuffer[] ppAddVal_UnknownType = new ByteBuffer[msgQuantity * MaxAddVal];
        // Every slot gets its own 512-byte direct buffer before the call, however many values the
        // messages actually carry. For msgQuantity 10, that is 170 buffers and 87040 bytes.
        for(int i=0;i < ppAddVal_UnknownType.length;i++) {
            ppAddVal_UnknownType[i] = ByteBuffer.allocateDirect(512);
        }

        // timeout is passed on unchanged. The call fills the parallel arrays and writes its
        // message count into ulMsgQuantity.
        int nativeErrCode = JniMethods.AGLSymbolicReadOpenMsg(connNr,
                ulMsgQuantity,
                ppbMsgType,
                ppusPriority,
                bStatus,
                ulCpuAlarmId,
                ulClientAlarmId,
                ulDateTime,
                alObjectsAddVal,
                addAlarmValsDataType,
                addAlarmValsDataLen,
                ppAddVal_UnknownType,
                timeout);

        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_ReadOpenMsg", nativeErrCode);
        }

        // Ausgabeliste ALAMsgs füllen
        for(int i = 0;i < msgQuantity;i++) {
            // The loop runs over every list entry, taking its bound from ALAMsgs.size() rather
            // than from ulMsgQuantity. An entry whose array slots native left untouched keeps
            // Java's default zeros, and its alObjectsAddVal of 0 leaves it with an empty
            // additional-value list.
            AglS7AlarmTia al = ALAMsgs.get(i);

            al.m_MsgType = ppbMsgType[i];
            al.m_Priority = ppusPriority[i];
            al.m_State = bStatus[i];
            al.m_CPUAlarmId = ulCpuAlarmId[i];
            al.m_ClientAlarmId = ulClientAlarmId[i];
            al.m_Timestamp = ulDateTime[i];

            // m is used as given, and i * MaxAddVal + j stays inside message i's own block only
            // while m is at most MaxAddVal.
            int m = alObjectsAddVal[i];
            al.m_AlarmAddVal.clear();

            for(int j=0; j< m; j++) {
                // Die letzten Felder mit den AGLinkDiagnoseAddValues enthalten leere Werte die nicht erzeugt werden
                int addValIndex = i * MaxAddVal + j;
                // For example, for message 2 and value 3, addValIndex is 2 * 17 + 3 = 37.
                int dataType = addAlarmValsDataType[addValIndex];
                int dataLen =  addAlarmValsDataLen[addValIndex];
                // The slot's direct buffer is passed to the new value object's constructor along
                // with its type and length.
                ByteBuffer data = ppAddVal_UnknownType[addValIndex];

                // m_AlarmAddVal was cleared above, so reusing the same list objects in another
                // call keeps only this call's values.
                al.m_AlarmAddVal.add(new AglS7AlarmAddValueTia(dataType, dataLen, data));
            }
        }

        // return ulMsgQuantity
        return ulMsgQuantity.getInt(0);
    }

    // ulMsgInstance
    // Typ AGLinkAlarmMessageId  or  NULL
    // 0: Bestätigung aller Alarme
    // nicht 0: Bestätigung des entsprechenden Alarms
    // (vgl. MsgStruct.ulMsgInstance)
    static void symbolic_AckMsg(final int connNr, final long ulMsgInstance, final int timeout) {

        // No argument is checked here: connNr, ulMsgInstance and timeout reach native exactly as
        // given.
        int nativeErrCode = JniMethods.AGLSymbolicAckMsg(connNr, ulMsgInstance, timeout);
        if (nativeErrCode != 0) {
            throw new AglIOException("symbolic_AckMsg", nativeErrCode);
        }
    }
}
