package de.zalritec.accon.aglink4;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.cert.X509Certificate;
import java.util.EnumSet;

public class AgLink {

    // Version of the AgLink4J library, passed to the JNI library loader
    private static final int m_Major = 6;
    /**
     * These four numbers form the version that is handed to the JNI loader together with m_Major.
     * Changing any of them changes which native library version is requested at load time.
     */
    private static final int m_Minor = 0;
    private static final int m_Build = 0;
    private static final int m_Revision = 0;

    /**
     * This is the timeout in seconds used by every overload that takes no timeoutSeconds argument
     * (dialUp, hangUp, initAdapter, exitAdapter, getLifelist). Changing it changes all of them at
     * once. disconnect has no such overload and always needs an explicit timeout.
     */
    private static final int DEFAULT_TIMEOUT = 1;

    /**
     * The static initializer assigns this field exactly once. It is package-visible and not final,
     * so other code in the package could still replace it after loading.
     */
    static JniLoadResult m_jniLoadResult = null;

    static {
        // The native library is loaded once, when this class is first initialized, so every
        // wrapper below can rely on it being present. If loading throws, class initialization
        // fails, and every later use of AgLink then fails with NoClassDefFoundError rather than
        // the original error.
        m_jniLoadResult = FunctionsJniLibLoader.loadJniLib(m_Major, m_Minor, m_Build, m_Revision);
    }

    /**
     * Returns the JVM type detected while loading the JNI library.
     */
    protected static JvmType GetJvmType() {
        // This assert runs only when the JVM is started with assertions enabled (-ea). Without it,
        // a null load result shows up as a NullPointerException on the next line instead.
        assert (null != m_jniLoadResult);
        return m_jniLoadResult.JavaJVMType;
    }

    /**
     * Static utility class, not instantiable.
     */
    private AgLink() {
    }

    /**
     * Does nothing; calling it only makes sure the static initializer, which
     * loads the JNI library, has run.
     */
    static void loadNativeLibrary() {
    }

    // ++++++++++++++++++++++++++++++++++
    //
    // CONNECTION
    //
    // ++++++++++++++++++++++++++++++++++
    public static String getAGLinkLibraryPath() {
        // This is the same guard as in GetJvmType. With assertions disabled, a null load result
        // gives a NullPointerException when the field is read.
        assert (null != m_jniLoadResult);
        return m_jniLoadResult.AGLinkLibrayPath;
    }

    public static void activate(String activationKey) {
        FunctionsConnect.activate(activationKey);
    }

    public static EnumSet<AglLicenceOptions> getOptions() {
        return FunctionsNotConnected.getOptions();
    }

    public static EnumSet<AglPlcType> getPlcType(int iDev, int plcNo) {
        return FunctionsNotConnected.getPlcType(iDev, plcNo);
    }

    public static int getSerialNumber() {
        return FunctionsNotConnected.getSerialNumber();
    }

    public static String getClientName() {
        return FunctionsNotConnected.getClientName();
    }

    public static boolean hasFunc(int iDev, int plc_nr, AglPlcFunctions func) {
        return FunctionsNotConnected.hasFunction(iDev, plc_nr, func);
    }

    public static String getErrorMsg(int errCode) {
        return FunctionsErrorMessages.getErrorMessage(errCode);
    }

    public static String getErrorMsg(AglErrorCodes errCode) {
        return FunctionsErrorMessages.getErrorMessage(errCode);
    }

    public static void loadErrorFile(String filename) {
        FunctionsErrorMessages.loadErrorFile(filename);
    }

    public static AglVersionInfo getVersionEx() {
        return FunctionsNotConnected.getVersionEx();
    }

    /**
     * This converts between the text form and an AglDataRw. dataRW2Text performs the conversion in
     * the other direction.
     */
    public static AglDataRw text2DataRW(String s) {
        return FunctionsNotConnected.text2DataRW(s);
    }

    public static String dataRW2Text(AglDataRw dataRW) {
        return FunctionsNotConnected.dataRW2Text(dataRW);
    }

    public static void setParas(int iDev, AglDeviceSettings settings) {
        FunctionsDeviceSettings.setParas(iDev, settings);
    }

    public static int getMaxDevices() {
        return FunctionsPlcInfos.getMaxDevices();
    }

    public static int getMaxPlcsPerDevice() {
        return FunctionsPlcInfos.getMaxPlcPerDevice();
    }

    public static void openDevice(int iDev) {
        FunctionsConnect.openDevice(iDev);
    }

    public static void closeDevice(int iDev) {
        FunctionsConnect.closeDevice(iDev);
    }

    public static void dialUp(int iDev) {
        // The one-argument form is shorthand for dialUp(iDev, DEFAULT_TIMEOUT), which is 1 second.
        FunctionsConnect.dialUp(iDev, DEFAULT_TIMEOUT);
    }

    public static void dialUp(int iDev, int timeoutSeconds) {
        FunctionsConnect.dialUp(iDev, timeoutSeconds);
    }

    public static void hangUp(int iDev) {
        // This passes DEFAULT_TIMEOUT (1 second). Use the two-argument overload when hanging up
        // needs longer.
        FunctionsConnect.hangUp(iDev, DEFAULT_TIMEOUT);
    }

    public static void hangUp(int iDev, int timeoutSeconds) {
        FunctionsConnect.hangUp(iDev, timeoutSeconds);
    }

    public static void initAdapter(int iDev) {
        // The adapter is initialized with the 1 second DEFAULT_TIMEOUT.
        FunctionsConnect.initAdapter(iDev, DEFAULT_TIMEOUT);
    }

