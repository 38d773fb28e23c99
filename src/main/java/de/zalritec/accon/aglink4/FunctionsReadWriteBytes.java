package de.zalritec.accon.aglink4;

/**
 * Class implements functions: ReadData(Bytes), WriteData(Bytes), ReadSFlag(Bytes), WriteSFlag(Bytes), ReadIn(Bytes),
 * ReadPIn(Bytes), WriteIn(Bytes), ReadOut(Bytes), WriteOut(Bytes), WritePOut(Bytes), ReadFlag(Bytes),
 * WriteFlag(Bytes), ReadCounterWords, WriteCounterWords, ReadTimerWords, WriteTimerWords
 */
class FunctionsReadWriteBytes
{

    // load JNI DLL
    static
    {
        // Runs once when the class is first used, so the native library is loaded before any
        // JniMethods call below can be reached.
        AgLink.loadNativeLibrary();
    }

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private FunctionsReadWriteBytes()
    {
    }

    /**
     * Liest Daten aus dem Datenbaustein.
     * 
     * @param dbNr
     *            Nummer des Datenbausteins (ab 1)
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readDataBytes(final int dbNr, final int startOffset, final AglByteBuffer byteBuffer,
            final int connectionNr, final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        // These asserts only run with assertions enabled; in production a zero or negative length
        // reaches the native call unchecked.
        assert lengthInBytes >= 1;
        // Data block numbers start at 1, so dbNr 0 or below is rejected before any native call.
        ArgChecker.checkIntRange(dbNr, "dBNr", 1);
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        // The buffer is checked after the numeric arguments, so a bad dbNr or offset is reported
        // first even when the buffer is also null.
        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // The buffer's capacity is passed separately from lengthInBytes so the native side has the
        // buffer size alongside the requested byte count.
        final int funRet = JniMethods.readDataBytesNative(connectionNr, dbNr, startOffset,
                byteBuffer.capacity(), byteBuffer.internalBuffer(), lengthInBytes);        
        // Any nonzero return code from the native layer is turned into an exception; the method
        // has no return value to signal failure otherwise.
        if (funRet != 0)
        {
            throw new AglIOException("readDataBytes", funRet);
        }
    }

    /**
     * Schreibt Daten in den Datenbaustein.
     * 
     * @param dbNr
     *            Nummer des Datenbausteins (ab 1)
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writeDataBytes(final int dbNr, final int startOffset, final AglByteBuffer byteBuffer,
            final int connectionNr, final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        // Same rule as on read: data block numbers start at 1 and offsets at 0.
        ArgChecker.checkIntRange(dbNr, "dBNr", 1);
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // The bytes to send are taken from the buffer's internal storage; capacity and
        // lengthInBytes are passed separately as on read.
        final int funRet = JniMethods.writeDataBytesNative(connectionNr, dbNr, startOffset,
                byteBuffer.capacity(), byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeDataBytes", funRet);
        }
    }

    /**
     * Liest Daten aus dem SFlag-Bereich.
     * 
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readSFlagBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        // The SFlag area has no block number, so only the start offset is range checked.
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // Same call pattern as readDataBytes without a block number; a nonzero return becomes an
        // AglIOException.
        final int funRet = JniMethods.readSFlagBytesNative(connectionNr, startOffset,
                byteBuffer.capacity(), byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("readSFlagBytes", funRet);
        }
    }

    /**
     * Schreibt Daten in den SFlag-Bereich.
     * 
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writeSFlagBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        final int funRet = JniMethods.writeSFlagBytesNative(connectionNr, startOffset,
                byteBuffer.capacity(), byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeSFlagBytes", funRet);
        }
    }

    /**
     * Reads from the CPU input area.
     * 
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readInBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // Reads the CPU input area; capacity is passed alongside the requested length, as in every
        // method of this class.
        final int funRet = JniMethods.readInBytesNative(connectionNr, startOffset,
                byteBuffer.capacity(), byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("readInBytes", funRet);
        }
    }

    /**
     * Reads from the peripheral input area.
     * 
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readPInBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // Peripheral inputs have their own native entry point, separate from the CPU input area
        // read above.
        final int funRet = JniMethods.readPInBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("readPInBytes", funRet);
        }
    }

    /**
     * Writes a buffer into the CPU input area.
     * 
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writeInBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // Writes into the CPU input area, not the peripheral inputs; there is no peripheral-input
        // write here.
        final int funRet = JniMethods.writeInBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeInBytes", funRet);
        }
    }

    /**
     * Reads from the CPU Out area.
     * 
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readOutBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        final int funRet = JniMethods.readOutBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("readOutBytes", funRet);
        }
    }

    /**
     * Writes to the CPU Out area.
     * 
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writeOutBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        final int funRet = JniMethods.writeOutBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeOutBytes", funRet);
        }
    }

    /**
     * Writes to the peripheral output area.
     * 
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writePOutBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        // Peripheral outputs have only a write method in this class.
        final int funRet = JniMethods.writePOutBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writePOutBytes", funRet);
        }
    }

    /**
     * Reads from the flag area.
     * 
     * @param startOffset
     *            Stelle ab der gelesen werden soll
     * @param byteBuffer
     *            ByteBuffer, in den die gelesenen Byte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void readFlagBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        final int funRet = JniMethods.readFlagBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("readFlagBytes", funRet);
        }
    }

    /**
     * Writes to the flag area.
     * 
     * @param startOffset
     *            Stelle ab der geschrieben werden soll
     * @param byteBuffer
     *            ByteBuffer der die zu sendenden Byte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param lengthInBytes
     *            Anzahl der zu uebertragenden Byte
     */
    public static void writeFlagBytes(final int startOffset, final AglByteBuffer byteBuffer, final int connectionNr,
            final int lengthInBytes)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert lengthInBytes >= 1;
        ArgChecker.checkIntRange(startOffset, "startOffset", 0);

