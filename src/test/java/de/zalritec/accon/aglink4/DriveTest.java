/*
 * Tests drive parameter access through AglDriveConnection. One test writes one item of each
 * variable type with driveWriteMixEx and reads values back with driveReadMixEx. The other sends a
 * batch that mixes bad items with a good one. Every AglDriveDataRW carries its own buffer, read
 * and written with zero-based indexes, and its own result code. A batch returns true when all
 * items succeed; a bad item makes it return false but does not stop the others. Each test connects
 * first and disconnects in finally.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DriveTest {

    @Test
    void parametersOfEachTypeAreWrittenAndReadBack() {
        AglDriveConnection conn = new AglDriveConnection(10, 0);
        conn.connect();
        try {
            AglDriveDataRW enable = new AglDriveDataRW(AglDriveVarType.Bit, 1, 1, 1, 0);
            // A Bit item is filled through a UInt8 slot holding 1.
            enable.getBuffer().putUInt8(0, (short) 1);
            AglDriveDataRW mode = new AglDriveDataRW(AglDriveVarType.UInt8, 1, 1, 2, 0);
            mode.getBuffer().putUInt8(0, (short) 200);
            AglDriveDataRW offset = new AglDriveDataRW(AglDriveVarType.Int8, 1, 1, 3, 0);
            offset.getBuffer().putInt8(0, (byte) -5);
            // Two Int16 values with 2 as the last constructor argument; the value in buffer slot 1
            // is the one the later read, with 3 as the last argument, finds as -300, so that
            // argument acts as a start index.
            AglDriveDataRW analog = new AglDriveDataRW(AglDriveVarType.Int16, 2, 1, 5, 2);
            analog.getBuffer().putInt16(1, (short) -300);
            AglDriveDataRW position = new AglDriveDataRW(AglDriveVarType.Int32, 1, 1, 7, 0);
            position.getBuffer().putInt32(0, -123456);
            AglDriveDataRW speed = new AglDriveDataRW(AglDriveVarType.Real, 1, 1, 8, 0);
            speed.getBuffer().putFloat32(0, 1450.5f);
            // True here because every item is accepted.
            assertTrue(conn.driveWriteMixEx(Arrays.asList(enable, mode, offset, analog, position, speed)));

            List<AglDriveDataRW> reads = Arrays.asList(new AglDriveDataRW(AglDriveVarType.UInt8, 1, 1, 2, 0),
                    new AglDriveDataRW(AglDriveVarType.Int8, 1, 1, 3, 0), new AglDriveDataRW(AglDriveVarType.Int16, 1, 1, 5, 3),
                    new AglDriveDataRW(AglDriveVarType.Int32, 1, 1, 7, 0), new AglDriveDataRW(AglDriveVarType.Real, 1, 1, 9, 0),
                    new AglDriveDataRW(AglDriveVarType.UInt16, 8, 1, 4, 0), new AglDriveDataRW(AglDriveVarType.UInt32, 1, 1, 6, 0),
                    new AglDriveDataRW(AglDriveVarType.Bit, 1, 2, 1, 0));
            // The reads differ from the writes on purpose: the Real item reads parameter 9, not 8,
            // and the UInt16, UInt32 and second Bit items read parameters that were not written,
            // so their values come from the drive's own data.
            assertTrue(conn.driveReadMixEx(reads));
            assertEquals(200, reads.get(0).getBuffer().getUInt8(0));
            assertEquals(-5, reads.get(1).getBuffer().getInt8(0));
            assertEquals(-300, reads.get(2).getBuffer().getInt16(0));
            assertEquals(-123456, reads.get(3).getBuffer().getInt32(0));
            assertEquals(1450.5f, reads.get(4).getBuffer().getFloat32(0));
            // The eight-element UInt16 read is checked at its last slot, zero-based index 7.
            assertEquals(0, reads.get(5).getBuffer().getUInt16(7));
            assertEquals(0x50102L, reads.get(6).getBuffer().getUInt32(0));
            // This Bit item differs from the written enable item only in its third constructor
            // argument and reads 0, so the 1 written earlier is not seen there.
            assertEquals(0, reads.get(7).getBuffer().getUInt8(0));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void badParametersGivePerItemErrors() {
        AglDriveConnection conn = new AglDriveConnection(10, 0);
        conn.connect();
        try {
            // Parameter 99 does not exist; parameter 6, read above as UInt32, refuses writes;
            // parameter 8 was written as Real, so Int32 has the wrong size or type; two Int16
            // values from index 3 run past the array.
            AglDriveDataRW unknown = new AglDriveDataRW(AglDriveVarType.Real, 1, 1, 99, 0);
            AglDriveDataRW readOnly = new AglDriveDataRW(AglDriveVarType.UInt32, 1, 1, 6, 0);
            AglDriveDataRW wrongType = new AglDriveDataRW(AglDriveVarType.Int32, 1, 1, 8, 0);
            AglDriveDataRW pastEnd = new AglDriveDataRW(AglDriveVarType.Int16, 2, 1, 5, 3);
            AglDriveDataRW good = new AglDriveDataRW(AglDriveVarType.Int32, 1, 2, 7, 0);
            // False because four of the five items fail.
            assertFalse(conn.driveWriteMixEx(Arrays.asList(unknown, readOnly, wrongType, pastEnd, good)));
            assertEquals(AglErrorCodes.AGL40_PARA_DOES_NOT_EXIST.getValue(), unknown.getResult());
            assertEquals(AglErrorCodes.AGL40_PARA_READ_ONLY.getValue(), readOnly.getResult());
            assertEquals(AglErrorCodes.AGL40_WRONG_PARA_SIZE_OR_TYPE.getValue(), wrongType.getResult());
            assertEquals(AglErrorCodes.AGL40_ARRAY_INDEX_DOES_NOT_EXIST.getValue(), pastEnd.getResult());
            // The good item still reports 0 even though the batch failed.
            assertEquals(0, good.getResult());
        } finally {
            conn.disConnect();
        }
    }
}