    public static void initAdapter(int iDev, int timeoutSeconds) {
        FunctionsConnect.initAdapter(iDev, timeoutSeconds);
    }

    public static void exitAdapter(int iDev) {
        // The adapter is shut down with the 1 second DEFAULT_TIMEOUT.
        FunctionsConnect.exitAdapter(iDev, DEFAULT_TIMEOUT);
    }

    public static void exitAdapter(int iDev, int timeoutSeconds) {
        FunctionsConnect.exitAdapter(iDev, timeoutSeconds);
    }

    public static void disconnect(int iDev, int timeoutSeconds) {
        // The Java name is disconnect, but the call goes to FunctionsConnect.disConnect. Unlike
        // the other connection calls, it has no default-timeout overload.
        FunctionsConnect.disConnect(iDev, timeoutSeconds);
    }

    public static AglLifeList getLifelist(int iDev) {
        // The life list is requested with the 1 second DEFAULT_TIMEOUT. Use the overload taking
        // timeoutSeconds for slower networks.
        return FunctionsPlcInfos.getLifeList(iDev, DEFAULT_TIMEOUT);
    }

    public static AglLifeList getLifelist(int iDev, int timeoutSeconds) {
        return FunctionsPlcInfos.getLifeList(iDev, timeoutSeconds);
    }

    public static void setParaPath(String path) {
        // This routes through FunctionsWindowsOnly, as do getParaPath, readParasFromFile and
        // writeParasToFile.
        FunctionsWindowsOnly.setParaPath(path);
    }

    public static String getParaPath() {
        return FunctionsWindowsOnly.getParaPath();
    }

    public static void readParasFromFile(int iDev, String filename) {
        FunctionsWindowsOnly.readParasFromFile(iDev, filename);
    }

    public static void writeParasToFile(int iDev, String filename) {
        FunctionsWindowsOnly.writeParasToFile(iDev, filename);
    }

    /**
     * The no-argument form starts the configuration in general. The overload taking iDev starts it
     * for a single device.
     */
    public static void config() {
        FunctionsNotConnected.startConfig();
    }

    public static void config(int iDev) {
        FunctionsNotConnected.startConfigDev(iDev);
    }

    // ++++++++++++++++++++++++++++++++++
    //
    // TIA
    //
    // ++++++++++++++++++++++++++++++++++
    public static AglSymbolicGetDataRwResult symbolic_Get_DATA_RW40(long handle) {
        return FunctionsTIA.symbolic_Get_DATA_RW40(handle);
    }

    public static AglSymbolicGetDataRwResult symbolic_Get_DATA_RW40_ByPath(long handle, String path) {
        return FunctionsTIA.symbolic_Get_DATA_RW40_ByPath(handle, path);
    }

    /**
     * The handle returned here is released with symbolic_FreeHandle. The boolean argument is
     * forwarded unchanged.
     */
    public static long symbolic_LoadTIAProjectSymbols(String path, boolean handleLatin1SpecialChars) {
        return FunctionsTIA.symbolic_LoadTIAProjectSymbols(path, handleLatin1SpecialChars);
    }

    public static long symbolic_LoadTIAProjectSymbolsWithFilter(String path, String filter, EnumSet<AglTiaFilterFlags> flags) {
        return FunctionsTIA.symbolic_LoadTIAProjectSymbolsWithFilter(path, filter, flags);
    }

    public static void symbolic_SaveAGLinkSymbolsToFile(long handle, String path) {
        FunctionsTIA.symbolic_SaveAGLinkSymbolsToFile(handle, path);
    }

    public static void symbolic_SaveAGLinkSymbolsToFileWithFilter(long handle, String path, String filter, EnumSet<AglAglFilterFlags> flags) {
        FunctionsTIA.symbolic_SaveAGLinkSymbolsToFileWithFilter(handle, path, filter, flags);
    }

    /**
     * The handle returned here is released with symbolic_FreeHandle, like the handles from the
     * other symbolic load calls.
     */
    public static long symbolic_LoadAGLinkSymbolsFromFile(String path) {
        return FunctionsTIA.symbolic_LoadAGLinkSymbolsFromFile(path);
    }

    /**
     * This releases a handle obtained from one of the symbolic load or create calls. Do not use
     * the handle after this call.
     */
    public static void symbolic_FreeHandle(long handle) {
        FunctionsTIA.symbolic_FreeHandle(handle);
    }

    public static int symbolic_GetChildCount(long handle) {
        return FunctionsTIA.symbolic_GetChildCount(handle);
    }

    public static long symbolic_GetChild(long handle, int num) {
        return FunctionsTIA.symbolic_GetChild(handle, num);
    }

    public static long symbolic_GetChildByName(long handle, String name) {
        return FunctionsTIA.symbolic_GetChildByName(handle, name);
    }

    public static String symbolic_GetName(long handle) {
        return FunctionsTIA.symbolic_GetName(handle);
    }

    public static AglSymbolicGetLocalOffsetResult symbolic_GetLocalOffset(long handle) {
        return FunctionsTIA.symbolic_GetLocalOffset(handle);
    }

    public static AglSystemType symbolic_GetSystemType(long handle) {
        return FunctionsTIA.symbolic_GetSystemType(handle);
    }

    public static AglHierarchyType symbolic_GetHierarchyType(long handle) {
        return FunctionsTIA.symbolic_GetHierarchyType(handle);
    }

    public static int symbolic_GetArrayDimensionCount(long handle) {
        return FunctionsTIA.symbolic_GetArrayDimensionCount(handle);
    }

