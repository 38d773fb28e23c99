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
}
