/*
 * Tests, on PLC 3 of device 2, mixed calls that bundle operands of several areas and types into
 * one read or write, per-item error codes when some operands are bad, and the conversion between
 * operand text and AglDataRw objects both ways.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataAccessTest {

    @Test
    void mixedItemsOverSeveralAreasAreWrittenAndReadBack() {
        AglPlcConnection conn = new AglPlcConnection(2, 3);
        conn.connect();
        try {
            AglDataRwBit bit = new AglDataRwBit(AglDataArea.AREA_FLAG, 0, 5, 3);
            AglDataRwByte bytes = new AglDataRwByte(AglDataArea.AREA_DATA, 1, 10, 2);
            AglDataRwWord word = new AglDataRwWord(AglDataArea.AREA_OUT, 0, 6, 1);
            AglDataRwDWord dword = new AglDataRwDWord(AglDataArea.AREA_DATA, 2, 8, 1);
            AglDataRwCounter counter = new AglDataRwCounter(7, 1);
            AglDataRwTimer timer = new AglDataRwTimer(8, 1);
            bit.setValue(true);
            bytes.values.putByte(0, (byte) 0x11);
            bytes.values.putByte(1, (byte) 0x22);
            word.values.putSigned16BitInt(0, (short) 0x1234);
            dword.values.putSigned32BitInt(0, 0x01020304);
            counter.values.putSigned16BitInt(0, (short) 0x99);
            timer.values.putS5TimeMilliseconds(0, 2500);
            // The six items are flag bit M5.3, DB1 bytes 10 and 11, output word 6, DB2 double word
            // 8, counter 7 and timer 8, all sent by one writeMixEx call.
            List<AglDataRw> items = Arrays.asList(bit, bytes, word, dword, counter, timer);
            assertTrue(conn.writeMixEx(items));

            AglByteBuffer raw = new AglByteBuffer(4);
            conn.readDataBytes(2, 8, raw);
            // The double word buffer is little-endian in Java, yet DB2 bytes 8 to 11 come back as
            // 1, 2, 3, 4, so 0x01020304 sits most significant byte first.
            assertArrayEquals(new byte[] { 1, 2, 3, 4 }, raw.toArray()); // PLC bytes are big-endian
            AglDataRwBit bitBack = new AglDataRwBit(AglDataArea.AREA_FLAG, 0, 5, 3);
            AglDataRwWord wordBack = new AglDataRwWord(AglDataArea.AREA_OUT, 0, 6, 1);
            AglDataRwTimer timerBack = new AglDataRwTimer(8, 1);
            AglDataRwByte bytesBack = new AglDataRwByte(AglDataArea.AREA_DATA, 1, 10, 2);
            // Fresh objects in another order and without the counter and double word; each result
            // lands in its own object.
            assertTrue(conn.readMixEx(Arrays.asList(bitBack, wordBack, timerBack, bytesBack)));
            assertTrue(bitBack.getValue());
            assertEquals(0x1234, wordBack.values.getSigned16BitInt(0));
            assertEquals(2500, timerBack.values.getS5TimeMilliseconds(0));
            assertArrayEquals(new byte[] { 0x11, 0x22 }, bytesBack.values.toArray());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void badMixItemGetsItsOwnError() {
        AglPlcConnection conn = new AglPlcConnection(2, 3);
        conn.connect();
        try {
            AglDataRwByte good = new AglDataRwByte(AglDataArea.AREA_FLAG, 0, 0, 1);
            AglDataRwByte noDb = new AglDataRwByte(AglDataArea.AREA_DATA, 77, 0, 1);
            // A word at input byte 4095 needs byte 4096 too, which is expected to lie past the
            // input area.
            AglDataRwWord pastEnd = new AglDataRwWord(AglDataArea.AREA_IN, 0, 4095, 1);
            // The whole call returns false because one item failed, yet the good item still
            // reports success and each bad one its own code.
            assertFalse(conn.readMixEx(Arrays.asList(good, noDb, pastEnd)));
            assertEquals(AglErrorCodes.AGL40_SUCCESS, good.getError());
            assertEquals(AglErrorCodes.AGL40_INVALID_BLOCK_NUMBER, noDb.getError());
            assertEquals(AglErrorCodes.AGL40_PLC_MEMORY_ERROR, pastEnd.getError());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void operandTextToDataRwAndBack() {
        // Each pair is input text and the expected text after a round trip: lower case becomes
        // upper case, I, Q and C come back as E, A and Z, and PIB and PQW both come back with PE.
        String[][] cases = {
            { "DB10.DBW4", "DB10.DBW4" }, { "db1.dbx2.3", "DB1.DBX2.3" }, { "DB1.DBB0", "DB1.DBB0" },
            { "DB1.DBD8", "DB1.DBD8" }, { "M1.0", "M1.0" }, { "MB3", "MB3" }, { "MW4", "MW4" }, { "MD8", "MD8" },
            { "EB3", "EB3" }, { "IB3", "EB3" }, { "E0.1", "E0.1" }, { "QB2", "AB2" }, { "AW6", "AW6" },
            { "PIB4", "PEB4" }, { "PQW8", "PEW8" }, { "T5", "T5" }, { "Z2", "Z2" }, { "C2", "Z2" }, { "SMB1", "SMB1" },
        };
        for (String[] c : cases) {
            // The input text is the assertion message, so a failure names the operand.
            assertEquals(c[1], AgLink.dataRW2Text(AgLink.text2DataRW(c[0])), c[0]);
        }
        AglDataRw rw = AgLink.text2DataRW("DB10.DBW4");
        assertEquals(AglDataRwType.Word, rw.getType());
        assertEquals(10, ((AglDataRwWord) rw).getDBNr());
        assertEquals(4, ((AglDataRwWord) rw).getByteOffset());
        assertEquals(5, ((AglDataRwTimer) AgLink.text2DataRW("T5")).getStartNr());
        assertEquals("M7.2", new AglDataRwBit(AglDataArea.AREA_FLAG, 0, 7, 2).getAbsoluteOperand());
    }

    @Test
    void textThatIsNoOperandFails() {
        // Each string breaks one rule: no operand, DB number 0, bit 8, a missing offset, a bit of
        // a peripheral byte, or trailing characters.
        for (String junk : new String[] { "hello", "DB0.DBW4", "M1.8", "DB1.DBW", "PEB1.0", "MW4x" }) {
            AglIOException ex = assertThrows(AglIOException.class, () -> AgLink.text2DataRW(junk), junk);
            assertEquals(AglErrorCodes.AGL40_PARAMETER_ERROR, ex.getErrorCode());
        }
    }
}