    public static AglSymbolicGetArrayDimensionResult symbolic_GetArrayDimension(long handle, int i) {
        return FunctionsTIA.symbolic_GetArrayDimension(handle, i);
    }

    public static int symbolic_GetMaxStringSize(long handle) {
        return FunctionsTIA.symbolic_GetMaxStringSize(handle);
    }

    public static AglValueType symbolic_GetValueType(long handle) {
        return FunctionsTIA.symbolic_GetValueType(handle);
    }

    public static AglTypeState symbolic_GetTypeState(long handle) {
        return FunctionsTIA.symbolic_GetTypeState(handle);
    }

    public static AglSegmentType symbolic_GetSegmentType(long handle) {
        return FunctionsTIA.symbolic_GetSegmentType(handle);
    }

    public static AglPermissionType symbolic_GetPermissionType(long handle) {
        return FunctionsTIA.symbolic_GetPermissionType(handle);
    }

    public static String symbolic_EscapeString(String text) {
        return FunctionsTIA.symbolic_EscapeString(text);
    }

    public static long symbolic_GetNodeByPath(long handle, String path) {
        return FunctionsTIA.symbolic_GetNodeByPath(handle, path);
    }

    public static int symbolic_GetIndexSize(long handle) {
        return FunctionsTIA.symbolic_GetIndexSize(handle);
    }

    public static int symbolic_GetIndex(long handle, int num) {
        return FunctionsTIA.symbolic_GetIndex(handle, num);
    }

    public static int symbolic_GetLinearIndex(long handle) {
        return FunctionsTIA.symbolic_GetLinearIndex(handle);
    }

    public static int symbolic_GetArrayElementCount(long handle) {
        return FunctionsTIA.symbolic_GetArrayElementCount(handle);
    }

    /**
     * tree_levels gives the number of levels to expand below handle. symbolic_Collapse reverses
     * the expansion.
     */
    public static void symbolic_Expand(long handle, int tree_levels) {
        FunctionsTIA.symbolic_Expand(handle, tree_levels);
    }

    public static void symbolic_Collapse(long handle) {
        FunctionsTIA.symbolic_Collapse(handle);
    }

    public static AglSystemType symbolic_GetSystemScope(long handle) {
        return FunctionsTIA.symbolic_GetSystemScope(handle);
    }

    public static AglSystemTypeState symbolic_GetSystemTypeState(long handle) {
        return FunctionsTIA.symbolic_GetSystemTypeState(handle);
    }

    public static long symbolic_CreateAccess(long handle) {
        return FunctionsTIA.symbolic_CreateAccess(handle);
    }

    public static long symbolic_CreateAccessByPath(long handle, String path) {
        return FunctionsTIA.symbolic_CreateAccessByPath(handle, path);
    }

    public static long symbolic_GetType(long handle) {
        return FunctionsTIA.symbolic_GetType(handle);
    }

    public static int symbolic_GetAccessBufferSize(long handle) {
        return FunctionsTIA.symbolic_GetAccessBufferSize(handle);
    }

    public static int symbolic_GetAccessBufferElementSize(long handle) {
        return FunctionsTIA.symbolic_GetAccessBufferElementSize(handle);
    }

    public static int symbolic_GetAccessStringSize(long handle) {
        return FunctionsTIA.symbolic_GetAccessStringSize(handle);
    }

    public static int symbolic_GetAccessBufferElementCount(long handle) {
        return FunctionsTIA.symbolic_GetAccessBufferElementCount(handle);
    }

    public static AglSystemType symbolic_GetAccessElementSystemType(long handle) {
        return FunctionsTIA.symbolic_GetAccessElementSystemType(handle);
    }

    public static AglValueType symbolic_GetAccessElementValueType(long handle) {
        return FunctionsTIA.symbolic_GetAccessElementValueType(handle);
    }

    /**
     * This converts a per-dimension index array into one linear index.
     * symbolic_GetArrayLinearIndexAsIndex performs the reverse conversion.
     */
    public static int symbolic_GetArrayIndexAsLinearIndex(long handle, int[] index_array) {
        return FunctionsTIA.symbolic_GetArrayIndexAsLinearIndex(handle, index_array);
    }

    /**
     * This is the inverse of symbolic_GetArrayIndexAsLinearIndex. The length of the returned array
     * corresponds to the number of dimensions.
     */
    public static int[] symbolic_GetArrayLinearIndexAsIndex(long handle, int linearIndex) {
        return FunctionsTIA.symbolic_GetArrayLinearIndexAsIndex(handle, linearIndex);
    }

    public static long symbolic_CreateArrayAccessByLinearIndex(long handle, int linearIndex) {
        return FunctionsTIA.symbolic_CreateArrayAccessByLinearIndex(handle, linearIndex);
    }

    public static long symbolic_CreateArrayAccessByIndex(long goto_key, int[] index_array) {
        return FunctionsTIA.symbolic_CreateArrayAccessByIndex(goto_key, index_array);
    }

    /**
     * The range is described by a per-dimension start index plus a count of linear elements.
     */
    public static long symbolic_CreateArrayRangeAccessByIndex(long goto_key, int[] index_array, int linearArrayElementCount) {
        return FunctionsTIA.symbolic_CreateArrayRangeAccessByIndex(goto_key, index_array, linearArrayElementCount);
    }

    /**
     * The range starts at start_linear_index and spans arrayElementCount elements.
     */
    public static long symbolic_CreateArrayRangeAccessByLinearIndex(long goto_key, int start_linear_index, int arrayElementCount) {
        return FunctionsTIA.symbolic_CreateArrayRangeAccessByLinearIndex(goto_key, start_linear_index, arrayElementCount);
    }

