package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * {@code AglOpenMsgState}<br>
 * Used by the AglPlc class to return values as out-parameters of methods.<br>
 *
 */
public class AglOpenMsgState
{
    protected long m_state;
    protected long m_ackState;
    protected long m_eventState;
    protected long m_eventId;
    protected int m_dataTypeC;
    protected int m_dataLenC;
    protected int m_dataTypeG;
    protected int m_dataLenG;

    /**
     * Each buffer is direct and has its native address stored beside it, so native code can write
     * into it directly.
     */
    protected final ByteBuffer m_bufferTimestampG;
    protected final long m_bufferTimestampGNative;
    protected final ByteBuffer m_bufferDataG;
    protected final long m_bufferDataGNative;
    protected final ByteBuffer m_bufferDataC;
    protected final long m_bufferDataCNative;
    /**
     * 8 bytes, one per timestamp field: year, month, day, hour, minute, second, and two bytes for
     * milliseconds with the day of the week.
     */
    protected final ByteBuffer m_bufferTimestampC = ByteBuffer.allocateDirect(8);
    protected final long m_bufferTimestampCNative = FunctionsHelper.getByteBufferAddress(m_bufferTimestampC);

    public long getState(){return m_state;}
    public long getAckState(){return m_ackState;}
    public long getEventState(){return m_eventState;}
    public long getEventId(){return m_eventId;}

    public int getDataTypeC() {
        return m_dataTypeC;
    }

    public int getDataTypeG() {
        return m_dataTypeG;
    }

    public int getDataLenC() {
        return m_dataLenC;
    }

    public int getDataLenG() {
        return m_dataLenG;
    }
    /**
     * Message data belonging to an event. The content depends on the object class
     * that issued the message and also on the event.
     * @return read-only view of the data
     */
    public ByteBuffer getDataC() {
        // A read-only view over the same memory; later native writes show through it.
        return m_bufferDataC.asReadOnlyBuffer();
    }

    /**
     * Message data belonging to an event. The content depends on the object class
     * that issued the message and also on the event.
     * @return read-only view of the data
     */
    public ByteBuffer getDataG() {
        return m_bufferDataG.asReadOnlyBuffer();
    }

    /**
     * The timestamp of the last event occurred (or event deleted, or acknowledged)
     * by the cpu in the program.
     * @return timestamp, or null if all bytes are 0
     */
    public AglDateAndTime getTimeStampC()
    {
        // Ist das Datum gültig
        if (m_bufferTimestampC.getLong(0) == 0L)
        {
            return null;
        }

        byte year00to99 = m_bufferTimestampC.get(0);
        int year;
        // The 2-digit year is split at 90: 89 gives 2089 and 90 gives 1990.
        if (year00to99 < 90)
        {
            year = 2000 + year00to99;
        }
        else
        {
            year = 1900 + year00to99;
        }

        byte month = m_bufferTimestampC.get(1);
        byte day = m_bufferTimestampC.get(2);
        byte hour = m_bufferTimestampC.get(3);
        byte minute = m_bufferTimestampC.get(4);
        byte second = m_bufferTimestampC.get(5);
        byte millisecondHigh = m_bufferTimestampC.get(6);
        byte millisecondsLow = m_bufferTimestampC.get(7);
        // Byte 7: Zehner gehören zu den Millisekunden, Einer sind der Wochentag
        int millisecond = millisecondHigh * 10 + millisecondsLow / 10;
        // This is the same as millisecondsLow % 10.
        int dayOfWeek = millisecondsLow - ((millisecondsLow / 10) * 10);

        return new AglDateAndTime(year, month, day, hour, minute, second, millisecond, dayOfWeek);
    }

    /**
     * The timestamp of the last event occurred (or event deleted, or acknowledged)
     * @return timestamp, or null if all bytes are 0
     */
    public AglDateAndTime getTimeStampG()
    {
        // Ist das Datum gültig?
        if (m_bufferTimestampG.getLong(0) == 0L)
        {
            return null;
        }

        byte year00to99 = m_bufferTimestampG.get(0);
        int year;
        if (year00to99 < 90)
        {
            year = 2000 + year00to99;
        }
        else
        {
            year = 1900 + year00to99;
        }


        byte month = m_bufferTimestampG.get(1);
        byte day = m_bufferTimestampG.get(2);
        byte hour = m_bufferTimestampG.get(3);
        byte minute = m_bufferTimestampG.get(4);
        byte second = m_bufferTimestampG.get(5);
        byte millisecondHigh = m_bufferTimestampG.get(6);
        byte millisecondsLow = m_bufferTimestampG.get(7);
        // Byte 7: Zehner gehören zu den Millisekunden, Einer sind der Wochentag
        int millisecond = millisecondHigh * 10 + millisecondsLow / 10;
        int dayOfWeek = millisecondsLow - ((millisecondsLow / 10) * 10);

        return new AglDateAndTime(year, month, day, hour, minute, second, millisecond, dayOfWeek);
    }





    /**
     * The C timestamp buffer is set up in its field declaration. The G and data buffers are set up
     * here; the data buffers are 12 bytes each.
     */
    public AglOpenMsgState()
    {
        m_bufferTimestampG = ByteBuffer.allocateDirect(8);
        m_bufferTimestampGNative = FunctionsHelper.getByteBufferAddress(m_bufferTimestampG);
        m_bufferDataC = ByteBuffer.allocateDirect(12);
        m_bufferDataCNative = FunctionsHelper.getByteBufferAddress(m_bufferDataC);
        m_bufferDataG = ByteBuffer.allocateDirect(12);
        m_bufferDataGNative = FunctionsHelper.getByteBufferAddress(m_bufferDataG);
    }
}
