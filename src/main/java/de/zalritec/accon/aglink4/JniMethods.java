package de.zalritec.accon.aglink4;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Package-private, with package-private members, so the native calls can't be reached from outside
 * this package; the private constructor below keeps it from being instantiated or subclassed from
 * another class.
 */
class JniMethods {

    static {

        // Runs once, when the class is initialized. If this throws, initialization fails: an Error
        // such as UnsatisfiedLinkError propagates unchanged, and any other exception is wrapped in
        // ExceptionInInitializerError. Every later attempt to use the class then gets
        // NoClassDefFoundError, so none of the methods below can be called.
        AgLink.loadNativeLibrary();
    }

    /**
     * Empty and private, since the class carries only static declarations and has nothing to
     * construct.
     */
    private JniMethods() {

    }

    /**
     * The path goes in as an immutable String, so the native side can only read it, and the int
     * return is the only value this call hands back.
     */
    static native int loadErrorFile(String aufErrFilePath);

    /**
     * The message text can come back only through the Errormessage buffer, because the return type
     * is int and the code is copied in by value; no separate length argument is passed alongside
     * the buffer.
     */
    static native int getErrorMsg(int AgLinkError, ByteBuffer Errormessage);

    /**
     * Returns void, so the caller gets no result code from this call, unlike most methods here.
     */
    static native void activateLicenseNative(String ag_licence_code);

    /**
     * All five arguments are ints passed by value, so the int return is the only value this call
     * can hand back; disconnectNative takes a connectionId instead of the device, plc, rack and
     * slot numbers.
     */
    static native int connectNative(int deviceId, int plcId, int rack, int slot,
            int timeout);

    static native int disconnectNative(int connectionId, int timeout);

    static native int openDeviceNative(int deviceID);

    static native int closeDeviceNative(int deviceID);

    static native int dialUpNative(int deviceId, int timeout);

    static native int hangUpNative(int deviceId, int timeout);

    static native int initAdapterNative(int deviceId, int timeout);

    static native int exitAdapterNative(int deviceId, int timeout);

    static native int readDBCountNative(int connectionId, int timeout);

    static native int readDBLenNative(int connectionId, int DBNr, int timeout);

    /**
     * Native code can fill agBlockCounts only through JNI lookups of its fields or methods by name
     * and type signature. Renaming or retyping members of AglBlockCounts can therefore break
     * results that come back this way, and the same holds for the objects passed to
     * readPlcInfoNative, readCycleTimeNative, readProtLevelNative and the clock methods.
     */
    static native int readAllBlockCountNative(int connectionId, AglBlockCounts agBlockCounts, int timeout);

    static native int readBlockCountNative(int connectionId, int blockType, int timeout);

    static native int readBlockLengthNative(int connectionId, int blockType, int blockNr, int timeout);

    /**
     * Results can come back only in DBList, and native code cannot grow a Java array, so
     * DBList.length as allocated by the caller caps how many entries it can hold; unlike
     * readBlockListNative, this takes a plcId and bufSize and no timeout.
     */
    static native int readDBListNative(int connectionId, int plcId, short[] DBList, int bufSize);

    static native int readBlockListNative(int connectionId, int blockType, short[] bli, int timeout);

    static native int setNetLinkProParamter(int deviceId, String address, long[] paramterValue);

    /**
     * The parameters arrive as arrays of objects; any data the native side takes from them it
     * reaches by JNI field or method lookup, so the member names and types of these classes are
     * part of the binding.
     */
    static native int setS7TcpIpParamter(int deviceId, AglS7_TcpIp_1[] paramt);

    static native int setS7TcpIpProjectedParamter(int deviceId, AglS7_TcpIp_1_Projected[] paramt);

    static native int setS7TcpIpTiaParamter(int deviceId, S7TcpIpTiaInternal[] paramt);

    /**
     * Declared with the abstract java.nio.Buffer type, so a ByteBuffer, ShortBuffer or any other
     * buffer kind can be passed; the result is a long, the only Java primitive wide enough for a
     * 64-bit value.
     */
    static native long getBufferAddress(Buffer buffer);

    static native String getAGLinkDllPath();

    static native int loadAGLinkDll(String aufAGLinkDLLPath);

    static native int getPlcTypeNative(int deviceID, int plcID);

    static native int getOptionsNative();

    static native int getSerialNumberNative();

    static native String getClientNameNative();

    static native int hasFunctionNative(int deviceId, int plcId, int functionToCheck);

    /**
     * Text goes in as an immutable String, and any output can come back only in dataRWBuf.
     * dataRW2TextNative, named for the opposite direction, takes its text as a ByteBuffer because
     * a String argument could not carry text back.
     */
    static native int text2DataRWNative(String strBuf, int[] dataRWBuf);

    static native int dataRW2TextNative(ByteBuffer strBuf, int[] dataRWBuf);

    static native int startConfigNative(int deviceId);

    static native int isPasswordReqNative(int connectionId, int timeout);

    /**
     * Unlike isPasswordReqNative and unSetPasswordNative, this call takes no timeout; the password
     * travels as bytes in a buffer with its length given as a separate int.
     */
    static native int setPasswordNative(int connectionId, ByteBuffer passwordAsByteArray, int pwdLen);

    static native int unSetPasswordNative(int connectionId, int timeout);

    static native int plcStartNative(int connectionId, int timeout);

    static native int plcStopNative(int connectionId, int timeout);

    static native int plcResumeNative(int connectionId, int timeout);

    static native int plcColtStartNative(int connectionId, int timeout);

    /**
     * Returns void, so the version text can reach Java only through the buffer argument.
     */
    static native void getVersionEx(ByteBuffer buffer);

    static native int getMLFBNrNative(int connectionId, int timeout, ByteBuffer mlfbAsByte);

    static native int getMLFBNrExNative(int connectionId, int timeout, ByteBuffer mlfbAsByte);

    static native int readPlcInfoNative(int connectionId, AglPlcInfo agPlcInfo, int timeout);

    static native int readCycleTimeNative(int connectionId, AglCycleTime agCycleTime, int timeout);

    static native int readProtLevelNative(int connectionId, AglProtLevel agProtLevel, int timeout);

