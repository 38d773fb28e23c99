/*
 * Moves data between native NCK calls and Java result objects, using small direct little-endian
 * buffers as out-parameters. Each method checks its arguments, passes buffers or arrays to a
 * JniMethods call, and turns a non-zero return or error field into AglIOException. It then reads
 * the out-values into enum and value objects. copyFromNCAlloc and readGUDVarFileEx receive memory
 * allocated by the native side. The first hands its address to the caller inside
 * AglNckNativeByteBuffer, and the second parses a packed binary layout and frees the memory
 * itself.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal usage only!
 */
class FunctionsNck {
    /**
     * Resolves an NC DDE item string into the fields of an AglNckDataRW, with each field coming
     * back in its own out-buffer.
     */
    static AglNckDataRW getNCKDataRWByNCDDEItem(String ncdeItem) {
        //Argument 'ncdeItem' check and map to ascii
        ArgChecker.checkNotNullOrEmpty(ncdeItem, "item");
        ByteBuffer AglItemBuffer = StringFunctions.ToByteBufferUsingASCIICharset(ncdeItem, true, "getNCKDataRWByNCDDEItem");
        //---------------------------------------------------------

        ByteBuffer pAreaBuffer = ByteBuffer.allocateDirect(4);
        pAreaBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pNrBuffer = ByteBuffer.allocateDirect(4);
        pNrBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pAreaNumberBuffer = ByteBuffer.allocateDirect(4);
        pAreaNumberBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pOffsetBuffer = ByteBuffer.allocateDirect(4);
        pOffsetBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pTypeBuffer = ByteBuffer.allocateDirect(4);
        pTypeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pStartBuffer = ByteBuffer.allocateDirect(4);
        pStartBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pLenBuffer = ByteBuffer.allocateDirect(4);
        pLenBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pNCDDEVarFormatBuffer = ByteBuffer.allocateDirect(4);
        pNCDDEVarFormatBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pErrorBuffer = ByteBuffer.allocateDirect(4);
        pErrorBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int rc = JniMethods.AGLNckGetNCKDataRWByNCDDEItemNative(AglItemBuffer, pAreaBuffer, pNrBuffer, pAreaNumberBuffer, pOffsetBuffer, pTypeBuffer, pStartBuffer, pLenBuffer, pNCDDEVarFormatBuffer, pErrorBuffer);
        if (rc != 0) {
            // The error buffer is read with relative getInt and the others with absolute
            // getInt(0). Both read the first 4 bytes, since nothing has moved the position.
            Integer err = pErrorBuffer.getInt();
            throw new AglIOException("getNCKDataRWByNCDDEItem", rc, err);
        }

        AglNckArea aglNckArea = AglNckArea.fromInt(pAreaBuffer.getInt(0));
        AglNckBlock aglNckBlock = AglNckBlock.fromInt(pNrBuffer.getInt(0));
        int aglNckAreaNumber = pAreaNumberBuffer.getInt(0);
        // The slots map crosswise: the offset slot holds the row count, the type slot the column
        // and the start slot the row. These are passed to the AglNckDataRW constructor in its own
        // argument order.
        int rowCount = pOffsetBuffer.getInt(0);
        int column = pTypeBuffer.getInt(0);
        int row = pStartBuffer.getInt(0);
        int bufferSizeInBytes = pLenBuffer.getInt(0);
        assert bufferSizeInBytes > 0;
        AglNckDDEVarFormat aglNCDDEVarFormat = AglNckDDEVarFormat.fromInt(pNCDDEVarFormatBuffer.getInt(0));
        AglNckDataRW aglNckDataRW = new AglNckDataRW(aglNckArea, aglNckBlock, aglNckAreaNumber, row, column, rowCount, bufferSizeInBytes, aglNCDDEVarFormat);
        return aglNckDataRW;
    }