    /**
     * Each buffer getter reads the element at linearIndex, starting at byte offset seek in buffer,
     * according to the access layout of goto_key. Unsigned values come back in the next wider Java
     * type: UInt8 as short, UInt16 as int, UInt32 as long, and UInt64 as BigInteger, so that a
     * value such as 255 stays positive.
     */
    public static short symbolic_GetAccessBufferUInt8(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferUInt8(goto_key, buffer, seek, linearIndex);
    }

    public static int symbolic_GetAccessBufferUInt16(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferUInt16(goto_key, buffer, seek, linearIndex);
    }

    public static long symbolic_GetAccessBufferUInt32(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferUInt32(goto_key, buffer, seek, linearIndex);
    }

    /**
     * The unsigned 64-bit value is returned as a BigInteger because its range, up to 2^64 - 1,
     * does not fit in a Java long.
     */
    public static BigInteger symbolic_GetAccessBufferUInt64(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferUInt64(goto_key, buffer, seek, linearIndex);
    }

    public static byte symbolic_GetAccessBufferInt8(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferInt8(goto_key, buffer, seek, linearIndex);
    }

    public static short symbolic_GetAccessBufferInt16(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferInt16(goto_key, buffer, seek, linearIndex);
    }

    public static int symbolic_GetAccessBufferInt32(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferInt32(goto_key, buffer, seek, linearIndex);
    }

    public static long symbolic_GetAccessBufferInt64(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferInt64(goto_key, buffer, seek, linearIndex);
    }

    public static float symbolic_GetAccessBufferFloat32(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferFloat32(goto_key, buffer, seek, linearIndex);
    }

    public static double symbolic_GetAccessBufferFloat64(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferFloat64(goto_key, buffer, seek, linearIndex);
    }

    public static char symbolic_GetAccessBufferChar8(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferChar8(goto_key, buffer, seek, linearIndex);
    }

    public static char symbolic_GetAccessBufferChar16(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferChar16(goto_key, buffer, seek, linearIndex);
    }

    /**
     * stringSize is handed through with the buffer position. symbolic_GetAccessStringSize gives
     * the string size of an access handle.
     */
    public static AglString8Result symbolic_GetAccessBufferString8(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int stringSize) {
        return FunctionsTIA.symbolic_GetAccessBufferString8(goto_key, buffer, seek, linearIndex, stringSize);
    }

    public static AglStringResult symbolic_GetAccessBufferString16(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int stringSize) {
        return FunctionsTIA.symbolic_GetAccessBufferString16(goto_key, buffer, seek, linearIndex, stringSize);
    }