    /**
     * LED data can come back only in ledArray; its length is fixed by the caller before the call,
     * and each element is a 64-bit long.
     */
    static native int readS7LedNative(int connectionId, long[] ledArray, int timeout);

    /**
     * Setting and reading the clock use the same AglDateAndTime type, so an object filled by
     * getPLCClockNative has the shape setPLCClockNative reads; s7DT2SysTimeNative and
     * sysTimeToS7TimeNative below take the same type.
     */
    static native int setPLCClockNative(int connectionId, AglDateAndTime dTime, int timeout);

    static native int getPLCClockNative(int connectionId, AglDateAndTime dAg, int timeout);

    /**
     * Takes only the connection id, with neither timeout nor buffer, so its whole answer is the
     * int return.
     */
    static native int readMaxPacketSizeNative(int connectionId);

    static native int readS7IdentNative(int connectionId, ByteBuffer s7Ident, int timeout);

    /**
     * All eight buffer arguments share one type, so swapping two of them still compiles and links
     * but hands the native side the wrong buffer; their order from F_modu to F_CP_lsw has to stay
     * exactly as declared.
     */
    static native int getExtModuleInfoNative(int connectionId, ByteBuffer F_modu, ByteBuffer F_short,
            ByteBuffer F_modu_sw, ByteBuffer F_boot_sw, ByteBuffer F_CP_type, ByteBuffer F_short1,
            ByteBuffer F_CP_msw, ByteBuffer F_CP_lsw, int timeout);

    static native int readDiagBufferEntrysNative(int connectionId, int timeout);

    static native int readDiagBufferNative(int connectionId, int maxentries, ByteBuffer agrecords, int timeout);

    static native int getDiagBufferEntryNative(int index, ByteBuffer table, ByteBuffer agtext);

    static native int getPlcStartOptionsNative(int connectionId, ByteBuffer ag_plc_start_options, int timeout);

    static native int readOpStateNative(int connectionId, ByteBuffer ag_opstate, int timeout);

    static native int readOpStateExNative(int connectionId, ByteBuffer ag_opstate, int timeout);

    static native int getMaxDevicesNative();

    static native int getMaxPLCPerDeviceNative();

    static native int getLifeListNative(int deviceId, ByteBuffer ag_plclist, int timeout);

    static native int syncPLCClockNative(int connectionId, int timeout);

    /**
     * agszl_size is passed apart from the agszl buffer, as buffersize is in the data byte methods
     * below, and comes after the id and index pair.
     */
    static native int readSzlNative(int connectionId, int id, int index, int agszl_size, ByteBuffer agszl, int timeout);

    /**
     * The byte-area readers and writers that follow share this argument order without the db
     * number: connection, start, buffersize, buffer, timeout. Swapping start and buffersize still
     * compiles because both are int.
     */
    static native int readDataBytesNative(int connectionId, int db, int start, int buffersize, ByteBuffer buffer,
            int timeout);

    /**
     * Unlike most methods here, the last argument is a device id rather than a timeout, and the
     * three ByteBuffers share one type, so the compiler does not check their order.
     */
    static native int BSendBReceiveEx(int connectionId, int maxdata, ByteBuffer send, ByteBuffer reseive, ByteBuffer r,
            int devid);

    /**
     * Void with a single int argument, so the caller gets no result code back.
     */
    static native void SetBSendAutoResponse(int autoResponse);

    static native int writeDataBytesNative(int connectionId, int db, int start, int buffersize, ByteBuffer buffer,
            int timeout);

    static native int readSFlagBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int writeSFlagBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int readInBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int writeInBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int readPInBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int readOutBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int writeOutBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int writePOutBytesNative(int connectionId, int start, int buffersize, ByteBuffer buffer, int timeout);

    static native int readFlagBytesNative(int connectionId, int start, int buffersize, ByteBuffer agbuffer, int timeout);

    static native int writeFlagBytesNative(int connectionId, int start, int buffersize, ByteBuffer avbuffer, int timeout);

    /**
     * Counter and timer words travel in a ShortBuffer of 16-bit elements rather than a ByteBuffer;
     * Anfang and laenge sit where start and buffersize sit in the byte-area methods.
     */
    static native int readCounterWordsNative(int connectionId, int Anfang, int laenge, ShortBuffer buf, int timeout);

    static native int writeCounterWordsNative(int connectionId, int Anfang, int laenge, ShortBuffer buf, int timeout);

    static native int readTimerWordsNative(int connectionId, int Anfang, int laenge, ShortBuffer buf, int timeout);

    static native int writeTimerWordsNative(int connectionId, int Anfang, int laenge, ShortBuffer buf, int timeout);

    /**
     * Seven int[] arguments of one type stand side by side, so a swapped pair compiles and links
     * unchanged. errors and buffer can carry values back because native code can write into Java
     * arrays, while writeornot is a plain boolean copied in.
     */
    static native int writeOrReadMixNative(int connectionId, int[] areas, int[] types, int[] counts,
            int[] dbNrs, int[] offsets, int[] bitNrs, int[] errors, long[] buffer, boolean writeornot, int timeout);

    /**
     * The path goes in as a String, while getParaPathNative has to hand it back through a
     * ByteBuffer, because a String argument can't be written to and the return type is int.
     */
    static native int setParaPathNative(String agpfad);

    static native int getParaPathNative(ByteBuffer buffer);

    static native int readParasFromFileNative(int deviceId, String filename);

    static native int writeParasToFileNative(int deviceId, String filename);

    /**
     * The position in the buffer is given explicitly by pos; the two word variants below work on a
     * single short instead, whose 16 bits Java reads as −32768 to 32767.
     */
    static native int readS5TimeNative(ByteBuffer buffer, int pos);

    static native void writeS5TimeNative(ByteBuffer buffer, int pos, int ms);

    static native int readS5TimeWordNative(short word);

    /**
     * The millisecond input is a 32-bit int but the result is a 16-bit short, so whatever the
     * native side produces must fit in 16 bits; readS5TimeWordNative goes from such a short back
     * to an int.
     */
    static native short writeS5TimeWordNative(int ms);

    static native int s7DT2SysTimeNative(AglDateAndTime d, ByteBuffer buffer, int pos);

