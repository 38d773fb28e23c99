/*
 * Integration tests on PLC 2 of device 0 that write bytes to data blocks, inputs, outputs, their
 * peripheral forms, flags and special flags, and counter and timer words, then read them back;
 * each test disconnects in a finally block so a failed assertion still closes the connection.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AreaBytesTest {

    @Test
    void dataBlockBytesWrittenAreReadBack() {
        AglPlcConnection conn = new AglPlcConnection(0, 2);
        conn.connect();
        try {
            AglByteBuffer out = new AglByteBuffer(new byte[] { 1, 2, 3, 4 });
            conn.writeDataBytes(1, 100, out);
            AglByteBuffer in = new AglByteBuffer(4);
            conn.readDataBytes(1, 100, in);
            assertArrayEquals(new byte[] { 1, 2, 3, 4 }, in.toArray());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void eachAreaKeepsWhatIsWritten() {
        AglPlcConnection conn = new AglPlcConnection(0, 2);
        conn.connect();
        try {
            AglByteBuffer out = new AglByteBuffer(new byte[] { 5, 6 });
            // The same two-byte buffer serves every read below, each read overwriting what the
            // previous one left.
            AglByteBuffer in = new AglByteBuffer(2);
            conn.writeInBytes(20, out);
            conn.readInBytes(20, in);
            assertArrayEquals(out.toArray(), in.toArray());
            // Reading the peripheral inputs at the same address is expected to return the bytes
            // just written to the input area.
            conn.readPInBytes(20, in);
            assertArrayEquals(out.toArray(), in.toArray());
            conn.writeOutBytes(20, new AglByteBuffer(new byte[] { 7, 8 }));
            conn.readOutBytes(20, in);
            assertArrayEquals(new byte[] { 7, 8 }, in.toArray());
            // Bytes written through the peripheral outputs are expected when the output area is
            // read at the same address.
            conn.writePOutBytes(20, out);
            conn.readOutBytes(20, in);
            assertArrayEquals(out.toArray(), in.toArray());
            conn.writeFlagBytes(20, new AglByteBuffer(new byte[] { 9, 10 }));
            conn.readFlagBytes(20, in);
            assertArrayEquals(new byte[] { 9, 10 }, in.toArray());
            conn.writeSFlagBytes(20, new AglByteBuffer(new byte[] { 11, 12 }));
            conn.readSFlagBytes(20, in);
            assertArrayEquals(new byte[] { 11, 12 }, in.toArray());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void missingDataBlockAndAccessPastTheEndFail() {
        AglPlcConnection conn = new AglPlcConnection(0, 2);
        conn.connect();
        try {
            AglIOException ex = assertThrows(AglIOException.class, () -> conn.readDataBytes(99, 0, new AglByteBuffer(4)));
            assertEquals(AglErrorCodes.AGL40_INVALID_BLOCK_NUMBER, ex.getErrorCode());
            // Four bytes from offset 254 reach offset 257, which the test expects to lie past the
            // end of DB2, so the error is a memory error rather than a missing block.
            ex = assertThrows(AglIOException.class, () -> conn.writeDataBytes(2, 254, new AglByteBuffer(4)));
            assertEquals(AglErrorCodes.AGL40_PLC_MEMORY_ERROR, ex.getErrorCode());
            // Two bytes at flag byte 4095 need byte 4096 as well, which is expected to be outside
            // the flag area.
            ex = assertThrows(AglIOException.class, () -> conn.readFlagBytes(4095, new AglByteBuffer(2)));
            assertEquals(AglErrorCodes.AGL40_PLC_MEMORY_ERROR, ex.getErrorCode());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void counterAndTimerWordsWrittenAreReadBack() {
        AglPlcConnection conn = new AglPlcConnection(0, 2);
        conn.connect();
        try {
            conn.writeCounterWords(3, new AglWordBuffer(new short[] { 0x123, 0x45 }));
            conn.writeTimerWords(3, new AglWordBuffer(new short[] { 0x1010 }));
            AglWordBuffer counters = new AglWordBuffer(2);
            AglWordBuffer timers = new AglWordBuffer(1);
            conn.readCounterWords(3, counters);
            conn.readTimerWords(3, timers);
            assertArrayEquals(new short[] { 0x123, 0x45 }, counters.toArray());
            // The timer word is read as S5 time, not compared raw: 0x1010 has time base 1 (100 ms
            // steps) and BCD count 010, giving 1000 ms.
            assertEquals(1000, timers.getS5TimeMilliseconds(0));
        } finally {
            conn.disConnect();
        }
    }
}
