/*
 * Tests NC program-instance services and alarm decoding. Program select and delete, a channel
 * semaphore, and tool create, edge, delete and move services are called on an AglNckConnection.
 * The effect of each one is checked by reading NC data through a symbolic item, and refusals by
 * their AglIOException codes. The last test builds an alarm record in a little-endian direct
 * buffer and decodes it with extractNckAlarm, including its corrupt and short cases.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class NckPiTest {

    /**
     * Runs call, expects AglIOException and compares its error code with code.
     */
    private static void assertCode(AglErrorCodes code, Executable call) {
        assertEquals(code, assertThrows(AglIOException.class, call).getErrorCode());
    }

    /**
     * Turns a symbolic item into an addressed item of the right size, reads it and asserts
     * success; values then sit at 1-based buffer indexes.
     */
    private static AglNckDataRW read(AglNckConnection conn, String item) {
        AglNckDataRW d = AgLink.getNCKDataRWByNCDDEItem(item);
        assertTrue(conn.nckReadMixEx(d));
        return d;
    }

    @Test
    void selectedProgramShowsAndDeletedFileIsGone(@TempDir Path dir) throws IOException {
        Path pc = Files.write(dir.resolve("p.mpf"), "M30\n".getBytes(StandardCharsets.US_ASCII));
        AglNckConnection conn = new AglNckConnection(11, 0);
        conn.connect();
        try {
            String prog = "/_N_MPF_DIR/_N_PISELECT_MPF";
            conn.copyFileToNC(pc.toString(), prog);
            // Selecting in channel 1 makes the progName item of unit 1 show the full program path.
            conn.piSELECT(1, prog);
            assertEquals(prog, read(conn, "/Channel/ProgramInfo/progName[u1]").getBuffer().getString(1));
            // The selected program cannot be deleted; selecting another program first frees it for
            // piFDELE.
            assertCode(AglErrorCodes.AGL40_OBJECT_ACCESS_NOT_ALLOWED, () -> conn.piFDELE(prog));
            conn.piSELECT(1, "/_N_MPF_DIR/_N_MAIN_MPF");
            conn.piFDELE(prog);
            // After deletion, copy, delete and select all report AGL40_FILE_NOT_FOUND.
            assertCode(AglErrorCodes.AGL40_FILE_NOT_FOUND, () -> conn.copyFromNCAlloc(prog));
            assertCode(AglErrorCodes.AGL40_FILE_NOT_FOUND, () -> conn.piFDELE(prog));
            assertCode(AglErrorCodes.AGL40_FILE_NOT_FOUND, () -> conn.piSELECT(1, prog));
            // Channel 3 is refused with AGL40_WRONG_PARA_VALUE.
            assertCode(AglErrorCodes.AGL40_WRONG_PARA_VALUE, () -> conn.piSELECT(3, "/_N_MPF_DIR/_N_MAIN_MPF"));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void semaphoreIsHeldUntilGivenBack() {
        AglNckConnection conn = new AglNckConnection(11, 0);
        conn.connect();
        try {
            // Takes the TSEARC semaphore in channel 2 with value 1; the mmcSem item of unit 2, row
            // 6, then reads 1.
            conn.piMMCSEM(2, AglNckMMCSEM.TSEARC, 1);
            assertEquals(1, read(conn, "/Channel/State/mmcSem[u2,6]").getBuffer().getUInt8(1));
            // Taking it again while held is refused; giving it back with 0 clears it; giving it
            // back twice gives AGL40_WRONG_OP_STATE; channel 0 gives AGL40_WRONG_PARA_VALUE.
            assertCode(AglErrorCodes.AGL40_OBJECT_ACCESS_NOT_ALLOWED, () -> conn.piMMCSEM(2, AglNckMMCSEM.TSEARC, 1));
            conn.piMMCSEM(2, AglNckMMCSEM.TSEARC, 0);
            assertEquals(0, read(conn, "/Channel/State/mmcSem[u2,6]").getBuffer().getUInt8(1));
            assertCode(AglErrorCodes.AGL40_WRONG_OP_STATE, () -> conn.piMMCSEM(2, AglNckMMCSEM.TSEARC, 0));
            assertCode(AglErrorCodes.AGL40_WRONG_PARA_VALUE, () -> conn.piMMCSEM(0, AglNckMMCSEM.TSEARC, 1));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void toolServicesChangeTheToolData() {
        AglNckConnection conn = new AglNckConnection(11, 0);
        conn.connect();
        try {
            // Creates tool BORE_12 as number 7 in unit 2; reading row 7 alone, or rows 6 and 7 at
            // buffer slot 2, shows the name.
            conn.piTMCRTC(2, "BORE_12", 7, 1, 0);
            assertEquals("BORE_12", read(conn, "/Tool/Catalogue/toolIdent[u2,7]").getBuffer().getString(1));
            assertEquals("BORE_12", read(conn, "/Tool/Catalogue/toolIdent[u2,6,#2]").getBuffer().getString(2));
            // Two cutting edges are created and edge 1 is deleted, leaving a count of 1; deleting
            // edge 1 again fails.
            conn.piCRCEDN(2, 7, 1);
            conn.piCRCEDN(2, 7, 2);
            conn.piDELECE(2, 7, 1);
            assertEquals(1, read(conn, "/Tool/Catalogue/numCuttEdges[u2,7]").getBuffer().getUInt16(1));
            assertCode(AglErrorCodes.AGL40_WRONG_PARA_VALUE, () -> conn.piDELECE(2, 7, 1));
            // Deleting the tool empties its name, and deleting it a second time fails.
            conn.piDELETO(2, 7);
            assertEquals("", read(conn, "/Tool/Catalogue/toolIdent[u2,7]").getBuffer().getString(1));
            assertCode(AglErrorCodes.AGL40_WRONG_PARA_VALUE, () -> conn.piDELETO(2, 7));

            // After the move, place slot 2 of unit 2 is empty and slot 12 holds 2.
            conn.piTMMVTL(2, 2, 1, 2, 1, 12);
            AglNckDataRW places = read(conn, "/Tool/MagazineDescription/placeTool[u2]");
            assertEquals(0, places.getBuffer().getUInt16(2));
            assertEquals(2, places.getBuffer().getUInt16(12));
            // Another move naming place 12 is refused with AGL40_OBJECT_ACCESS_NOT_ALLOWED.
            assertCode(AglErrorCodes.AGL40_OBJECT_ACCESS_NOT_ALLOWED, () -> conn.piTMMVTL(2, 1, 1, 1, 1, 12));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void alarmBufferIsDecoded() {
        // Record layout: index and alarm number as ints, clear info at byte 8, one more byte, the
        // year as a short at byte 10, six date and time bytes, then fill texts as type byte,
        // length byte and ASCII text.
        ByteBuffer b = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(5).putInt(700017).put((byte) 2).put((byte) 2).putShort((short) 2026);
        b.put(new byte[] { 3, 14, 9, 26, 53, 0 });
        b.put((byte) 3).put((byte) 3).put("CH1".getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 7).put((byte) 2).put("12".getBytes(StandardCharsets.US_ASCII));
        AglNckAlarm alarm = AgLink.extractNckAlarm(b);
        assertEquals(5, alarm.getIndex());
        assertEquals(700017, alarm.getNumber());
        // Clear info byte 2 decodes as ON_RESET.
        assertEquals(AglNckAlarmClearInfo.ON_RESET, alarm.getClearInfo());
        assertEquals(2026, alarm.getDateAndTime().getYear());
        assertEquals(53, alarm.getDateAndTime().getSecond());
        assertEquals(AglNckAlarmTextType.CHANNEL_NAME, alarm.getFillTexts()[0].getType());
        assertEquals("CH1", alarm.getFillTexts()[0].getText());
        assertEquals("12", alarm.getFillTexts()[1].getText());
        // Only two fill texts were written; the zero bytes after them give a third of type
        // UNDEFINED.
        assertEquals(AglNckAlarmTextType.UNDEFINED, alarm.getFillTexts()[2].getType());

        // A zero year at byte 10 gives no date and time at all.
        b.putShort(10, (short) 0);
        assertNull(AgLink.extractNckAlarm(b).getDateAndTime());
        // Clear info byte 9 makes the record fail with AGL40_DATA_CORRUPT, and a 10-byte buffer
        // gives AGL40_BUFF_TOO_SHORT.
        b.put(8, (byte) 9);
        assertCode(AglErrorCodes.AGL40_DATA_CORRUPT, () -> AgLink.extractNckAlarm(b));
        assertCode(AglErrorCodes.AGL40_BUFF_TOO_SHORT, () -> AgLink.extractNckAlarm(ByteBuffer.allocateDirect(10)));
    }
}