    static native int sysTimeToS7TimeNative(AglDateAndTime d, ByteBuffer buffer, int pos);

    /**
     * Both directions take (int16Array, bcdArray) in that order, so the source is the first array
     * in int162BCDNative and the second in bcd2Int16Native; the 32-bit pair below keeps the same
     * order with int[] arrays.
     */
    static native int int162BCDNative(short[] int16Array, short[] bcdArray);

    static native int bcd2Int16Native(short[] int16Array, short[] bcdArray);

    static native int int322BCDNative(int[] int32Array, int[] bcdArray);

    static native int bcd2Int32Native(int[] int32Array, int[] bcdArray);

    /**
     * native method for native logging
     */
    static native void logNative(String log);

    //Drive-Funktionen
    /**
     * Reads (mode 1) or writes (mode 0) drive parameters; the per-entry results come back in result.
     */
    static native int AGLDriveWriteOrReadMixExNative(int conn, int[] varType, int[] count, int[] dev,
            int[] paraNum, int[] paraInd, int[] result, int[] bufSize, long[] address, int mode, int timeout);

    //NCK-Funktionen
    static native int AGLNCKWriteOrReadMixExNative(int connectionId, int[] aglHandles, int[] bufferlen,
            int[] offset1, int[] counts, int[] dbs, int[] handleklassen, int[] TyAr, int[] ncddem_area, long[] buffer,
            int arraysize, int plcId);

    /**
     * After the item buffer come nine more ByteBuffers of one type, so the compiler can't catch a
     * swap among them; results other than the int can come back only through these buffers.
     */
    static native int AGLNckGetNCKDataRWByNCDDEItemNative(ByteBuffer pcNCDDEAddrItem, ByteBuffer TypAr, ByteBuffer Area,
            ByteBuffer DBNr, ByteBuffer start, ByteBuffer BitNr, ByteBuffer BufSizeInBit, ByteBuffer ValSize,
            ByteBuffer BTSS, ByteBuffer ConnNr);

    /**
     * Mixes twelve ByteBuffers with one int[], sAlarmParasArray, whose length the caller fixes
     * before the call because native code cannot resize a Java array.
     */
    static native int AGLNCKExtractNckAlarmNative(ByteBuffer iNckAlarmEx, ByteBuffer uiAlarmTypeNumber,
            ByteBuffer lTime, ByteBuffer lAlarmParsNum, int[] sAlarmParasArray, ByteBuffer sTextLength,
            ByteBuffer sText, ByteBuffer lLenAddParasBuf, ByteBuffer pcAddParasBuf, ByteBuffer sTypeNumberUnitNumber,
            ByteBuffer sSpindleNumber, ByteBuffer uiUnitState, ByteBuffer iGroupChannel);

    /**
     * One of three methods here that return a ByteBuffer instead of an int, the others being
     * AGLNCKReadGUDVarFileExNative and AGLSSLGetPlcCommunicationCertificates; FilePathCount is
     * passed apart from the aglNCKFilePaths buffer.
     */
    static native ByteBuffer AGLNCKCopyFromNCAllocNative(int connectionId, ByteBuffer aglNCKFilePaths, ByteBuffer RW,
            ByteBuffer BytesRead, int FilePathCount);

    /**
     * The two String paths are in opposite order in AGLNckCopyFileFromNC (server, then client) and
     * AGLNckCopyFileToNC (client, then server); both are Strings, so a swap compiles without
     * notice.
     */
    static native int AGLNckCopyFileFromNC(int nDeviceID, String ServerFilePath, String ClientFilePath,
            int BytesOnly);

    static native int AGLNckCopyFileToNC(int nDeviceID, String ClientFilePath, String ServerFilePath, int OverWrite);

    static native int AGLNCKFreeBuffNative(long bufferHeader);

    /**
     * These calls take only ints and Strings by value, so their int return is the only result that
     * reaches Java. With as many as eight int parameters in AGLNckPITMMVTL, the compiler checks
     * only the count and types, not the order.
     */
    static native int AGLNckPIMMCSEM(int nDeviceID, int msgnr, int sem0, int sem1, int lifetime);

    static native int AGLNckPITMCRTC(int nDeviceID, int msgnr, String pathname, int mTyp, int bSync, int pointID,
            int TrcFu);

    static native int AGLNckPIDELETO(int nDeviceID, int msgnr, int nFileSpoolerHandle, int FuncStat);

    static native int AGLNckPIFDELE(int nDeviceID, String pathname, int FuncStat);

    static native int AGLNckPICRCEDN(int nDeviceID, int msgnr, int AxisNr, int MotType, int FuncStat);

    static native int AGLNckPIDELECE(int nDeviceID, int msgnr, int nFileSpoolerHandle, int offset, int FuncStat);

    static native int AGLNckPISELECT(int nDeviceID, int msgnr, String pathname, int FuncStat);

    static native int AGLNckPITMMVTL(int nDeviceID, int msgnr, int WzwSchwird, int VzwSchwird, int MarqOnly,
            int SpindelNummer, int WzwUsage, int FuncStat);

    /**
     * Returns a ByteBuffer directly instead of an int, and takes the path as an immutable String.
     */
    static native ByteBuffer AGLNCKReadGUDVarFileExNative(String NCKPathName, int plcId, int area);

    /**
     * Init takes ReadWS as a ByteBuffer, while AGLNCKWriteOrReadOptMixExNative and
     * AGLNCKEndOptReadWriteMixNative take a value of that name as a long, so passing it on means
     * reading it out of the buffer first.
     */
    static native int AGLNCKInitWriteOrReadOptMixExNative(int connectionId, ByteBuffer ReadWS, int[] aglHandles,
            int[] bufferlen, int[] offset1, int[] counts, int[] dbs, int[] handleklassen, int[] TyAr, long[] buffer,
            int plcId);

    static native int AGLNCKWriteOrReadOptMixExNative(int connectionId, long readWS, int[] bufferlen, int arraysize,
            int plcId);

    static native int AGLNCKEndOptReadWriteMixNative(long readWS, int plcId);

    //BTSS-Funktionen
    static native int AGLNCKSymbolicLoad(ByteBuffer filename, int ConnNr);

    static native int AGLNCKSymbolicLoadGUD(int connectionId, ByteBuffer channelname);

