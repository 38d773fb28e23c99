package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.EnumSet;

/**
 * Class to hold functions that do not need an established connection to a PLC.
 *
 */
class FunctionsNotConnected
{
    /**
     * The native library is loaded when the class is initialised, before any JniMethods call made
     * from this class can run.
     */
    static
    {
        AgLink.loadNativeLibrary();
    }

    /**
     * Only static functions are offered here, so no instances are created.
     */
    private FunctionsNotConnected()
    {
    }

    /**
     * Returns the bit coded licenses of the library as a set.
     *
     * @return Set of available licenses
     */
    public static EnumSet<AglLicenceOptions> getOptions()
    {
        // The license bits are returned as an int and decoded into the set by parseLicenseBits.
        int returnValue = JniMethods.getOptionsNative();

        return parseLicenseBits(returnValue);
    }

    /**
     * Reads the PLC type for the given PLC and returns a set of PLC types.
     *
     * @param i_devNr Device number
     * @param i_plcNr PLC number (MPI address)
     * @return Set of matching PLC types
     */
    public static EnumSet<AglPlcType> getPlcType(int i_devNr, int i_plcNr)
    {
        // The device number must lie between 0 and the maximum device count minus one. The PLC
        // number must lie between 0 and 126. Values outside these ranges are rejected before the
        // native call.
        ArgChecker.checkIntRange(i_devNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(i_plcNr, "plcNr", 0, AglConstants.HIGHEST_PLC_NR);

        int returnValue = JniMethods.getPlcTypeNative(i_devNr, i_plcNr);

        return parsePlcTypes(returnValue);
    }

    private static EnumSet<AglLicenceOptions> parseLicenseBits(int returnValue)
    {
        EnumSet<AglLicenceOptions> licenseOptions = EnumSet.noneOf(AglLicenceOptions.class);
        for (AglLicenceOptions type : AglLicenceOptions.values())
        {
            // An option counts only if all of its bits are set. An option whose ID is 0 would
            // always be included.
            if ((type.getOptionID() & returnValue) == type.getOptionID())
            {
                licenseOptions.add(type);
            }
        }
        return licenseOptions;
    }

    private static EnumSet<AglPlcType> parsePlcTypes(int returnValue)
    {
        EnumSet<AglPlcType> plcTypes = EnumSet.noneOf(AglPlcType.class);
        for (AglPlcType type : AglPlcType.values())
        {
            // A PLC type matches only if all of its type bits are set. A type whose ID is 0 would
            // always be included.
            if ((type.getTypeID() & returnValue) == type.getTypeID())
            {
                plcTypes.add(type);
            }
        }

        return plcTypes;
    }

    /**
     * This function returns the serial number of the AgLink library.
     * @return Serialnumber
     */
    public static int getSerialNumber()
    {
        return JniMethods.getSerialNumberNative();
    }

    /**
     * This function returns the client name of the AgLink library.
     * @return Client name
     */
    public static String getClientName()
    {
        return JniMethods.getClientNameNative();
    }

    /**
     * <p>This function can be used to determine what is the AGLINK library version. The function returns a set of fields
     * in the form of a record containing the following:</p>
     * <table border = "1">
     * <tr><td>Major</td>  <td>This field contains the major version of AGLINK</td></tr>
     * <tr><td>Minor</td>  <td>This field contains the minor version of AGLINK</td></tr>
     * <tr><td>Release</td>  <td>This field contains the release of AGLINK</td></tr>
     * <tr><td>Build</td>  <td>This field contains the build of AGLINK</td></tr>
     * <tr><td>Comment</td>  <td>This field contains the comment about AGLINK</td></tr>
     * </table>
     *
     * @return Struct containing specific version information.
     */
    public static AglVersionInfo getVersionEx()
    {
        // 27 bytes hold four 32-bit fields at offsets 0, 4, 8 and 12, followed by the comment text
        // from offset 16.
        AglByteBuffer aglByteBuffer = new AglByteBuffer(27);

        JniMethods.getVersionEx(aglByteBuffer.internalBuffer());

        // The unsigned value is cast to int, so values above Integer.MAX_VALUE become negative.
        int major = (int)aglByteBuffer.getUnsigned32BitInt(0);
        int minor = (int)aglByteBuffer.getUnsigned32BitInt(4);
        int release = (int)aglByteBuffer.getUnsigned32BitInt(8);
        int build = (int)aglByteBuffer.getUnsigned32BitInt(12);
        // US-ASCII maps one byte to one char, so string indices equal byte offsets.
        String jniResult = new String(aglByteBuffer.toArray(), Charset.forName("US-ASCII"));

        // This takes the 10 characters at byte offsets 16 to 25. Byte 26 is not part of the
        // comment.
        String comment = jniResult.substring(16, 26);

        return new AglVersionInfo(major, minor, release, build, comment);
    }

    /**
     * This function returns true or false if the plcFunction is supported by the PLC.
     * @param i_devNr Device number (0, 1, 2, 3, etc.)
     * @param i_plcNr PLC addres (MPI address/TSAP)
     * @param i_plcFunction The PLC function to check
     * @return True if the function is available
     */
    public static boolean hasFunction(int i_devNr, int i_plcNr, AglPlcFunctions i_plcFunction)
    {
        ArgChecker.checkIntRange(i_devNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(i_plcNr, "plcNr", 0, AglConstants.HIGHEST_PLC_NR);

        // The enum argument is checked after the ranges, so range errors are reported first.
        if (i_plcFunction == null)
        {
            throw new IllegalArgumentException("Parameter 'AglPlcFunctions plcFunction' is null.");
        }

        int returnValue = JniMethods.hasFunctionNative(i_devNr, i_plcNr, i_plcFunction.getFunctionID());

        // Only a native result of exactly 1 means the function is supported.
        return returnValue == 1;
    }

    private static boolean isValidAreaType(int area)
    {
        // Only these area codes are accepted. Any other area is rejected before an AglDataRw is
        // built.
        return area == AglConstants.AREA_COUNTER || area == AglConstants.AREA_TIMER
                || area == AglConstants.AREA_DATA || area == AglConstants.AREA_FLAG
                || area == AglConstants.AREA_IN || area == AglConstants.AREA_OUT
                || area == AglConstants.AREA_SFLAG_200 || area == AglConstants.AREA_PERIPHERIE;
    }

    /**
     * This function converts the STEP7 operand string to an AGL_DATA_RW structure.
     *
     * @param i_text String containing a step7 style text operand
     * @return Data RW object matching the operand's data type
     */
    public static AglDataRw text2DataRW(String i_text)
    {
        if(i_text == null || i_text.length() == 0)
        {
            throw new IllegalArgumentException("Parameter 'String text' is null or empty.");
        }

        // The native call fills the six slots in this order: bit, DB, offset, count, area and
        // type.
        int[] dataRw = new int[6];

        int returnValue = JniMethods.text2DataRWNative(i_text, dataRw);
        if(returnValue != 0)
        {
            throw new AglIOException("text2DataRW", returnValue);
        }

        int bitNr   = dataRw[0];
        int dbNr    = dataRw[1];
        int offset  = dataRw[2];
        int opAnz   = dataRw[3];
        int opArea  = dataRw[4];
        int opType  = dataRw[5];

        if(!isValidAreaType(opArea))
        {
            throw new IllegalArgumentException("Parameter 'String text' contains an unsupported operand. "
                    + "Valid operands: DB, E, A, M, Z, T, P, S");
        }

        AglDataRw resultVal;

        switch(opType)
        {
            case AglConstants.TYP_BIT:
                resultVal = new AglDataRwBit(AglDataArea.fromInt(opArea), dbNr, offset, bitNr);
                break;
            case AglConstants.TYP_BYTE:
                resultVal = new AglDataRwByte(AglDataArea.fromInt(opArea), dbNr, offset, opAnz);
                break;
            case AglConstants.TYP_WORD:
                resultVal = new AglDataRwWord(AglDataArea.fromInt(opArea),dbNr, offset, opAnz);
                break;
            case AglConstants.TYP_DWORD:
                resultVal = new AglDataRwDWord(AglDataArea.fromInt(opArea), dbNr, offset, opAnz);
                break;
            case AglConstants.TYP_COUNTER:
                // Counter and timer operands carry no area, DB number or bit number, only the
                // offset and count.
                resultVal = new AglDataRwCounter(offset, opAnz);
                break;
            case AglConstants.TYP_TIMER:
                resultVal = new AglDataRwTimer(offset, opAnz);
                break;

            default:
                throw new IllegalArgumentException("Parameter 'String text' contains unsupported data type. "
                        + "Valid types: Bit, Byte, Word, DWORD, Counter, Timer");
        }

        return resultVal;
    }

    /**
     * This function converts the internal operand type AGL_DATA_RW into a STEP7 operand string.
     *
     * @param i_dataRw Data RW object to convert
     * @return String containing the operand, with whitespace runs collapsed to single spaces
     */
    public static String dataRW2Text(AglDataRw i_dataRw)
    {
        if(i_dataRw == null)
        {
            throw new IllegalArgumentException("Parameter 'AglDataRw dataRw' is null.");
        }

        // The same six-slot layout that text2DataRW reads from the native side.
        int[] dataRw = new int[6];

        dataRw[0] = i_dataRw.m_BitNr;
        dataRw[1] = i_dataRw.m_DBNr;
        dataRw[2] = i_dataRw.m_Offset;
        dataRw[3] = i_dataRw.m_OpAnz;
        dataRw[4] = i_dataRw.m_OpArea;
        dataRw[5] = i_dataRw.m_OpType;

        // The native side writes the operand text into these 32 bytes, and the whole buffer is
        // read back.
        ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(32);

        int result = JniMethods.dataRW2TextNative(nativeBuffer, dataRw);

        if(result != 0)
        {
            throw new AglIOException("dataRW2Text", result);
        }
        int lengthToRetrieve = 32;

        String stepOperand = InternalHelper.getNullTerminatedASCIIString(nativeBuffer, 0, lengthToRetrieve);
        assert stepOperand.length() <= lengthToRetrieve;

        // Runs of whitespace, including any padding, are collapsed to single spaces.
        return stepOperand.replaceAll("\\s+", " ");
    }

    /**
     * Starts the configuration of all devices.
     */
    public static void startConfig()
    {
        // -1 asks for the configuration of all devices rather than a single device number.
        int result = JniMethods.startConfigNative(-1);
        if(result != 0)
        {
            throw new AglIOException("startConfig", result);
        }
    }

    /**
     * Starts the configuration of the connection for a specific device.
     * @param i_devNr Device number
     */
    public static void startConfigDev(int i_devNr)
    {
        ArgChecker.checkIntRange(i_devNr, "devNr", 0, AgLink.getMaxDevices() - 1);

        int result = JniMethods.startConfigNative(i_devNr);

        if(result != 0)
        {
            throw new AglIOException("startConfig", result);
        }
    }
}
