/*
 * Writes typed values through setters of a symbolic access that covers all of DataDB on PLC 4 of
 * device 6, reads them back through getters and checks which reads and writes are refused. Setup
 * loads the symbol tree, disconnects at once and only then creates the access from the root, so
 * the buffer work below does not use the connection. Each call takes the access, the buffer, a
 * member's byte offset and the buffer length 200. A getter of another width may read a value back
 * when it fits that width, and the failing cases are told apart by error code: value out of range,
 * wrong read type, or buffer too small. Teardown frees the access before the root it was built
 * from.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Typed values in the buffer of an access to all of DataDB, at the members' offsets (GetLocalOffset). */
class SymbolValueTest {

    private long m_root;
    private long m_acc;
    /**
     * A direct buffer of 200 bytes; the offsets used run from 0 to 124.
     */
    private final ByteBuffer m_buf = ByteBuffer.allocateDirect(200);

    @BeforeEach
    void load() {
        AglPlcConnection conn = new AglPlcConnection(6, 4);
        conn.connect();
        // The finally disconnects even when loading the symbols throws.
        try {
            m_root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        } finally {
            conn.disConnect();
        }
        m_acc = AgLink.symbolic_CreateAccessByPath(m_root, "DataDB");
    }

    @AfterEach
    void free() {
        AgLink.symbolic_FreeHandle(m_acc);
        AgLink.symbolic_FreeHandle(m_root);
    }

    /**
     * Fails unless r throws an AglIOException and returns its error code for the caller to
     * compare.
     */
    private static AglErrorCodes code(Runnable r) {
        return assertThrows(AglIOException.class, r::run).getErrorCode();
    }