        if (byteBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer byteBuffer' is null.");
        }

        final int funRet = JniMethods.writeFlagBytesNative(connectionNr, startOffset, byteBuffer.capacity(),
                byteBuffer.internalBuffer(), lengthInBytes);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeFlagBytes", funRet);
        }
    }

    /**
     * Reads counter values from the system.
     * 
     * @param startNr
     *            Nummer der ersten Counterzelle (ab 0)
     * @param wordBuffer
     *            WordBuffer, in den die Counterwerte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param countWords
     *            Anzahl der zu uebertragenden Counterwerte
     *
     */
    public static void readCounterWords(final int startNr, final AglWordBuffer wordBuffer, final int connectionNr,
            final int countWords)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        // For counters and timers the count is in words, not bytes, and the capacity passed is the
        // word buffer's.
        assert countWords >= 1;
        // Counter and timer numbering starts at 0, unlike data block numbers, which start at 1.
        ArgChecker.checkIntRange(startNr, "startNr", 0);

        if (wordBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer wordBuffer' is null.");
        }

        // Capacity here is that of the AglWordBuffer, so the native side sees the same
        // capacity-and-count pair as in the byte methods.
        final int funRet = JniMethods.readCounterWordsNative(connectionNr, startNr,
                wordBuffer.capacity(), wordBuffer.internalBuffer(),
                countWords);
        
        if (funRet != 0)
        {
            throw new AglIOException("readCounterWords", funRet);
        }
    }

    /**
     * Writes counter values to the system.
     * 
     * @param startNr
     *            Nummer der ersten Counterzelle (ab 0)
     * @param wordBuffer
     *            WordBuffer, der die zu schreibenden Counterwerte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param countWords
     *            Anzahl der zu uebertragenden Counterwerte
     *
     */
    public static void writeCounterWords(final int startNr, final AglWordBuffer wordBuffer, final int connectionNr,
            final int countWords)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert countWords >= 1;
        ArgChecker.checkIntRange(startNr, "startNr", 0);

        if (wordBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer wordBuffer' is null.");
        }

        final int funRet = JniMethods.writeCounterWordsNative(connectionNr, startNr,
                wordBuffer.capacity(), wordBuffer.internalBuffer(),
                countWords);
        
        if (funRet != 0)
        {
            throw new AglIOException("writeCounterWords", funRet);
        }
    }

    /**
     * Reads timer values from the system.
     * 
     * @param startNr
     *            Nummer der ersten Timerzelle (ab 0)
     * @param wordBuffer
     *            WordBuffer, in den die Timerwerte geschrieben werden
     * @param connectionNr
     *            Nummer der Verbindung
     * @param countWords
     *            Anzahl der zu uebertragenden Timerwerte
     *
     */
    public static void readTimerWords(final int startNr, final AglWordBuffer wordBuffer, final int connectionNr,
            final int countWords)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert countWords >= 1;
        ArgChecker.checkIntRange(startNr, "startNr", 0);

        if (wordBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer wordBuffer' is null.");
        }

        // Same pattern as the counter methods, using the timer entry point.
        final int funRet = JniMethods.readTimerWordsNative(connectionNr, startNr, wordBuffer.capacity(),
                wordBuffer.internalBuffer(), countWords);
        
        if (funRet != 0)
        {
            throw new AglIOException("readTimerWords", funRet);
        }
    }

    /**
     * Writes timer values to the system.
     * 
     * @param startNr
     *            Nummer der ersten Timerzelle (ab 0)
     * @param wordBuffer
     *            WordBuffer, der die zu schreibenden Timerwerte enthaelt
     * @param connectionNr
     *            Nummer der Verbindung
     * @param countWords
     *            Anzahl der zu uebertragenden Timerwerte
     *
     */
    public static void writeTimerWords(final int startNr, final AglWordBuffer wordBuffer, final int connectionNr,
            final int countWords)
    {

        // check parameters to be valid
        assert connectionNr >= 0;
        assert countWords >= 1;
        ArgChecker.checkIntRange(startNr, "startNr", 0);

        if (wordBuffer == null)
        {
            throw new IllegalArgumentException("Parameter 'AglByteBuffer wordBuffer' is null.");
        }

        final int funRet = JniMethods.writeTimerWordsNative(connectionNr, startNr, wordBuffer.capacity(),
                wordBuffer.internalBuffer(), countWords);

        if (funRet != 0)
        {
            throw new AglIOException("writeTimerWords", funRet);
        }
    }
}
