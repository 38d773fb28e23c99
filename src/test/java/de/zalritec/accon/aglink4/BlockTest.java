/*
 * Tests block queries on PLC 2 of device 5, whose memory is expected to hold data blocks 1, 2, 10
 * and 20; counts, lists and lengths are checked against each other.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BlockTest {

    @Test
    void dataBlocksMatchThePlcMemory() {
        AglPlcConnection conn = new AglPlcConnection(5, 2);
        conn.connect();
        try {
            assertEquals(4, conn.readDBCount());
            assertEquals(Arrays.asList(1, 2, 10, 20), conn.readDBList());
            assertEquals(1024, conn.readDBLen(1));
            assertEquals(512, conn.readBlockLen(AglBlockType.DB, 10));
            // DB3 is not among the listed blocks, so asking its length fails with an invalid block
            // number.
            AglIOException e = assertThrows(AglIOException.class, () -> conn.readDBLen(3));
            assertEquals(AglErrorCodes.AGL40_INVALID_BLOCK_NUMBER, e.getErrorCode());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void blockCountsAgreeWithBlockLists() {
        AglPlcConnection conn = new AglPlcConnection(5, 2);
        conn.connect();
        try {
            AglBlockCounts counts = conn.readAllBlockCount();
            assertEquals(4, counts.getDBCount());
            assertEquals(counts.getOBCount(), conn.readBlockCount(AglBlockType.OB));
            short[] obs = conn.readBlockList(AglBlockType.OB);
            // The OB list holds two shorts per block, so its length is twice the count; the test
            // expects the first entry to be 1 and then checks that OB1 has a positive length.
            assertEquals(2 * counts.getOBCount(), obs.length);
            assertEquals(1, obs[0]);
            assertTrue(conn.readBlockLen(AglBlockType.OB, 1) > 0);
        } finally {
            conn.disConnect();
        }
    }
}