    /**
     * Decodes alarm data received in an alarm callback, and the argument must be a direct buffer.
     * Each of four fill texts arrives as a type int plus a 32-byte text buffer, and date and time
     * arrive as six ints written into the int array by the native call.
     */
    static AglNckAlarm extractNckAlarm(ByteBuffer dataFromAlarmCallback) {
        //Argument 'dataFromAlarmCallback' check
        ArgChecker.checkDirectByteBuffer(dataFromAlarmCallback, "byteBuffer");
        //---------------------------------------------------------

        ByteBuffer pIndexBuffer = ByteBuffer.allocateDirect(4);  //unsigned int
        pIndexBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pNumberBuffer = ByteBuffer.allocateDirect(4); //unsigned int
        pNumberBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pClearInfoBuffer = ByteBuffer.allocateDirect(4);  //int
        pClearInfoBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText0TypeBuffer = ByteBuffer.allocateDirect(4);
        pFillText0TypeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText0Buffer = ByteBuffer.allocateDirect(32);
        pFillText0Buffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText1TypeBuffer = ByteBuffer.allocateDirect(4);
        pFillText1TypeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText1Buffer = ByteBuffer.allocateDirect(32);
        pFillText1Buffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText2TypeBuffer = ByteBuffer.allocateDirect(4);
        pFillText2TypeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText2Buffer = ByteBuffer.allocateDirect(32);
        pFillText2Buffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText3TypeBuffer = ByteBuffer.allocateDirect(4);
        pFillText3TypeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer pFillText3Buffer = ByteBuffer.allocateDirect(32);
        pFillText3Buffer.order(ByteOrder.LITTLE_ENDIAN);

        final int cDateAndTimeParmeterSize = 6;
        int[] pDateAndTimes = new int[cDateAndTimeParmeterSize];

        int rc = JniMethods.AGLNCKExtractNckAlarmNative(dataFromAlarmCallback, pIndexBuffer, pNumberBuffer, pClearInfoBuffer, pDateAndTimes, pFillText0TypeBuffer, pFillText0Buffer, pFillText1TypeBuffer, pFillText1Buffer, pFillText2TypeBuffer, pFillText2Buffer, pFillText3TypeBuffer, pFillText3Buffer);
        if (rc != 0) {
            throw new AglIOException("extractNckAlarm", rc);
        }

        // Masking with 0xFFFFFFFFL reads the 4 bytes as unsigned in a long, so a raw int of -1
        // becomes 4294967295.
        long index = (0xFFFFFFFFL) & pIndexBuffer.getInt(0);
        long number = (0xFFFFFFFFL) & pNumberBuffer.getInt(0);
        AglNckAlarmClearInfo clearInfo = AglNckAlarmClearInfo.fromInt(pClearInfoBuffer.getInt(0));

        AglDateAndTime dateAndTime = null;
        // Only the exact values 2000,0,0,0,0,0 leave dateAndTime null. Any other combination, such
        // as 2000,1,0,0,0,0, builds an AglDateAndTime with 0 as its seventh argument.
        if (pDateAndTimes[0] != 2000 || pDateAndTimes[1] != 0 || pDateAndTimes[2] != 0 ||
                pDateAndTimes[3] != 0 || pDateAndTimes[4] != 0 || pDateAndTimes[5] != 0) {
            dateAndTime = new AglDateAndTime(pDateAndTimes[0], pDateAndTimes[1], pDateAndTimes[2], pDateAndTimes[3], pDateAndTimes[4], pDateAndTimes[5], 0);
        }

        // Each 32-byte text buffer becomes a String through StringFunctions' null-terminated ASCII
        // reader, paired with the type read from its own type buffer.
        AglNckAlarmFillText fillText0 = new AglNckAlarmFillText(AglNckAlarmTextType.fromInt(pFillText0TypeBuffer.getInt(0)), StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(pFillText0Buffer));
        AglNckAlarmFillText fillText1 = new AglNckAlarmFillText(AglNckAlarmTextType.fromInt(pFillText1TypeBuffer.getInt(0)), StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(pFillText1Buffer));
        AglNckAlarmFillText fillText2 = new AglNckAlarmFillText(AglNckAlarmTextType.fromInt(pFillText2TypeBuffer.getInt(0)), StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(pFillText2Buffer));
        AglNckAlarmFillText fillText3 = new AglNckAlarmFillText(AglNckAlarmTextType.fromInt(pFillText3TypeBuffer.getInt(0)), StringFunctions.ByteBufferNullTerminatedToStringUsingASCIICharset(pFillText3Buffer));
        AglNckAlarmFillText[] fillTexts = new AglNckAlarmFillText[4];
        fillTexts[0] = fillText0;
        fillTexts[1] = fillText1;
        fillTexts[2] = fillText2;
        fillTexts[3] = fillText3;

        AglNckAlarm nckAlarm = new AglNckAlarm(index, number, clearInfo, dateAndTime, fillTexts);
        return nckAlarm;
    }

    /**
     * Reads an NC file into memory allocated by the native side. On success
     * that memory is owned by the returned wrapper, which carries its address for freeing.
     */
    static AglNckNativeByteBuffer copyFromNCAlloc(String fileName, int hNckDevice, int timeout) {
        //Argument fileName check
        ArgChecker.checkNotNullOrEmpty(fileName, "path");
        //---------------------------------------------------------

        ByteBuffer AglPathBuffer = StringFunctions.ToByteBufferUsingASCIICharset(fileName, true, "copyFromNCAlloc");
        ByteBuffer pErrorBuffer = ByteBuffer.allocateDirect(4);  //int
        pErrorBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The address slot is 8 bytes on both 32- and 64-bit JVMs and is always read as a long.
        ByteBuffer pAddressBuffer = ByteBuffer.allocateDirect(8);    //unsigned long long
        pAddressBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The call returns the buffer and writes its address and an error code into the
        // out-buffers. The error field, not a return code, decides success.
        ByteBuffer buffer = JniMethods.AGLNCKCopyFromNCAllocNative(hNckDevice, AglPathBuffer, pErrorBuffer, pAddressBuffer, timeout);

        //Get the address of the buffer result
        long pBuffer = pAddressBuffer.getLong(0);

        //Check for error
        int error = pErrorBuffer.getInt(0);
        if (error != 0) {
            // On error the address is handed to the free call before throwing, and no wrapper is
            // returned.
            JniMethods.AGLNCKFreeBuffNative(pBuffer);   //Nethod can by call with null, 0 or any other address
            throw new AglIOException("copyFromNCAlloc", error);
        }

        AglNckNativeByteBuffer aglNckNativeByteBuffer = new AglNckNativeByteBuffer(buffer, pBuffer);
        return aglNckNativeByteBuffer;
    }

