package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implements functions: WriteMixEx, ReadMixEx
 */
class FunctionsReadWriteMix
{
    // load JNI DLL
    static
    {
        AgLink.loadNativeLibrary();
    }

    private FunctionsReadWriteMix()
    {
    }

    /**
     * Reads a simple or multiple data area.
     * 
     * @param dataRwList
     *            List of one or more data areas
     * @param connectionNr
     *            Nummer der Verbindung
     * @param timeOutMs
     *            Timeout in ms.
     * 
     * @return true if success false if one or more errors
     */
    public static boolean readMixEx(final List<AglDataRw> dataRwList, final int connectionNr, final int timeOutMs)
    {
        // Thin wrapper; all validation and the native call happen in writeOrReadMix with read set
        // to true.
        return writeOrReadMix(dataRwList, true, connectionNr, timeOutMs);
    }

    /**
     * Reads a simple or multiple data area.
     * 
     * @param dataRw
     *            Description struct for one read request
     * @param connectNr
     *            Nummer der Verbindung
     * @param timeOutMs
     *            Timeout in ms.
     * 
     * @return true if success false if one or more errors
     */
    public static boolean readMixEx(final AglDataRw dataRw, final int connectNr, final int timeOutMs)
    {
        // Only the single-item overloads check for null here, because the item is wrapped into a
        // new list before the shared helper sees it.
        if (dataRw == null)
        {
            throw new IllegalArgumentException("Parameter 'AglDataRw dataRw' is null.");
        }

        // Wraps one request in a one-element list so single and batch requests share the same
        // native path.
        final List<AglDataRw> dataRwList = new ArrayList<>(1);
        dataRwList.add(dataRw);
        return writeOrReadMix(dataRwList, true, connectNr, timeOutMs);
    }

    /**
     * Writes a simple or multiple data areas.
     * 
     * @param dataRwList
     *            List of one or more data areas
     * @param connectionNr
     *            Nummer der Verbindung
     * @param timeOutMs
     *            Timeout in ms.
     * 
     * @return true if success false if one or more errors
     */
    public static boolean writeMixEx(final List<AglDataRw> dataRwList, final int connectionNr, final int timeOutMs)
    {
        return writeOrReadMix(dataRwList, false, connectionNr, timeOutMs);
    }

    /**
     * Writes a simple or multiple data areas.
     * 
     * @param dataRw
     *            Description struct for one write request,
     * @param connectionNr
     *            Nummer der Verbindung
     * @param timeOutMs
     *            Timeout in ms.
     * 
     * @return true if success false if one or more errors
     */
    public static boolean writeMixEx(final AglDataRw dataRw, final int connectionNr, final int timeOutMs)
    {
        if (dataRw == null)
        {
            throw new IllegalArgumentException("Parameter 'AglDataRw dataRw' is null.");
        }

        final List<AglDataRw> dataRwList = new ArrayList<>(1);
        dataRwList.add(dataRw);
        return writeOrReadMix(dataRwList, false, connectionNr, timeOutMs);
    }

    // helper-function for readMixEx() and writeMixEx()
    private static boolean writeOrReadMix(List<AglDataRw> dataRwList, boolean read, final int connectionNr,
            final int timeOutMs)
    {
        // check parameters to be valid
        assert connectionNr >= 0;
        assert timeOutMs > 0;

        // An empty list is rejected like a null one, so the native call always receives arrays of
        // at least one element.
        if (((dataRwList == null) || (dataRwList.size() == 0)))
        {
            throw new IllegalArgumentException("Parameter 'List<AglDataRw> dataRwList' is null or empty.");
        }

        // extract elements used in native code to own arrays from param
        // AglDataRw
        final int[] jOpArea = new int[dataRwList.size()];
        // The request fields are copied into parallel primitive arrays, all of the list's size and
        // in list order; index i in every array refers to the same request.
        final int[] jOpType = new int[dataRwList.size()];
        final int[] jOpAnz = new int[dataRwList.size()];
        final int[] jDbnr = new int[dataRwList.size()];
        final int[] jOffset = new int[dataRwList.size()];
        final int[] jBitNr = new int[dataRwList.size()];
        final int[] jErrorCode = new int[dataRwList.size()];
        final long[] jBufferPointer = new long[dataRwList.size()];

        // fill native input arrays
        for (int i = 0; i < dataRwList.size(); i++)
        {
            AglDataRw currAglDataRwStruct = dataRwList.get(i);
            jOpArea[i] = currAglDataRwStruct.m_OpArea;
            jOpType[i] = currAglDataRwStruct.m_OpType;
            jOpAnz[i] = currAglDataRwStruct.m_OpAnz;
            jDbnr[i] = currAglDataRwStruct.m_DBNr;
            jOffset[i] = currAglDataRwStruct.m_Offset;
            jBitNr[i] = currAglDataRwStruct.m_BitNr;
            // errorCode is always set to 0 as input here, the function will
            // overwrite this...
            jErrorCode[i] = 0;
            // Only the stored buffer pointer is passed for the data itself, so each request's
            // buffer must still be valid when the native call runs.
            jBufferPointer[i] = currAglDataRwStruct.m_BufferPointer;
        }

        // call native code
        final int funRetFromAgLinkWriteOrReadMixExDLL = JniMethods.writeOrReadMixNative(connectionNr, jOpArea,
                jOpType, jOpAnz, jDbnr, jOffset, jBitNr, jErrorCode, jBufferPointer, read, timeOutMs);

        // read native output arrays
        boolean retVal = true;
        // Per-item error codes are copied back before the overall return code is checked, so they
        // are available on the AglDataRw objects even when an exception follows.
        for (int i = 0; i < dataRwList.size(); i++)
        {
            AglDataRw currAglDataRwStruct = dataRwList.get(i);
            // update error code in passed AglDataRw struct
            currAglDataRwStruct.m_errorCode = jErrorCode[i];
            if (currAglDataRwStruct.m_errorCode != 0)
            {
                // One failing item makes the result false, but the other items are still processed
                // and keep their own error codes.
                retVal = false;
            }
        }

        // check errorCodes
        if (funRetFromAgLinkWriteOrReadMixExDLL != 0)
        {
            // The exception name depends on direction, so the same helper reports ReadMixEx or
            // WriteMixEx.
            final String methodName = read ? "ReadMixEx" : "WriteMixEx";
            throw new AglIOException(methodName, funRetFromAgLinkWriteOrReadMixExDLL);
        }

        return retVal;
    }
}