    @Test
    void numbersAndTextsSetAreReadBack() {
        AgLink.symbolic_SetAccessBufferUInt8(m_acc, m_buf, 0, 200, (short) 1);
        assertEquals(1, AgLink.symbolic_GetAccessBufferUInt8(m_acc, m_buf, 0, 200));
        AgLink.symbolic_SetAccessBufferInt16(m_acc, m_buf, 2, 200, (short) -1234);
        assertEquals(-1234, AgLink.symbolic_GetAccessBufferInt16(m_acc, m_buf, 2, 200));
        // The Int16 value -1234 also reads back through the wider Int32 getter.
        assertEquals(-1234, AgLink.symbolic_GetAccessBufferInt32(m_acc, m_buf, 2, 200));
        AgLink.symbolic_SetAccessBufferInt8(m_acc, m_buf, 4, 200, (byte) -5);
        assertEquals(-5, AgLink.symbolic_GetAccessBufferInt8(m_acc, m_buf, 4, 200));
        // The member at offset 4 takes both Int8 -5 and UInt16 65535, and 65535 reads back through
        // the Int64 getter.
        AgLink.symbolic_SetAccessBufferUInt16(m_acc, m_buf, 4, 200, 65535);
        assertEquals(65535, AgLink.symbolic_GetAccessBufferInt64(m_acc, m_buf, 4, 200));
        AgLink.symbolic_SetAccessBufferUInt32(m_acc, m_buf, 8, 200, 4000000000L);
        assertEquals(4000000000L, AgLink.symbolic_GetAccessBufferUInt32(m_acc, m_buf, 8, 200));
        // 2^64 - 1 = 18446744073709551615 is past the range of long, hence BigInteger for UInt64.
        BigInteger max = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        AgLink.symbolic_SetAccessBufferUInt64(m_acc, m_buf, 12, 200, max);
        assertEquals(max, AgLink.symbolic_GetAccessBufferUInt64(m_acc, m_buf, 12, 200));
        AgLink.symbolic_SetAccessBufferFloat32(m_acc, m_buf, 20, 200, 1.5f);
        // 1.5 is exact in float, so the Float64 read equals it.
        assertEquals(1.5, AgLink.symbolic_GetAccessBufferFloat64(m_acc, m_buf, 20, 200));
        // 1e300 is far past the float maximum of about 3.4e38, which makes the Float32 read at
        // offset 24 below fail.
        AgLink.symbolic_SetAccessBufferFloat64(m_acc, m_buf, 24, 200, 1e300);
        assertEquals(1e300, AgLink.symbolic_GetAccessBufferFloat64(m_acc, m_buf, 24, 200));
        AgLink.symbolic_SetAccessBufferChar8(m_acc, m_buf, 32, 200, 'A');
        assertEquals('A', AgLink.symbolic_GetAccessBufferChar8(m_acc, m_buf, 32, 200));
        AgLink.symbolic_SetAccessBufferChar16(m_acc, m_buf, 34, 200, '\u20ac');
        assertEquals('\u20ac', AgLink.symbolic_GetAccessBufferChar16(m_acc, m_buf, 34, 200));
        // String8 takes raw ASCII bytes and is read with a maximum length of 20, giving the bytes
        // back in StringBuffer.
        AgLink.symbolic_SetAccessBufferString8(m_acc, m_buf, 36, 200, "hello".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII),
                AgLink.symbolic_GetAccessBufferString8(m_acc, m_buf, 36, 200, 20).StringBuffer);
        // String16 takes a Java String with non-ASCII letters and returns it unchanged.
        AgLink.symbolic_SetAccessBufferString16(m_acc, m_buf, 58, 200, "Gr\u00fc\u00dfe");
        assertEquals("Gr\u00fc\u00dfe", AgLink.symbolic_GetAccessBufferString16(m_acc, m_buf, 58, 200, 20).StringBuffer);

        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_VALUE_RANGE,
                code(() -> AgLink.symbolic_GetAccessBufferUInt16(m_acc, m_buf, 2, 200)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_VALUE_RANGE,
                code(() -> AgLink.symbolic_SetAccessBufferInt64(m_acc, m_buf, 2, 200, 40000)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_VALUE_RANGE,
                code(() -> AgLink.symbolic_GetAccessBufferFloat32(m_acc, m_buf, 24, 200)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_VALUE_RANGE,
                code(() -> AgLink.symbolic_SetAccessBufferString8(m_acc, m_buf, 36, 200, new byte[21])));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_READ_TYPE,
                code(() -> AgLink.symbolic_GetAccessBufferFloat32(m_acc, m_buf, 2, 200)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ACCESS_BUFFER_TOO_SMALL,
                code(() -> AgLink.symbolic_GetAccessBufferInt16(m_acc, m_buf, 2, 3)));
    }

    @Test
    void datesTimesAndCountersSetAreReadBack() {
        // DTL parts run year, month, day, weekday, hour, minute, second, nanoseconds; weekday 0 is
        // passed and 5 is read back.
        AgLink.symbolic_SetAccessBufferS7_DTLParts(m_acc, m_buf, 102, 200, 2024, (short) 2, (short) 29, (short) 0,
                (short) 13, (short) 14, (short) 15, 123456789L);
        AglSymbolicGetAccessBufferS7DTLPartsResult dtl = AgLink.symbolic_GetAccessBufferS7_DTLParts(m_acc, m_buf, 102, 200);
        assertEquals("2024-2-29 5 13:14:15.123456789", dtl.Year + "-" + dtl.Month + "-" + dtl.Day + " " + dtl.WeekDay
                + " " + dtl.Hour + ":" + dtl.Minute + ":" + dtl.Second + "." + dtl.Nanoseconds);
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_VALUE_RANGE, code(() -> AgLink.symbolic_SetAccessBufferS7_DTLParts(
                m_acc, m_buf, 102, 200, 2023, (short) 2, (short) 29, (short) 0, (short) 0, (short) 0, (short) 0, 0L)));

        // Date_and_Time parts run the other way, traced against the assertion below: millisecond
        // 123, second 45, minute 30, hour 12, day 24, month 12, year 2023, weekday 1.
        AgLink.symbolic_SetAccessBufferS7_Date_and_TimeParts(m_acc, m_buf, 114, 200, 123, (short) 45, (short) 30,
                (short) 12, (short) 24, (short) 12, (short) 2023, 1);
        AglSymbolicGetAccessBufferS7DateandTimePartsResult dt =
                AgLink.symbolic_GetAccessBufferS7_Date_and_TimeParts(m_acc, m_buf, 114, 200);
        assertEquals("2023-12-24 1 12:30:45.123", dt.Year + "-" + dt.Month + "-" + dt.Day + " " + dt.WeekDay + " "
                + dt.Hour + ":" + dt.Minute + ":" + dt.Second + "." + dt.Millisecond);

        // Value 250 with base 2 reads back as 250000 ms, so base 2 scales each unit by 1000 ms
        // here.
        AgLink.symbolic_SetAccessBufferS7_S5TimeParts(m_acc, m_buf, 122, 200, 250, 2);
        AglSymbolicGetAccessBufferS7S5TimePartsResult s5 = AgLink.symbolic_GetAccessBufferS7_S5TimeParts(m_acc, m_buf, 122, 200);
        assertEquals(2, s5.TimeBase);
        assertEquals(250, s5.TimeValue);
        assertEquals(250000, AgLink.symbolic_GetAccessBufferS7_S5TimeMs(m_acc, m_buf, 122, 200));
        // With the flag true, 12345 ms is taken and stored coarser, reading back as 12300; with
        // false the same value is refused.
        AgLink.symbolic_SetAccessBufferS7_S5TimeMs(m_acc, m_buf, 122, 200, 12345, true);
        assertEquals(12300, AgLink.symbolic_GetAccessBufferS7_S5TimeMs(m_acc, m_buf, 122, 200));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_VALUE,
                code(() -> AgLink.symbolic_SetAccessBufferS7_S5TimeMs(m_acc, m_buf, 122, 200, 12345, false)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_BASE,
                code(() -> AgLink.symbolic_SetAccessBufferS7_S5TimeParts(m_acc, m_buf, 122, 200, 1, 4)));

        AgLink.symbolic_SetAccessBufferS7_Counter(m_acc, m_buf, 124, 200, 999);
        assertEquals(999, AgLink.symbolic_GetAccessBufferS7_Counter(m_acc, m_buf, 124, 200));
        // 999 is accepted as a counter and 1000 is refused.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S7_COUNTER_VALUE,
                code(() -> AgLink.symbolic_SetAccessBufferS7_Counter(m_acc, m_buf, 124, 200, 1000)));
    }
}