    public static AglSymbolicGetAccessBufferS7DTLPartsResult symbolic_GetAccessBufferS7_DTLParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferS7_DTLParts(goto_key, buffer, seek, linearIndex);
    }

    public static AglSymbolicGetAccessBufferS7S5TimePartsResult symbolic_GetAccessBufferS7_S5TimeParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferS7_S5TimeParts(goto_key, buffer, seek, linearIndex);
    }

    public static long symbolic_GetAccessBufferS7_S5TimeMs(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferS7_S5TimeMs(goto_key, buffer, seek, linearIndex);
    }

    public static int symbolic_GetAccessBufferS7_Counter(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferS7_Counter(goto_key, buffer, seek, linearIndex);
    }

    public static AglSymbolicGetAccessBufferS7DateandTimePartsResult symbolic_GetAccessBufferS7_Date_and_TimeParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex) {
        return FunctionsTIA.symbolic_GetAccessBufferS7_Date_and_TimeParts(goto_key, buffer, seek, linearIndex);
    }

    /**
     * The unsigned setters take the next wider Java type, mirroring the getters. For example,
     * UInt8 is passed as a short so that values from 128 to 255 can be given as positive numbers.
     */
    public static void symbolic_SetAccessBufferUInt8(long goto_key, ByteBuffer buffer, int seek, int linearIndex, short value) {
        FunctionsTIA.symbolic_SetAccessBufferUInt8(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferUInt16(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int value) {
        FunctionsTIA.symbolic_SetAccessBufferUInt16(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferUInt32(long goto_key, ByteBuffer buffer, int seek, int linearIndex, long value) {
        FunctionsTIA.symbolic_SetAccessBufferUInt32(goto_key, buffer, seek, linearIndex, value);
    }

    /**
     * A BigInteger is used here so that values above Long.MAX_VALUE can be passed.
     */
    public static void symbolic_SetAccessBufferUInt64(long goto_key, ByteBuffer buffer, int seek, int linearIndex, BigInteger value) {
        FunctionsTIA.symbolic_SetAccessBufferUInt64(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferInt8(long goto_key, ByteBuffer buffer, int seek, int linearIndex, byte value) {
        FunctionsTIA.symbolic_SetAccessBufferInt8(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferInt16(long goto_key, ByteBuffer buffer, int seek, int linearIndex, short value) {
        FunctionsTIA.symbolic_SetAccessBufferInt16(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferInt32(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int value) {
        FunctionsTIA.symbolic_SetAccessBufferInt32(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferInt64(long goto_key, ByteBuffer buffer, int seek, int linearIndex, long value) {
        FunctionsTIA.symbolic_SetAccessBufferInt64(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferFloat32(long goto_key, ByteBuffer buffer, int seek, int linearIndex, float value) {
        FunctionsTIA.symbolic_SetAccessBufferFloat32(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferFloat64(long goto_key, ByteBuffer buffer, int seek, int linearIndex, double value) {
        FunctionsTIA.symbolic_SetAccessBufferFloat64(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferChar8(long goto_key, ByteBuffer buffer, int seek, int linearIndex, char value) {
        FunctionsTIA.symbolic_SetAccessBufferChar8(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferChar16(long goto_key, ByteBuffer buffer, int seek, int linearIndex, char value) {
        FunctionsTIA.symbolic_SetAccessBufferChar16(goto_key, buffer, seek, linearIndex, value);
    }

    /**
     * The 8-bit string is passed as raw bytes, while String16 takes a Java String.
     */
    public static void symbolic_SetAccessBufferString8(long goto_key, ByteBuffer buffer, int seek, int linearIndex, byte[] value) {
        FunctionsTIA.symbolic_SetAccessBufferString8(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferString16(long goto_key, ByteBuffer buffer, int seek, int linearIndex, String value) {
        FunctionsTIA.symbolic_SetAccessBufferString16(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferS7_DTLParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int year, short month, short day, short weekday, short hour, short minute, short second, long nanosecond) {
        FunctionsTIA.symbolic_SetAccessBufferS7_DTLParts(goto_key, buffer, seek, linearIndex, year, month, day, weekday, hour, minute, second, nanosecond);
    }

    public static void symbolic_SetAccessBufferS7_S5TimeParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int value, int timeBase) {
        FunctionsTIA.symbolic_SetAccessBufferS7_S5TimeParts(goto_key, buffer, seek, linearIndex, timeBase, value);
    }

    /**
     * The boolean flag is forwarded unchanged together with the millisecond value.
     */
    public static void symbolic_SetAccessBufferS7_S5TimeMs(long goto_key, ByteBuffer buffer, int seek, int linearIndex, long value, boolean preserve_value_even_if_not_representable) {
        FunctionsTIA.symbolic_SetAccessBufferS7_S5TimeMs(goto_key, buffer, seek, linearIndex, value, preserve_value_even_if_not_representable);
    }

    public static void symbolic_SetAccessBufferS7_Counter(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int value) {
        FunctionsTIA.symbolic_SetAccessBufferS7_Counter(goto_key, buffer, seek, linearIndex, value);
    }

    public static void symbolic_SetAccessBufferS7_Date_and_TimeParts(long goto_key, ByteBuffer buffer, int seek, int linearIndex, int millisecond, short second, short minute, short hour, short dayOfMonth, short month, short year, int weekDay) {
        FunctionsTIA.symbolic_SetAccessBufferS7_Date_and_TimeParts(goto_key, buffer, seek, linearIndex, year, month, dayOfMonth, (short) weekDay, hour, minute, second, millisecond);
    }

    public static int symbolic_GetProjectEditingCulture(long handle) {
        return FunctionsTIA.symbolic_GetProjectEditingCulture(handle);
    }

    public static int symbolic_GetProjectReferenceCulture(long handle) {
        return FunctionsTIA.symbolic_GetProjectReferenceCulture(handle);
    }

    public static int symbolic_GetProjectCultureCount(long handle) {
        return FunctionsTIA.symbolic_GetProjectCultureCount(handle);
    }

    public static int symbolic_GetProjectCulture(long handle, int index) {
        return FunctionsTIA.symbolic_GetProjectCulture(handle, index);
    }

    /**
     * preferredCultureIndex selects the language. commentIndex selects which comment is returned.
     */
    public static String symbolic_GetComment(long handle, int preferredCultureIndex, int commentIndex) {
        return FunctionsTIA.symbolic_GetComment(handle, preferredCultureIndex, commentIndex);
    }

    public static int symbolic_GetCommentCultureCount(long handle) {
        return FunctionsTIA.symbolic_GetCommentCultureCount(handle);
    }

    public static int symbolic_GetCommentCulture(long handle, int commentIndex) {
        return FunctionsTIA.symbolic_GetCommentCulture(handle, commentIndex);
    }

    public static int symbolic_DatablockGetNumber(long handle) {
        return FunctionsTIA.symbolic_DatablockGetNumber(handle);
    }

    public static AglDatablockTypes symbolic_DatablockGetType(long handle) {
        return FunctionsTIA.symbolic_DatablockGetType(handle);
    }

    public static boolean symbolic_DatablockIsSymbolic(long handle) {
        return FunctionsTIA.symbolic_DatablockIsSymbolic(handle);
    }

    /**
     * maxSize bounds the length of the returned path. The escaped form is obtained from
     * symbolic_GetEscapedPath.
     */
    public static AglUtf8StringResult symbolic_GetPath(long handle, int maxSize) {
        return FunctionsTIA.symbolic_GetPath(handle, maxSize);
    }

    public static AglUtf8StringResult symbolic_GetEscapedPath(long handle, int maxSize) {
        return FunctionsTIA.symbolic_GetEscapedPath(handle, maxSize);
    }

    public static boolean symbolic_GetAttributeHMIAccessible(long handle) {
        return FunctionsTIA.symbolic_GetAttributeHMIAccessible(handle);
    }

    public static boolean symbolic_GetAttributeHMIVisible(long handle) {
        return FunctionsTIA.symbolic_GetAttributeHMIVisible(handle);
    }

    public static boolean symbolic_GetAttributeRemanent(long handle) {
        return FunctionsTIA.symbolic_GetAttributeRemanent(handle);
    }

    public static String symbolic_GetS7PlcTypeName(long handle) {
        return FunctionsTIA.symbolic_GetS7PlcTypeName(handle);
    }

    public static String symbolic_GetS7PlcFirmware(long handle) {
        return FunctionsTIA.symbolic_GetS7PlcFirmware(handle);
    }

    public static String symbolic_GetS7PlcMLFB(long handle) {
        return FunctionsTIA.symbolic_GetS7PlcMLFB(handle);
    }

    public static AglS7PlcFamily symbolic_GetS7PlcFamily(long handle) {
        return FunctionsTIA.symbolic_GetS7PlcFamily(handle);
    }

    public static void symbolic_SaveSingleValueAccessSymbolsToFile(long handle, String path, String plcName, String stationAddress) {
        FunctionsTIA.symbolic_SaveSingleValueAccessSymbolsToFile(handle, path, plcName, stationAddress);
    }

    /**
     * The handle returned here is passed to the SingleValueAccess getters and to
     * symbolic_CreateAccessFromSingleValueAccessSymbols.
     */
    public static long symbolic_LoadSingleValueAccessSymbolsFromFile(String path) {
        return FunctionsTIA.symbolic_LoadSingleValueAccessSymbolsFromFile(path);
    }

    public static int symbolic_GetSingleValueAccessSymbolCount(long handle) {
        return FunctionsTIA.symbolic_GetSingleValueAccessSymbolCount(handle);
    }

    /**
     * The index argument selects an entry in the range 0 to
     * symbolic_GetSingleValueAccessSymbolCount minus 1. maxSize bounds the length of the returned
     * path.
     */
    public static String symbolic_GetSingleValueAccessSymbolPath(long handle, int index, int maxSize) {
        return FunctionsTIA.symbolic_GetSingleValueAccessSymbolPath(handle, index, maxSize);
    }

    public static long symbolic_CreateAccessFromSingleValueAccessSymbols(long handle, String path) {
        return FunctionsTIA.symbolic_CreateAccessFromSingleValueAccessSymbols(handle, path);
    }

    /**
     * This call starts an enumeration that is continued with symbolic_FindNextAlarmData on the
     * same typeHandle. The sequence is ended with symbolic_FindCloseAlarmData, which takes that
     * same typeHandle.
     */
    public static long symbolic_FindFirstAlarmData(long typeHandle) {
        return FunctionsTIAAlarme.symbolic_FindFirstAlarmData(typeHandle);
    }

    /**
     * This must follow symbolic_FindFirstAlarmData on the same typeHandle, because the search
     * state is addressed only through that handle.
     */
    public static long symbolic_FindNextAlarmData(long typeHandle) {
        return FunctionsTIAAlarme.symbolic_FindNextAlarmData(typeHandle);
    }

    /**
     * This ends a FindFirst/FindNext sequence. Call it with the typeHandle that the sequence used.
     */
    public static void symbolic_FindCloseAlarmData(long typeHandle) {
        FunctionsTIAAlarme.symbolic_FindCloseAlarmData(typeHandle);
    }

    public static AglDataAlarm40Tia symbolic_GetAlarmData(long typeHandle, long alarmNumber, int languageId) {
        return FunctionsTIAAlarme.symbolic_GetAlarmData(typeHandle, alarmNumber, languageId);
    }

    public static AglUtf8StringResultEx symbolic_GetAlarmText(long typeHandle, long alarmNumber, int languageId, int bufferSize) {
        return FunctionsTIAAlarme.symbolic_GetAlarmText(typeHandle, alarmNumber, languageId, bufferSize);
    }

    public static AglUtf8StringResultEx symbolic_GetAlarmInfo(long typeHandle, long alarmNumber, int languageId, int bufferSize) {
        return FunctionsTIAAlarme.symbolic_GetAlarmInfo(typeHandle, alarmNumber, languageId, bufferSize);
    }

    public static AglUtf8StringResultEx symbolic_GetAlarmAddText(long typeHandle, long alarmNumber, int languageId, int bufferSize, int add_value_index) {
        return FunctionsTIAAlarme.symbolic_GetAlarmAddText(typeHandle, alarmNumber, languageId, add_value_index, bufferSize);
    }

    public static AglUtf8StringResultEx symbolic_FormatAlarmMessage(long typeHandle, int languageId, AglS7AlarmTia alarm, String xml_text, int bufferSize) {
        return FunctionsTIAAlarme.symbolic_FormatAlarmMessage(typeHandle, languageId, alarm, xml_text, bufferSize);
    }

    /**
     * This sets the auto-response behaviour for BSend. It is a process-wide setting with no device
     * argument.
     */
    public static void setBSendAutoResponse(boolean bAutoSendResponse) {
        FunctionsBSendBReceive.SetBSendAutoResponse(bAutoSendResponse);
    }

    /**
     * This is deprecated. The nck_symbolic_GetNCKDataRWByBTSSItem call further down also returns
     * an AglNckDataRW.
     */
    @Deprecated
    public static AglNckDataRW getNCKDataRWByNCDDEItem(String NCDDEItemType) {
        return FunctionsNck.getNCKDataRWByNCDDEItem(NCDDEItemType);
    }

    public static AglNckAlarm extractNckAlarm(ByteBuffer alarmBuffer) {
        return FunctionsNck.extractNckAlarm(alarmBuffer);
    }

    /**
     * This is deprecated, and its arguments are forwarded unchanged.
     */
    @Deprecated
    public static AglReadGUDVarFileResult readGUDVarFileEx(String path, int gudNumber, AglNckArea gudArea) {
        return FunctionsNck.readGUDVarFileEx(path, gudNumber, gudArea);
    }

    // ++++++++++++++++++++++++++++++++++
    //
    // SIMOTION
    //
    // ++++++++++++++++++++++++++++++++++
    /**
     * Loads a STI Profiling file and retrieves the various symbols into a
     * hierarchical structure.
     *
     * @param path The path to the STI file
     * @param flatten_chart Whether to flatten the source chart hierarchy
     * @return Returns a handle to the loaded symbols
     */
    public static long simotion_LoadSTISymbols(String path, boolean flatten_chart) {
        // The handle returned here is released with simotion_FreeHandle.
        return FunctionsSimotion.simotion_LoadSTISymbols(path, flatten_chart);
    }

    /**
     * This releases a handle that simotion_LoadSTISymbols returned.
     */
    public static void simotion_FreeHandle(long handle) {
        FunctionsSimotion.simotion_FreeHandle(handle);
    }

    public static String simotion_GetName(long handle) {
        return FunctionsSimotion.simotion_GetName(handle);
    }

    /**
     * Retrieves the hierarchy type for a given symbol.
     *
     * @param handle The handle whose hierarchy type to retrieve
     * @return Returns the hierarchy type
     */
    public static AglHierarchyType simotion_GetHierarchyType(long handle) {
        return FunctionsSimotion.simotion_GetHierarchyType(handle);
    }

    /**
     * Retrieves the value type for a given symbol.
     *
     * @param handle The handle whose value type to retrieve
     * @return Returns the value type
     */
    public static AglValueType simotion_GetValueType(long handle) {
        return FunctionsSimotion.simotion_GetValueType(handle);
    }

    /**
     * Retrieves the system type for a given symbol.
     *
     * @param handle The handle whose system type to retrieve
     * @return Returns the system type
     */
    public static AglSystemType simotion_GetSystemType(long handle) {
        return FunctionsSimotion.simotion_GetSystemType(handle);
    }

    /**
     * Retrieves the permission type for a given symbol.
     *
     * @param handle The handle whose permission type to retrieve
     * @return Returns the permission type
     */
    public static AglPermissionType simotion_GetPermissionType(long handle) {
        return FunctionsSimotion.simotion_GetPermissionType(handle);
    }

    /**
     * Returns the number of existing child nodes for the given symbol.
     *
     * @param handle The handle whose child nodes to count
     * @return Returns the number of child nodes
     */
    public static int simotion_GetChildCount(long handle) {
        return FunctionsSimotion.simotion_GetChildCount(handle);
    }

    /**
     * Get a handle to the nth child of a symbol.
     *
     * @param handle The handle whose nth child to retrieve
     * @param n The child index to retrieve
     * @return Returns the handle of the child
     */
    public static long simotion_GetChild(long handle, int n) {
        return FunctionsSimotion.simotion_GetChild(handle, n);
    }

    /**
     * Get a handle to a symbol given a path relative to the existing handle.
     *
     * @param handle The handle the path is relative to
     * @param path The path to the symbol to reach.
     * @return Returns the handle of the symbol
     */
    public static long simotion_GetNodeByPath(long handle, String path) {
        return FunctionsSimotion.simotion_GetNodeByPath(handle, path);
    }

    /**
     * Creates a new access handle based on the contents of the symbol.
     *
     * @param handle The handle of the symbol to access
     * @return Returns a handle to the access data
     */
    public static long simotion_CreateAccess(long handle) {
        return FunctionsSimotion.simotion_CreateAccess(handle);
    }

    /**
     * Creates a new access handle based on the path relative to the symbol.
     *
     * @param handle The handle the path is relative to
     * @param path The path to the symbol to reach.
     *
     * @return Returns a handle to the access data
     */
    public static long simotion_CreateAccessByPath(long handle, String path) {
        return FunctionsSimotion.simotion_CreateAccessByPath(handle, path);
    }

    // ++++++++++++++++++++++++++++++++++
    //
    // NCK-Symbolic
    //
    // ++++++++++++++++++++++++++++++++++
    /**
     * Loads the symbols of the given NC software.
     *
     * @param software The NC software whose symbols to load
     * @return A handle to the root node of the loaded symbols
     */
    public static AglNckNodeHandle nck_symbolic_Load(AglNckNcSoftware software) {
        // The root handle returned here is released with nck_symbolic_FreeRootHandle, not with the
        // symbolic or simotion free calls.
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_Load(software);
    }

    /**
     * Only the root handle from nck_symbolic_Load is passed here. Child and sibling handles are
     * reached through that root.
     */
    public static void nck_symbolic_FreeRootHandle(AglNckNodeHandle hNode) {
        FunctionsNckSymbolic.AGL_NCK_Symbolic_FreeRootHandle(hNode);
    }

    /**
     * The function delivers the name of the current node with defined handle
     *
     * @param hNode The handle
     * @return The name of the current node
     */
    public static String nck_symbolic_GetNodeName(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetNodeName(hNode);
    }

    /**
     * The function delivers the handle to the next sibling node
     *
     * @param hNode The handle
     * @return The handle to the next sibling node
     */
    public static AglNckNodeHandle nck_symbolic_GetNextSibling(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetNextSibling(hNode);
    }

    /**
     * The function delivers the handle to the first child node
     *
     * @param hNode The handle
     * @return The handle to the first child node
     */
    public static AglNckNodeHandle nck_symbolic_GetFirstChild(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetFirstChild(hNode);
    }

    /**
     * The function returns a boolean value wether if the current node is
     * containing child nodes
     *
     * @param hNode The handle
     * @return true, if the current node contains subnodes or false if not.
     */
    public static boolean nck_symbolic_HasChilds(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_HasChilds(hNode);
    }

    /**
     * The function returns the count of subnodes from current node
     *
     * @param hNode The handle
     * @return returns the count of subnodes from current node
     */
    public static int nck_symbolic_GetChildCount(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetChildCount(hNode);
    }

    /**
     * The function returns the type of the current node
     *
     * @param hNode The handle
     * @return returns the node type of current node
     */
    public static AglNckNodeType nck_symbolic_GetNodeType(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetNodeType(hNode);
    }

    /**
     * Delivers the data type of the current node.
     *
     * @param hNode The handle
     * @return returns the value format of current node
     */
    public static AglNckDDEVarFormat nck_symbolic_GetDataType(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetDataType(hNode);
    }

    /**
     * The function returns the variable attributes of the current node
     *
     * @param hNode The handle
     * @return returns the variable attributes of current node
     */
    public static EnumSet<AglNckVariableAttribute> nck_symbolic_GetAttributes(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetAttributes(hNode);
    }

    /**
     * The function returns a string with the "BTSS"-ItemName of the current
     * node
     *
     * @param hNode The handle
     * @return returns the string with the "BTSS"-ItemName value of current node
     */
    public static String nck_symbolic_GetBTSSItemName(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetBTSSItemName(hNode);
    }

    /**
     * The function delivers the count of array dimensions of the current node.
     *
     * @param hNode The handle
     * @return returns the count of array dimensions of the current node
     */
    public static int nck_symbolic_GetArrayDimensionCount(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetArrayDimensionCount(hNode);
    }

    /**
     * The function delivers the size of specified dimension of an array
     *
     * @param hNode The handle
     * @param dimension The dimension the size should be determined for
     * @return returns the size of specified dimension of an array.
     */
    public static int nck_symbolic_GetArrayDimensionSize(AglNckNodeHandle hNode, int dimension) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetArrayDimensionSize(hNode, dimension);
    }

    /**
     * Tries to fetch the handle for a given item.
     *
     * @param hNode The handle
     * @param pBTSSItemtype The "BTSS"-ItemName of the node to find
     *
     * @return Handle to the found node, or null if no node was found
     */
    public static AglNckNodeHandle nck_symbolic_GetNodeByBTSSItem(AglNckNodeHandle hNode, String pBTSSItemtype) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetNodeByBTSSItem(hNode, pBTSSItemtype);
    }

    /**
     * The function returns an AGLNCKDataRW for the node with the given
     * "BTSS"-ItemName.
     *
     * @param hNode The handle
     * @param pBTSSItemtype The "BTSS"-ItemName of the node
     *
     * @return An AGLNCKDataRW for the specified element
     */
    public static AglNckDataRW nck_symbolic_GetNCKDataRWByBTSSItem(AglNckNodeHandle hNode, String pBTSSItemtype) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_GetNCKDataRWByBTSSItem(hNode, pBTSSItemtype);
    }

    /**
     * The function returns an AGLNCKDataRW for the given node handle.
     *
     * @param hNode The handle
     * @return An AGLNCKDataRW for the element specified by the handle
     */
    public static AglNckDataRW nck_symbolic_AGLNCKSymbolicGetNCKDataRW(AglNckNodeHandle hNode) {
        return FunctionsNckSymbolic.AGL_NCK_Symbolic_AGLNCKSymbolicGetNCKDataRW(hNode);
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    // TiaSecureConnection
    //
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Sets the path to the SSL library.
     *
     * @param path The path
     */
    public static void ssl_SetLibraryPath(final String path) {
        FunctionsTiaSecureConnection.ssl_setLibraryPath(path);
    }

    /**
     * Sets the paths to the SSL libraries.
     *
     * @param tot_path_schanel2 The path
     * @param toh_path_schanel2 The path
     * @param s7hcsr_path The path to S7HCSR
     *
     */
    public static void ssl_SetLibraryPathEx(final String tot_path_schanel2, final String toh_path_schanel2, final String s7hcsr_path) {
        FunctionsTiaSecureConnection.ssl_setLibraryPathEx(tot_path_schanel2, toh_path_schanel2, s7hcsr_path);
    }

    /**
     * Gets the path to the SSL library.
     *
     * @return The path
     */
    public static String ssl_GetLibraryPath() {
        return FunctionsTiaSecureConnection.ssl_getLibraryPath();
    }

    /**
     * Initializes the components needed to establish a secure connection.
     *
     */
    public static void ssl_Init() {
        // This initializes the components needed for secure connections. Library paths are set
        // beforehand through ssl_SetLibraryPath or ssl_SetLibraryPathEx.
        FunctionsTiaSecureConnection.ssl_init();
    }

    /**
     * Removes the trusted certificates from the certificate store.
     *
     */
    public static void ssl_ResetCertificateStore() {
        // This removes the trusted certificates from the certificate store. Certificates can be
        // added again with the ssl_AddTrusted calls.
        FunctionsTiaSecureConnection.ssl_resetCertificateStore();
    }

    /**
     * Adds the certificate from a DER file to the (local) certificate store.
     *
     * @param path Path to the DER file
     *
     */
    public static void ssl_AddTrustedCertificateFromDERFile(final String path) {
        FunctionsTiaSecureConnection.ssl_addTrustedCertificateFromDERFile(path);
    }

    /**
     * Adds the certificates from a PEM file to the (local) certificate store.
     *
     * @param path Path to the PEM file
     *
     */
    public static void ssl_AddTrustedCertificateFromPEMFile(final String path) {
        FunctionsTiaSecureConnection.ssl_addTrustedCertificateFromPEMFile(path);
    }

    /**
     * Writes the certificate into the (local) certificate store.
     *
     * @param cert An X509 certificate
     *
     */
    public static void ssl_AddTrustedCertificate(final X509Certificate cert) {
        FunctionsTiaSecureConnection.ssl_addTrustedCertificate(cert);
    }
}