    /**
     * From here to AGLNCKSymbolicGetNCKDataRW, RootHandle is passed as a ByteBuffer in every call,
     * unlike the AGLSymbolic methods further down, which take node and access handles as long.
     */
    static native int AGLNCKSymbolicFreeRootHandle(ByteBuffer RootHandle);

    static native int AGLNCKSymbolicGetNodeName(ByteBuffer RootHandle, ByteBuffer node, int bufsize,
            ByteBuffer SymName);

    static native int AGLNCKSymbolicGetNextSibling(ByteBuffer RootHandle, ByteBuffer Node, ByteBuffer nextNode);

    static native int AGLNCKSymbolicGetFirstChild(ByteBuffer RootHandle, ByteBuffer node, ByteBuffer FirstChild);

    static native int AGLNCKSymbolicHasChilds(ByteBuffer RootHandle, ByteBuffer node);

    static native int AGLNCKSymbolicGetChildCount(ByteBuffer RootHandle, ByteBuffer node);

    static native int AGLNCKSymbolicGetNodeType(ByteBuffer RootHandle, ByteBuffer node);

    static native int AGLNCKSymbolicGetDataType(ByteBuffer RootHandle, ByteBuffer node);

    static native int AGLNCKSymbolicGetAttributes(ByteBuffer RootHandle, ByteBuffer node);

    static native int AGLNCKSymbolicGetBTSSItemName(ByteBuffer RootHandle, ByteBuffer node, int bufsize,
            ByteBuffer BTSSItemName);

    static native int AGLNCKSymbolicGetArrayDimensionCount(ByteBuffer RootHandle, ByteBuffer node);

    /**
     * The dimension is picked by the int zaehler, and its size can come back only through
     * dimensionsize, since the return type is int.
     */
    static native int AGLNCKSymbolicGetArrayDimensionSize(ByteBuffer RootHandle, int zaehler,
            ByteBuffer dimensionsize);

    /**
     * The node name goes in as an immutable String, while FirstChild and found are buffers the
     * native side can write into.
     */
    static native int AGLNCKSymbolicGetNodeByBTSSItem(ByteBuffer RootHandle, String node, ByteBuffer FirstChild,
            ByteBuffer found);

    /**
     * Takes the item as a String followed by nine ByteBuffers of one type, whose order must match
     * the declaration. AGLNCKSymbolicGetNCKDataRW below starts from a node buffer instead, has
     * BitPos and BitCount where this has BitNr and BufSizeInBit, and has no BTSS or ConnNr.
     */
    static native int AGLNCKSymbolicGetNCKDataRWByBTSSItem(ByteBuffer RootHandle, String BTSSItem, ByteBuffer TypAr,
            ByteBuffer Area, ByteBuffer DBNr, ByteBuffer Start, ByteBuffer BitNr, ByteBuffer BufSizeInBit,
            ByteBuffer ValSize, ByteBuffer BTSS, ByteBuffer ConnNr);

    static native int AGLNCKSymbolicGetNCKDataRW(ByteBuffer RootHandle, ByteBuffer Node, ByteBuffer TypAr,
            ByteBuffer Area, ByteBuffer DBNr, ByteBuffer Start, ByteBuffer BitPos, ByteBuffer BitCount,
            ByteBuffer ValSize);

    //Für Symbol Zugriffe auf Generische Ebene

    static native int AGLSymbolicReadWriteMixEx(int aglkey, long[] SymbolicAccessHandle1,
            long[] SymbolicAccessHandle2, int[] bufsizes, int[] start, int[] symwcount, ByteBuffer buffer, int countvar,
            boolean readorwrite);

    /**
     * AccessHandle arrives as a long, and the seven results can come back only through the s_
     * buffers. AGLSymbolicGetDATARW40ByPath below starts from a long RootHandle and hands its
     * AccessHandle out through a ByteBuffer instead.
     */
    static native int AGLSymbolicGetDATARW40Native(long AccessHandle, ByteBuffer s_area, ByteBuffer s_bereich,
            ByteBuffer s_start, ByteBuffer s_startbit, ByteBuffer s_anzbytes, ByteBuffer s_anzbits,
            ByteBuffer s_sonder);

    static native int AGLSymbolicGetDATARW40ByPath(long RootHandle, ByteBuffer s_area, ByteBuffer s_bereich,
            ByteBuffer s_start, ByteBuffer s_startbit, ByteBuffer s_anzbytes, ByteBuffer s_anzbit, ByteBuffer s_sonder,
            ByteBuffer AccessHandle, ByteBuffer Path);

    /**
     * The load methods take roothandle as a ByteBuffer and return only an int, so a root handle
     * they produce can reach Java only through that buffer; the save and query methods below take
     * it as a long.
     */
    static native int AGLSymbolicLoadTIAProjectSymbols(ByteBuffer project_directory, ByteBuffer roothandle,
            int options);

    /**
     * filterconfig_size is a long passed apart from the filterconfig buffer; options is a
     * ByteBuffer here, whereas AGLSymbolicLoadTIAProjectSymbols takes options as an int.
     */
    static native int AGLSymbolicLoadTIAProjectSymbolsWithFilter(ByteBuffer project_directory, ByteBuffer filename,
            ByteBuffer filterconfig, long filterconfig_size, ByteBuffer roothandle, ByteBuffer options);

    static native int AGLSymbolicLoadAGLinkSymbolsFromPLC(int connectionId, ByteBuffer roothandle);

    static native int AGLSymbolicLoadAGLinkSymbolsFromPLCEx(int connectionId, ByteBuffer roothandle,
            long filter_options);

    static native int AGLSymbolicSaveAGLinkSymbolsToFile(long root_handle, ByteBuffer filename);

    static native int AGLSymbolicSaveAGLinkSymbolsToFileWithFilter(long root_handle, ByteBuffer filename,
            ByteBuffer filterconfig, long filterconfig_size, ByteBuffer options, ByteBuffer result);

    static native int AGLSymbolicLoadAGLinkSymbolsFromFile(ByteBuffer root_handle, ByteBuffer filename);

    static native int AGLSymbolicFreeHandle(long node_handle);

