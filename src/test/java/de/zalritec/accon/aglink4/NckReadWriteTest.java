/*
 * Tests NC data access by numeric address. An AglNckDataRW is built from area, block, unit, row,
 * column, row count and byte size, and its buffer is indexed from 1. Mixed writes and reads are
 * run on lists and on single items, and a failed list gives each item its own result code.
 * nckCheckVarSize sets the real size of an item. The optimized read and write follow a handle
 * lifecycle: init from the item list, one or more calls with that handle, then a static end call
 * that invalidates it. Each test connects first and disconnects in finally.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NckReadWriteTest {

    /**
     * The int value of block RP, passed back through fromInt in partCount so that both ways of
     * naming the block are used.
     */
    private static final int RP = AglNckBlock.RP.getValue();

    /**
     * R parameters in column 1, each 8 bytes wide; rParam(1, 3, 2) covers rows 3 and 4 of unit 1
     * in 16 bytes.
     */
    private static AglNckDataRW rParam(int unit, int row, int rowCount) {
        return new AglNckDataRW(AglNckArea.Channel, AglNckBlock.RP, unit, row, 1, rowCount, 8 * rowCount);
    }

    /**
     * One 4-byte value from column 2 of block RP, row 1, in the given unit.
     */
    private static AglNckDataRW partCount(int unit) {
        return new AglNckDataRW(AglNckArea.Channel, AglNckBlock.fromInt(RP), unit, 1, 2, 1, 4);
    }

    @Test
    void mixedWriteIsReadBackAsListAndSingleItem() {
        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            AglNckDataRW r = rParam(1, 3, 2);
            r.getBuffer().putFloat64(1, 1.5);
            r.getBuffer().putFloat64(2, -2.25);
            AglNckDataRW count = partCount(2);
            count.getBuffer().putInt32(1, 4711);
            // Writes 1.5 to row 3 and -2.25 to row 4 of unit 1, and 4711 to column 2 of unit 2.
            assertTrue(conn.nckWriteMixEx(Arrays.asList(r, count)));

            AglNckDataRW r4 = rParam(1, 4, 1);
            assertTrue(conn.nckReadMixEx(r4));
            // A one-row read at row 4 gets -2.25, so buffer index 2 of the two-row write landed on
            // row 4.
            assertEquals(-2.25, r4.getBuffer().getFloat64(1));
            List<AglNckDataRW> reads = Arrays.asList(rParam(1, 3, 1), partCount(2), partCount(1));
            assertTrue(conn.nckReadMixEx(reads));
            assertEquals(1.5, reads.get(0).getBuffer().getFloat64(1));
            assertEquals(4711, reads.get(1).getBuffer().getInt32(1));
            // Unit 1 still reads 0, so the write to unit 2 did not reach it.
            assertEquals(0, reads.get(2).getBuffer().getInt32(1));

            AglNckDataRW single = partCount(1);
            single.getBuffer().putInt32(1, 12);
            assertTrue(conn.nckWriteMixEx(single));
            AglNckConnection station1 = new AglNckConnection(10, 1); // another CNC on the same device
            station1.connect();
            try {
                // Writes 444 through station 1 to the same address; the later read on station 0
                // still gives 12, so the stations keep separate data.
                single.getBuffer().putInt32(1, 444);
                assertTrue(station1.nckWriteMixEx(single));
            } finally {
                station1.disConnect();
            }
            // The same list is read again and its buffers are overwritten with current values.
            assertTrue(conn.nckReadMixEx(reads));
            assertEquals(12, reads.get(2).getBuffer().getInt32(1));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void badAddressesGivePerItemErrors() {
        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            AglNckDataRW good = rParam(1, 1, 1);
            // Column 9 does not exist; rows 100 and 101 run past the end of the R array; unit 3
            // does not exist. The first two get different codes.
            AglNckDataRW noColumn = new AglNckDataRW(AglNckArea.Channel, AglNckBlock.RP, 1, 1, 9, 1, 8);
            AglNckDataRW pastEnd = rParam(1, 100, 2);
            AglNckDataRW noChannel = rParam(3, 1, 1);
            List<AglNckDataRW> items = Arrays.asList(good, noColumn, pastEnd, noChannel);
            assertFalse(conn.nckReadMixEx(items));
            // The good item still reports 0 although the list call returned false.
            assertEquals(0, good.getResult());
            assertEquals(AglErrorCodes.AGL40_WRONG_ADDRESS.getValue(), noColumn.getResult());
            assertEquals(AglErrorCodes.AGL40_ARRAY_INDEX_DOES_NOT_EXIST.getValue(), pastEnd.getResult());
            assertEquals(AglErrorCodes.AGL40_WRONG_ADDRESS.getValue(), noChannel.getResult());

            // Row 1, column 1 of block Y in area NCK can be read but not written.
            AglNckDataRW readOnly = new AglNckDataRW(AglNckArea.NCK, AglNckBlock.Y, 1, 1, 1, 1, 2);
            assertFalse(conn.nckWriteMixEx(readOnly));
            assertEquals(AglErrorCodes.AGL40_OBJECT_ACCESS_NOT_ALLOWED.getValue(), readOnly.getResult());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void checkVarSizeGivesTheRealSize() {
        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            // Declared with 8 bytes although the value takes 2.
            AglNckDataRW numChannels = new AglNckDataRW(AglNckArea.NCK, AglNckBlock.Y, 1, 1, 1, 1, 8);
            // Two 8-byte rows need 16 bytes, so 8 is too small.
            AglNckDataRW tooSmall = new AglNckDataRW(AglNckArea.Channel, AglNckBlock.RP, 1, 1, 1, 2, 8);
            // nckCheckVarSize corrects numChannels to 2 bytes and marks tooSmall with
            // AGL40_WRONG_VAR_SIZE, returning false because of that item.
            assertFalse(conn.nckCheckVarSize(Arrays.asList(numChannels, tooSmall)));
            assertEquals(2, numChannels.getBufferSizeInBytes());
            assertEquals(AglErrorCodes.AGL40_WRONG_VAR_SIZE.getValue(), tooSmall.getResult());
            // With the corrected size the read gives 2.
            assertTrue(conn.nckReadMixEx(numChannels));
            assertEquals(2, numChannels.getBuffer().getUInt16(1));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void optimizedWriteAndReadUntilEnded() {
        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            AglNckDataRW w = rParam(2, 10, 3);
            List<AglNckDataRW> writes = Arrays.asList(w);
            // The handle is made from the list before the buffers are filled; the write call with
            // that handle then sends rows 10 to 12 of unit 2 as 10, 20 and 30.
            long wh = conn.nck_initOptWriteMixEx(writes);
            for (int i = 1; i <= 3; i++) {
                w.getBuffer().putFloat64(i, i * 10.0);
            }
            assertTrue(conn.nck_writeOptWriteMixEx(wh, writes));
            AglNckConnection.nck_endOptWriteMixEx(wh);

            List<AglNckDataRW> reads = Arrays.asList(rParam(2, 11, 2));
            long rh = conn.nck_initOptReadMixEx(reads);
            // Rows 11 and 12 read back as 20 and 30, the second and third written values.
            assertTrue(conn.nck_readOptReadMixEx(rh, reads));
            assertEquals(20.0, reads.get(0).getBuffer().getFloat64(1));
            assertEquals(30.0, reads.get(0).getBuffer().getFloat64(2));
            AglNckConnection.nck_endOptReadMixEx(rh);

            // After nck_endOptReadMixEx the handle is invalid: reading with it gives
            // AGL40_INVALID_HANDLE, and ending it again or ending an unknown handle throws.
            AglIOException ended = assertThrows(AglIOException.class, () -> conn.nck_readOptReadMixEx(rh, reads));
            assertEquals(AglErrorCodes.AGL40_INVALID_HANDLE, ended.getErrorCode());
            assertThrows(AglIOException.class, () -> AglNckConnection.nck_endOptReadMixEx(rh));
            assertThrows(AglIOException.class, () -> AglNckConnection.nck_endOptReadMixEx(wh + 1000));
        } finally {
            conn.disConnect();
        }
    }
}
