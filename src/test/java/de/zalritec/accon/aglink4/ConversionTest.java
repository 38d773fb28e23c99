/*
 * Checks the buffer conversions between Java values and PLC formats (S5 time, BCD, DATE_AND_TIME,
 * DATE, TIME_OF_DAY, TIME and S7 strings), including the exceptions thrown for values that do not
 * fit the format.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class ConversionTest {

    @Test
    void s5TimeInBytesAndWords() {
        AglByteBuffer b = new AglByteBuffer(4);
        // S5 time keeps three BCD digits with a time base, so 12340 ms is stored as 0x1123 (base
        // 1, 123 steps of 100 ms) and reads back as 12300.
        b.putS5TimeMilliseconds(0, 12340);
        assertArrayEquals(new byte[] { 0x11, 0x23 }, new byte[] { b.getByte(0), b.getByte(1) });
        assertEquals(12300, b.getS5TimeMilliseconds(0));
        b.putS5Time(2, new AglS5Time(0, 1, 30, 0));
        assertEquals(90000, b.getS5Time(2).getTotalMilliSeconds());
        AglWordBuffer w = new AglWordBuffer(1);
        w.putS5Time(0, new AglS5Time(2, 0, 0, 0));
        assertEquals(7200000, w.getS5TimeMilliseconds(0));
        w.putUnsigned16BitInt(0, 0x00A1);
        // The nibble A is no decimal digit, so this word is no valid S5 time and reading it
        // throws.
        assertThrows(AglInvalidDataException.class, () -> w.getS5TimeMilliseconds(0));
    }

    @Test
    void bcdOf16And32BitValues() {
        AglWordBuffer w = new AglWordBuffer(2);
        w.put16BitIntAsBcd(0, -123);
        // The top nibble carries the sign, so -123 is stored as 0x8123 and reads back as -123.
        assertEquals((short) 0x8123, w.getSigned16BitInt(0));
        assertEquals(-123, w.getBcdAs16BitInt(0));
        w.putUnsigned16BitInt(1, 0x00A1);
        assertThrows(AglIOException.class, () -> w.getBcdAs16BitInt(1));
        AglDWordBuffer d = new AglDWordBuffer(2);
        d.put32BitIntAsBcd(0, 1234567);
        assertEquals(0x01234567, d.getSigned32BitInt(0));
        assertEquals(1234567, d.getBcdAs32BitInt(0));
        d.putSigned32BitInt(1, 0x0000000F);
        assertThrows(AglIOException.class, () -> d.getBcdAs32BitInt(1));
    }

    @Test
    void s7DateAndTime() {
        AglByteBuffer b = new AglByteBuffer(10);
        b.putS7DateAndTime(2, new AglDateAndTime(2024, 2, 29, 13, 45, 59, 123));
        // Year to second take one BCD byte each; the milliseconds 123 fill the last byte and a
        // half, leaving its low nibble for the day of week.
        assertArrayEquals(new byte[] { 0x24, 0x02, 0x29, 0x13, 0x45, 0x59, 0x12, 0x35 },
                java.util.Arrays.copyOfRange(b.toArray(), 2, 10)); // Thursday = 5
        AglDateAndTime dt = b.getS7DateAndTime(2);
        assertEquals("2024-02-29 13:45:59.123", dt.toString());
        assertEquals(5, dt.getDayOfWeek());
        // 29 February 2023 does not exist, so writing it fails with a time format error.
        AglIOException ex = assertThrows(AglIOException.class,
                () -> b.putS7DateAndTime(0, new AglDateAndTime(2023, 2, 29, 0, 0, 0, 0)));
        assertEquals(AglErrorCodes.AGL40_WRONG_TIME_FORMAT, ex.getErrorCode());
        // Byte 3 is the month of the value starting at offset 2.
        b.putByte(3, (byte) 0x13); // month 13
        assertThrows(AglInvalidDataException.class, () -> b.getS7DateAndTime(2));
    }

    @Test
    void javaOnlyS7DateTimeOfDayAndString() {
        AglByteBuffer b = new AglByteBuffer(32);
        b.putS7Date(0, new AglDate(2024, 3, 1));
        assertEquals("2024-03-01", b.getS7Date(0).toString());
        b.putS7TimeOfDay(2, new AglTimeOfDay(23, 59, 58, 7));
        // 23 h 59 min 58 s 7 ms is 82800000 + 3540000 + 58000 + 7 = 86398007 ms.
        assertEquals(86398007, b.getS7TimeOfDay(2).getMilliSecondsSinceMidnight());
        b.putS7TimeMilliseconds(6, -1500);
        assertEquals(-1500, b.getS7TimeMilliseconds(6));
        b.putS7String(10, "Hallo");
        assertEquals("Hallo", b.getS7String(10));
        // After the flip the limit is 3 but the capacity 16; getS7String reads length byte 2 and
        // two characters, while toArray still returns all 16 bytes.
        ByteBuffer flipped = ByteBuffer.allocateDirect(16); // limit below capacity after the flip
        flipped.put(new byte[] { 2, 'O', 'K' }).flip();
        AglByteBuffer f = new AglByteBuffer(flipped);
        assertEquals("OK", f.getS7String(0));
        assertEquals(16, f.toArray().length);
    }
}