    /**
     * This getter and the ones that follow it up to AGLSymbolicGetPermissionType take a long
     * handle first and can hand their value back only through an output ByteBuffer, since each
     * returns int.
     */
    static native int AGLSymbolicGetChildCount(long node_handle, ByteBuffer FOUT_count);

    static native int AGLSymbolicGetChild(long node_handle, int the_index, ByteBuffer FOUT_child);

    static native int AGLSymbolicGetChildByName(long node_handle, ByteBuffer FNIN_name, ByteBuffer FOUT_child);

    static native int AGLSymbolicGetName(long node_handle, ByteBuffer FSIN_name_buffer, int name_buffer_length,
            ByteBuffer FNOUT_name);

    static native int AGLSymbolicGetLocalOffset(long node_handle, ByteBuffer FNOUT_offset,
            ByteBuffer FNOUT_bit_offset);

    static native int AGLSymbolicGetSystemType(long node_handle, ByteBuffer FNOUT_system_type);

    static native int AGLSymbolicGetHierarchyType(long node_handle, ByteBuffer FEOUT_hierarchy_type);

    static native int AGLSymbolicGetArrayDimensionCount(long node_handle, ByteBuffer FNOUT_array_dimension_count);

    /**
     * The two ends for the dimension picked by array_dimension_index come back in separate
     * buffers, FNOUT_first_index and FNOUT_last_index.
     */
    static native int AGLSymbolicGetArrayDimension(long node_handle, int array_dimension_index,
            ByteBuffer FNOUT_first_index, ByteBuffer FNOUT_last_index);

    static native int AGLSymbolicGetMaxStringSize(long node_handle, ByteBuffer FNOUT_size);

    static native int AGLSymbolicGetValueType(long node_handle, ByteBuffer FEOUT_type);

    static native int AGLSymbolicGetTypeState(long node_handle, ByteBuffer FEOUT_type_state);

    static native int AGLSymbolicGetSegmentType(long node_handle, ByteBuffer FEOUT_segment_type);

    static native int AGLSymbolicGetPermissionType(long node_handle, ByteBuffer FEOUT_permission_type);

    static native int AGLSymbolicEscapeString(ByteBuffer FSIN_raw, ByteBuffer FSOUT_escaped,
            int FIN_raw_permission_type, ByteBuffer FEOUT_first_change_index);

    /**
     * FEIN_case_sensitive is passed as a ByteBuffer rather than a boolean, so the caller puts it
     * into the buffer before the call.
     */
    static native int AGLSymbolicGetNodeByPath(long node_handle, ByteBuffer FNIN_path, ByteBuffer FOUT_child,
            ByteBuffer FEIN_case_sensitive);

    static native int AGLSymbolicGetIndexSize(long access_handle, ByteBuffer FNOUT_index_size);

    static native int AGLSymbolicGetIndex(long access_handle, int index_offset, ByteBuffer FNOUT_index);

    static native int AGLSymbolicGetLinearIndex(long access_handle, ByteBuffer FNOUT_linear_index);

    static native int AGLSymbolicGetArrayElementCount(long access_handle, ByteBuffer FNOUT_element_count);

    static native int AGLSymbolicExpand(long access_handle, int recurse);

    static native int AGLSymbolicCollapse(long access_handle);

    static native int AGLSymbolicGetSystemScope(long access_handle, ByteBuffer FEOUT_scope);

    static native int AGLSymbolicGetSystemTypeState(long access_handle, ByteBuffer FEOUT_type_state);

    /**
     * Access handles come out through a ByteBuffer here and in AGLSymbolicCreateAccessByPath, but
     * the access getters below take them as long, so the value is read from the buffer before
     * those calls.
     */
    static native int AGLSymbolicCreateAccess(long node_handle, ByteBuffer access_handle);

    static native int AGLSymbolicCreateAccessByPath(long access_handle, ByteBuffer FNIN_path,
            ByteBuffer FOUT_element_count, ByteBuffer FNOUT_access_handle);

    static native int AGLSymbolicGetType(long access_handle, ByteBuffer FNOUT_system_type_if_array);

    static native int AGLSymbolicGetAccessBufferSize(long access_handle, ByteBuffer buffer_size);

    static native int AGLSymbolicGetAccessBufferElementSize(long access_handle, ByteBuffer element_buffer_size);

    static native int AGLSymbolicGetAccessStringSize(long access_handle, ByteBuffer size);

    static native int AGLSymbolicGetAccessBufferElementCount(long access_handle, ByteBuffer element_count);

    static native int AGLSymbolicGetAccessElementSystemType(long access_handle, ByteBuffer system_type);

    static native int AGLSymbolicGetAccessElementValueType(long access_handle, ByteBuffer value_type);

    /**
     * The index length is given separately as FOUT_index_length; native code cannot grow the
     * int[], so it holds at most the entries the caller allocated.
     */
    static native int AGLSymbolicGetArrayIndexAsLinearIndex(long access_handle, int[] FNOUT_index,
            int FOUT_index_length, ByteBuffer linear_index);

    static native int AGLSymbolicGetArrayLinearIndexAsIndex(long access_handle, int linear_index,
            int[] FNOUT_index, int FOUT_index_size, ByteBuffer array_permission_type);

    static native int AGLSymbolicCreateArrayAccessByLinearIndex(long access_handle, int linear_index,
            ByteBuffer FNOUT_element_access_handle);

    static native int AGLSymbolicCreateArrayRangeAccessByLinearIndex(long access_handle, int linear_index,
            int element_count, ByteBuffer FNOUT_range_access_handle);

    static native int AGLSymbolicCreateArrayRangeAccessByIndex(long access_handle, int[] FNIN_index,
            int element_count, ByteBuffer FNOUT_range_access_handle);

    static native int AGLSymbolicCreateArrayAccessByIndex(long access_handle, int[] FNIN_index,
            ByteBuffer FNOUT_element_access_handle);