    /**
     * Reads a native buffer laid out as a little-endian int count, then that many fixed-size
     * definition records, then that many length-prefixed ASCII names, and frees it after both
     * passes. moduleNumber must be 1 to 9, and gudArea must be non-null because getValue is called
     * on it.
     */
    static AglReadGUDVarFileResult readGUDVarFileEx(String path, int moduleNumber, AglNckArea gudArea) {
        //Argument path check
        ArgChecker.checkNotNullOrEmpty(path, "fileName");
        //Argument moduleNumber check
        ArgChecker.checkIntRange(moduleNumber, "gudNr", 1, 9);
        //---------------------------------------------------------

        ByteBuffer buffer = JniMethods.AGLNCKReadGUDVarFileExNative(path, moduleNumber, gudArea.getValue());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        long pBuffer = FunctionsHelper.getByteBufferAddress(buffer);
        // From here on, relative reads advance the position, so the record loop must finish before
        // the name loop starts on the same buffer.
        int gudCount = buffer.getInt();

        //Check for error
        if (gudCount < 0) {
            // A negative count is an error code and is passed to AglIOException unchanged.
            JniMethods.AGLNCKFreeBuffNative(pBuffer);   //Nethod can by call with null, 0 or any other address
            throw new AglIOException("readGUDVarFileEx", gudCount);
        }

        List<AglNckDataRW> nckDataRWs = new ArrayList<>(gudCount);
        List<String> names = new ArrayList<>(gudCount);

        //Read all GUD defs
        for (int i = 0; i < gudCount; i++) {
            // Each byte or short is masked so it reads as unsigned; for example, byte 0xC8 reads
            // as 200, not -56.
            AglNckArea areaGUDDef = AglNckArea.fromInt((0xFF) & buffer.get());
            int numberGUDDef = (0xFF) & buffer.get();
            AglNckBlock nrGUDDef = AglNckBlock.fromInt((0xFF) & buffer.get());
            int rowCount = (0xFF) & buffer.get();
            int column = (0xFFFF) & buffer.getShort();
            int row = (0xFFFF) & buffer.getShort();

            // Skips 4 bytes after the row field.
            buffer.position(buffer.position() + 4);

            int sizeofVoidP = 4;    //Pointer in C++ ist auf 32-Bit OS 4 Bytes und auf 64-bit 8-Bytes
            if (AgLink.GetJvmType() == JvmType.Is64Bit) {
                sizeofVoidP = 8;
            }
            // Record size depends on JVM bitness because of this pointer-sized skip. The layout is
            // 4 single bytes, 2 shorts, 4 skipped, a pointer, 2 ints and 4 more skipped, which
            // gives 28 bytes per record on 32-bit and 32 on 64-bit.
            buffer.position(buffer.position() + sizeofVoidP);

            int bufferSizeInBytes = buffer.getInt();
            AglNckDDEVarFormat variableType = AglNckDDEVarFormat.fromInt(buffer.getInt());

            buffer.position(buffer.position() + 4);  //Skip 4Byte NULL's

            AglNckDataRW aglNckDataRW = new AglNckDataRW(areaGUDDef, nrGUDDef, numberGUDDef, row, column, rowCount, bufferSizeInBytes, variableType);
            nckDataRWs.add(aglNckDataRW);
        }

        //Read all GUD names
        for (int i = 0; i < gudCount; i++) {
            // Each name is one length byte followed by exactly that many ASCII bytes, and the next
            // name starts right after.
            int byteLength = buffer.get();
            byte[] bytesName = new byte[byteLength];
            buffer.get(bytesName);
            String name = new String(bytesName, Charset.forName("ASCII"));
            names.add(name);
        }

        // Called only after both loops, because the records and names are read straight from this
        // buffer.
        JniMethods.AGLNCKFreeBuffNative(pBuffer);   //Nethod can by call with null, 0 or any other address

        AglReadGUDVarFileResult readGUDVarFileResult = new AglReadGUDVarFileResult();
        readGUDVarFileResult.NckDataRWs = nckDataRWs;
        readGUDVarFileResult.Names = names;

        return readGUDVarFileResult;
    }
}