    /**
     * The typed getters from here to AGLSymbolicGetAccessBufferChar16 read FNIN_buffer at an
     * offset and can return the value only through FNOUT_value, because they return int and Java
     * copies primitive arguments.
     */
    static native int AGLSymbolicGetAccessBufferUInt8(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferUInt16(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferUInt32(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferUInt64(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferInt8(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferInt16(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferInt32(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferInt64(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferFloat32(long access_handle, ByteBuffer FNIN_buffer,
            int offset_in_bits, int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferFloat64(long access_handle, ByteBuffer FNIN_buffer,
            int offset_in_bits, int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferChar8(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferChar16(long access_handle, ByteBuffer FNIN_buffer, int src_offset,
            int src_length, ByteBuffer FNOUT_value);

    static native int AGLSymbolicGetAccessBufferString8(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, ByteBuffer bytes_size, int needed_bytes_size, ByteBuffer needed_bytes);

    static native int AGLSymbolicGetAccessBufferString16(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, ByteBuffer bytes_size, int needed_bytes_size, ByteBuffer needed_bytes);

    /**
     * Eight output buffers of one type follow in year-to-nano_seconds order, so a swapped pair
     * compiles unnoticed; the matching setter AGLSymbolicSetAccessBufferS7DTLParts takes the same
     * parts as primitives.
     */
    static native int AGLSymbolicGetAccessBufferS7DTLParts(long AccessHandle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, ByteBuffer year, ByteBuffer month, ByteBuffer day, ByteBuffer week_day,
            ByteBuffer hour, ByteBuffer minute, ByteBuffer second, ByteBuffer nano_seconds);

    static native int AGLSymbolicGetAccessBufferS7S5TimeParts(long access_handle, ByteBuffer buffer, int offset,
            int FOUT_bytes_count, ByteBuffer plc_time_value, ByteBuffer base);

    static native int AGLSymbolicGetAccessBufferS7S5TimeMs(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, ByteBuffer value);

    static native int AGLSymbolicGetAccessBufferS7Counter(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, ByteBuffer value);

    /**
     * Two adjacent int offsets, elementOffset and then bufferOffset, come before the parts; both
     * are int, so swapping them compiles.
     */
    static native int AGLSymbolicGetAccessBufferS7DateandTimeParts(long access_handle, ByteBuffer buffer,
            int elementOffset, int bufferOffset, ByteBuffer year, ByteBuffer month, ByteBuffer day,
            ByteBuffer weekDay, ByteBuffer hour, ByteBuffer minute, ByteBuffer second, ByteBuffer nanoseconds);

    /**
     * The value is a short because the 0..255 range of UInt8 passes Java's byte limit of 127; for
     * example, 200 fits a short but would read as −56 in a byte.
     */
    static native int AGLSymbolicSetAccessBufferUInt8(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, short FOUT_value);

    /**
     * An int holds 0..65535, while a short stops at 32767; 40000, for example, would wrap to
     * −25536 in a short.
     */
    static native int AGLSymbolicSetAccessBufferUInt16(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, int FOUT_value);

    /**
     * A long holds 0..4294967295; in an int, 3000000000 would wrap to −1294967296.
     */
    static native int AGLSymbolicSetAccessBufferUInt32(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, long FOUT_value);

    /**
     * The value arrives as bytes in a ByteBuffer, since Java's long stops at 9223372036854775807
     * and no Java primitive covers the full unsigned 64-bit range.
     */
    static native int AGLSymbolicSetAccessBufferUInt64(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, ByteBuffer bytes);

    /**
     * The signed setters map directly: byte, short, int and long have exactly 8, 16, 32 and 64
     * bits.
     */
    static native int AGLSymbolicSetAccessBufferInt8(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, byte FOUT_value);

    static native int AGLSymbolicSetAccessBufferInt16(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, short FOUT_value);

    static native int AGLSymbolicSetAccessBufferInt32(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, int FOUT_value);

    static native int AGLSymbolicSetAccessBufferInt64(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, long FOUT_value);

    /**
     * Float32 and Float64 take Java's 32-bit float and 64-bit double, and name their offset
     * offset_in_bits where the integer setters use offset.
     */
    static native int AGLSymbolicSetAccessBufferFloat32(long access_handle, ByteBuffer FNIN_buffer,
            int offset_in_bits, int dest_size, float FOUT_value);

    static native int AGLSymbolicSetAccessBufferFloat64(long access_handle, ByteBuffer FNIN_buffer,
            int offset_in_bits, int dest_size, double FOUT_value);

    /**
     * Char8 takes a byte, while Char16 takes a Java char, an unsigned 16-bit UTF-16 unit.
     */
    static native int AGLSymbolicSetAccessBufferChar8(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, byte FOUT_value);

    static native int AGLSymbolicSetAccessBufferChar16(long access_handle, ByteBuffer FNIN_buffer, int offset,
            int dest_size, char FOUT_value);

    static native int AGLSymbolicSetAccessBufferString8(long access_handle, ByteBuffer FNIN_uninitialized_buffer,
            int FIN_source_buffer_offset, int source_buffer_bytes, ByteBuffer source_buffer, int buffer_size);

    static native int AGLSymbolicSetAccessBufferString16(long access_handle, ByteBuffer FNIN_uninitialized_buffer,
            int FIN_source_buffer_offset, int source_buffer_bytes, ByteBuffer source_buffer, int buffer_size);

    /**
     * The parts go in by value: year as int, month through second as short, and nano_seconds as
     * long; AGLSymbolicSetAccessBufferS7DateandTimeParts below takes nanoseconds as an int
     * instead.
     */
    static native int AGLSymbolicSetAccessBufferS7DTLParts(long AccessHandle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, int year, short month, short day, short week_day, short hour, short minute,
            short second, long nano_seconds);

    static native int AGLSymbolicSetAccessBufferS7S5TimeParts(long access_handle, ByteBuffer buffer, int offset,
            int FOUT_bytes_count, int plc_time_value, int base);

    /**
     * The millisecond value is a long, and rounding_enabled is an int flag rather than a boolean.
     */
    static native int AGLSymbolicSetAccessBufferS7S5TimeMs(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, long value, int rounding_enabled);

    static native int AGLSymbolicSetAccessBufferS7Counter(long access_handle, ByteBuffer FNIN_Bytes, int Offset,
            int FOUT_bytes_count, int value);

    static native int AGLSymbolicSetAccessBufferS7DateandTimeParts(long access_handle, ByteBuffer buffer,
            int elementOffset, int bufferOffset, int year, short month, short day, short weekDay, short hour,
            short minute, short second, int nanoseconds);

    /**
     * The culture getters hand their ids out through ByteBuffers, while AGLSymbolicGetComment
     * takes culture_id as a plain int, so an id is read from its buffer before it is passed there.
     */
    static native int AGLSymbolicGetProjectEditingCulture(long project_handle, ByteBuffer culture_id);

    static native int AGLSymbolicGetProjectReferenceCulture(long roothandle, ByteBuffer culture_id);

    static native int AGLSymbolicGetProjectCultureCount(long root_handle, ByteBuffer count);

    static native int AGLSymbolicGetProjectCulture(long root_handle, int the_index, ByteBuffer culture_id);

    static native int AGLSymbolicGetComment(long node_handle, int culture_id, ByteBuffer comment_buffer,
            int buffer_size, ByteBuffer bytes_count);

    static native int AGLSymbolicGetCommentCultureCount(long node_handle, ByteBuffer count);

    static native int AGLSymbolicGetCommentCulture(long node_handle, int the_index, ByteBuffer culture_id);

    static native int AGLSymbolicDatablockGetNumber(long dbhandle, ByteBuffer dbnumber);

    static native int AGLSymbolicDatablockGetType(long dbhandle, ByteBuffer dbtype);

    static native int AGLSymbolicDatablockIsSymbolic(long dbhandle, ByteBuffer symbolic);

    /**
     * Both path getters take the capacity as buffer_size and report through
     * FNOUT_needed_buffer_size, with the same parameter names as the PLC type name, firmware and
     * MLFB getters further down.
     */
    static native int AGLSymbolicGetPath(long node_handle, ByteBuffer FSIN_buffer, int buffer_size,
            ByteBuffer FNOUT_needed_buffer_size);

    static native int AGLSymbolicGetEscapedPath(long node_handle, ByteBuffer FSIN_buffer, int buffer_size,
            ByteBuffer FNOUT_needed_buffer_size);

    static native int AGLSymbolicGetAttributeHMIAccessible(long node_handle, ByteBuffer HMIAccessible);

    static native int AGLSymbolicGetAttributeHMIVisible(long node_handle, ByteBuffer hmi_visible);

    static native int AGLSymbolicGetAttributeRemanent(long node_handle, ByteBuffer remanent);

    static native int AGLSymbolicGetS7PlcTypeName(long project_handle, ByteBuffer FSIN_buffer, int buffer_size,
            ByteBuffer FNOUT_needed_buffer_size);

    static native int AGLSymbolicGetS7PlcFirmware(long FIN_project_handle, ByteBuffer FSIN_buffer, int buffer_size,
            ByteBuffer FNOUT_needed_buffer_size);

    static native int AGLSymbolicGetS7PlcMLFB(long FIN_project_handle, ByteBuffer FSIN_buffer_plc_mlfb,
            int buffer_size, ByteBuffer FNOUT_needed_buffer_size);

    static native int AGLSymbolicGetS7PlcFamily(long FIN_project_handle, ByteBuffer type);

    static native int AGLSymbolicSaveSingleValueAccessSymbolsToFile(long FIN_node_handle,
            ByteBuffer FSIN_filename, ByteBuffer FNIN_filter, ByteBuffer options);

    static native int AGLSymbolicLoadSingleValueAccessSymbolsFromFile(ByteBuffer FSIN_filename,
            ByteBuffer FNOUT_root_handle);

    static native int AGLSymbolicCreateAccessFromSingleValueAccessSymbols(long root_handle,
            ByteBuffer FNIN_path_to_SVA_symbol_info, ByteBuffer FNOUT_access_handle);

    static native int AGLSymbolicGetSingleValueAccessSymbolCount(long root_handle, ByteBuffer size);

    static native int AGLSymbolicGetSingleValueAccessSymbolPath(long root_handle, int index_or_offset,
            ByteBuffer FNIN_read_only_edit, int path_buffer_size, ByteBuffer FNOUT_needed_buffer_size);

    /**
     * Unlike the handle-based calls around it, this one takes a connectionId and plcId and reports
     * through a buffer.
     */
    static native int AGLSymbolicGetCurrentProtectionLevel(int connectionId, ByteBuffer FNOUT_protection_level,
            int plcId);

    /**
     * FindFirst hands the alarm data handle out through a ByteBuffer and FindNext takes it as a
     * ByteBuffer, but FindClose takes it as a long, so it is read from the buffer for that last
     * call.
     */
    static native int AGLSymbolicFindFirstAlarmData(long FIN_root_handle,
            ByteBuffer FNOUT_alarm_data_handle);

    static native int AGLSymbolicFindNextAlarmData(long FIN_root_handle, ByteBuffer FNIN_alarm_data_handle);

    static native int AGLSymbolicFindCloseAlarmData(long FIN_alarm_data_handle);

    /**
     * Twenty ByteBuffers of one type follow the two int arguments, and the compiler cannot catch a
     * swap among them, so their order has to stay exactly as declared.
     */
    static native int AGLSymbolicGetAlarmData(long FIN_alarm_data_handle, int system_version,
            int Alarm_Asynchronous_mode, ByteBuffer FNOUT_alarm_id, ByteBuffer alarm_type,
            ByteBuffer triggering_time, ByteBuffer plc_alarm_id, ByteBuffer plc_alarm_ack_id,
            ByteBuffer alarm_class_id, ByteBuffer event_state, ByteBuffer alarm_state,
            ByteBuffer alarm_class_priority, ByteBuffer plc_info_length, ByteBuffer plc_info_data,
            ByteBuffer user_component_info_length, ByteBuffer user_component_info_data,
            ByteBuffer block_info_type, ByteBuffer block_info_number, ByteBuffer block_info_line_number,
            ByteBuffer sfb_info_block_instance_bp_number, ByteBuffer sfb_info_block_instance_db_number,
            ByteBuffer associated_values_length, ByteBuffer associated_values_data);

    /**
     * Both ids are taken as long, and the buffer capacity as a separate int;
     * FNOUT_needed_info_buffer_size is a buffer, so a size can come back there.
     */
    static native int AGLSymbolicGetAlarmInfo(long FIN_alarm_id, long FIN_plc_alarm_id, int info_type,
            ByteBuffer FNIN_info_buffer, int info_buffer_size, ByteBuffer FNOUT_needed_info_buffer_size);

    static native int AGLSymbolicGetAlarmAddText(long FIN_alarm_id, long FIN_plc_alarm_id, int texts_offset,
            int add_text_index, ByteBuffer FNIN_alarm_add_text_buffer, int alarm_add_text_buffer_size,
            ByteBuffer FNOUT_needed_alarm_add_text_buffer_size);

    static native int AGLSymbolicGetAlarmText(long FIN_alarm_id, long FIN_plc_alarm_id,
            int Alarm_Text_hExtern, ByteBuffer FNIN_alarm_text_buffer, int alarm_text_buffer_size,
            ByteBuffer FNOUT_needed_alarm_text_buffer_size);

    /**
     * Native code can write into each primitive array and can replace elements of the ByteBuffer[]
     * asc, but it cannot resize any of them, so every array's capacity is set by the caller.
     */
    static native int AGLSymbolicReadOpenMsg(int connectionId, ByteBuffer buffer, byte[] AnzByteAsc,
            short[] AnzByteBin, byte[] variante, long[] dez, long[] bin, long[] zeit, int[] anz, int[] telegrammnr,
            int[] grundalarmtype, ByteBuffer[] asc, int plcId);

    /**
     * Mixes primitives copied in (byte, short, long, int) with arrays and buffers; only the arrays
     * and buffers can carry data back to Java.
     */
    static native int AGLSymbolicFormatMessage(long alarm_id, int sprache, ByteBuffer message_class_text,
            ByteBuffer alarm_message_text, int alarm_message_text_size, byte alarm_group_state, short anzel,
            byte anzal, long comingtext, long comingtext_para_add, long outgoingtext, int anzal1,
            int[] datentypal, int[] letzterzonenbytepara, ByteBuffer[] ascstar, ByteBuffer path);

    static native int AGLSymbolicAckMsg(int connectionId, long roothandle, int program);

    /**
     * simotionHandle is a ByteBuffer here, while the AGLSimotion getters below take node handles
     * as long, so a handle is read out of the buffer before those calls.
     */
    static native int AGLSimotionLoadSTISymbols(ByteBuffer ProjectPath, ByteBuffer simotionHandle, int options);

    static native int AGLSimotionFreeHandle(long nodehandle);

    static native int AGLSimotionGetName(long nodehandle, ByteBuffer namebuffer, int buffer_size);

    static native int AGLSimotionGetHierarchyType(long nodehandle, ByteBuffer simotion_hierarchy_type);

    static native int AGLSimotionGetValueType(long accesshandle, ByteBuffer simotion_value_type);

    static native int AGLSimotionGetSystemType(long nodehandle, ByteBuffer simotion_system_type);

    static native int AGLSimotionGetPermissionType(long nodehandle, ByteBuffer simotion_permission_type);

    static native int AGLSimotionGetChildCount(long nodehandle, ByteBuffer count);

    static native int AGLSimotionGetChild(long nodehandle, int index, ByteBuffer childhandle);

    /**
     * Besides nodehandle, errorfilename is a second ByteBuffer that the native side can write
     * into.
     */
    static native int AGLSimotionGetNodeByPath(long roothandle, ByteBuffer name, ByteBuffer nodehandle,
            ByteBuffer errorfilename);

    static native int AGLSimotionCreateAccess(long nodehandle, ByteBuffer simotionaccesshandle);

    static native int AGLSimotionCreateAccessByPath(long nodehandle, ByteBuffer name, ByteBuffer symwcount,
            ByteBuffer simotionaccesshandle);

    static native int AGLSimotionReadWriteMixEx(int aglkey, long[] symsimotionAccess, long[] whatkindAccess,
            int[] datenvar, int[] start, int[] symanz, ByteBuffer buffer, int anzahlvar, boolean sychroworread);

    static native int initAlarmMsgNative(int connectionId, ByteBuffer preBuf, int plcId);

    static native int exitAlarmMsgNative(int connectionId, ByteBuffer preBuf, int plcId);

    /**
     * Twelve primitive arrays follow iPara, with countvar passed separately; since native code
     * cannot grow a Java array, each can hold at most the length the caller allocated.
     */
    static native int readOpenMsg(int connectionId, int countvar, ByteBuffer iPara, long[] plc_alarm_id,
            long[] context_informations_alarm_number, long[] sys_context_id, long[] component_id, int[] oem_message,
            int[] info_len_phase, int[] info_len_max_area, int[] info_type, long[] timestamp_sec,
            long[] timestamp_nsec, long[] event_state, long[] alarm_state, int plcId);

    /**
     * Library paths go in as immutable Strings here and in AGLSSLSetLibraryPathEx, while
     * AGLSSLGetLibraryPath has to hand a path back through a ByteBuffer.
     */
    static native int AGLSSLSetLibraryPath(String path);

    static native int AGLSSLSetLibraryPathEx(
            String sslLibraryPathIN, String cryptoLibraryPathIN, String cryptoEngineLibraryPathIN);

    static native int AGLSSLGetLibraryPath(ByteBuffer path);

    /**
     * Takes no arguments, so the int return is its only result.
     */
    static native int AGLSSLInit();

    static native int AGLSSLResetCertificateStore();

    /**
     * The DER and PEM variants name a certificate file by String path, while
     * AGLSSLAddTrustedCertificateFromBuffer takes the certificate bytes in a ByteBuffer.
     */
    static native int AGLSSLAddTrustedCertificateFromDERFile(String path);

    static native int AGLSSLAddTrustedCertificateFromPEMFile(String path);

    static native int AGLSSLAddTrustedCertificateFromBuffer(ByteBuffer certificate);

    /**
     * Returns a ByteBuffer rather than an int; isFirstIteration is a boolean copied in, and
     * AuthRef and AgSSLCertificateResultNative are buffers the native side can write into.
     */
    static native ByteBuffer AGLSSLGetPlcCommunicationCertificates(
            int connectionId,
            int plcId,
            ByteBuffer AuthRef,
            boolean isFirstIteration,
            ByteBuffer AgSSLCertificateResultNative);

}
