/*
 * Tests TIA alarms on device 7: the alarm definitions and their texts on PLC 10, then reading,
 * formatting and acknowledging open alarms on PLC 11. Each test connects, loads the symbol root
 * and in its finally disconnects and frees the root. In the second test, bytes written to the PLC
 * become the associated values of the alarms, the open alarms are read into five prefilled
 * entries, and the returned count and the alarm states are checked before and after each
 * acknowledgement.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TiaAlarmTest {

    private static AglErrorCodes code(Runnable r) {
        return assertThrows(AglIOException.class, r::run).getErrorCode();
    }

    /**
     * Prefills five entries for ReadOpenMsg and passes its count back through count[0], because
     * the method's return value is the list itself.
     */
    private static List<AglS7AlarmTia> read(AglPlcConnection conn, int[] count) {
        List<AglS7AlarmTia> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(new AglS7AlarmTia());
        }
        count[0] = conn.symbolic_ReadOpenMsg(list);
        return list;
    }

    @Test
    void alarmDefinitionsAndTexts() {
        AglPlcConnection conn = new AglPlcConnection(7, 10);
        conn.connect();
        long root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        try {
            // Enumeration keeps its place per root: First gives id 1, each Next gives the
            // following id, and after id 3 Next fails with NO_ALARMS_FOUND.
            assertEquals(1, AgLink.symbolic_FindFirstAlarmData(root));
            assertEquals(2, AgLink.symbolic_FindNextAlarmData(root));
            assertEquals(3, AgLink.symbolic_FindNextAlarmData(root));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NO_ALARMS_FOUND, code(() -> AgLink.symbolic_FindNextAlarmData(root)));
            AgLink.symbolic_FindCloseAlarmData(root);
            // After FindClose, Next fails with NOT_OPEN until a new FindFirst.
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NOT_OPEN, code(() -> AgLink.symbolic_FindNextAlarmData(root)));

            AglDataAlarm40Tia data = AgLink.symbolic_GetAlarmData(root, 1, 1031);
            assertEquals("MotorOvertemp", data.getName());
            assertEquals("Fehler", data.getClassDisplayName());
            // The placeholders {1} and {2} are filled from the associated values by
            // FormatAlarmMessage in the second test.
            assertEquals("Motor {1} zu hei\u00df: {2} \u00b0C", data.getText());
            assertEquals("Halle 1", data.getAddText()[0]);
            assertEquals(10, data.getPriority());
            assertEquals("Pressure low ({1} bar)", AgLink.symbolic_GetAlarmText(root, 2, 1033, 256).StringBuffer);
            assertEquals("L\u00fcfter pr\u00fcfen", AgLink.symbolic_GetAlarmInfo(root, 1, 1031, 256).StringBuffer);
            assertEquals("Hall 2", AgLink.symbolic_GetAlarmAddText(root, 2, 1033, 64, 0).StringBuffer);
            // With a buffer of 9 the text is cut to the 8 bytes "Pressure", and the size needed is
            // 23: the 22 bytes of "Pressure low ({1} bar)" plus one.
            AglUtf8StringResultEx cut = AgLink.symbolic_GetAlarmText(root, 2, 1033, 9);
            assertEquals("Pressure", cut.StringBuffer);
            assertEquals(23, cut.NeededSizeInBytesOfInternalUtf8String);

            // An unknown alarm id, a culture the alarm lacks and an additional-text index of 9
            // each give their own code.
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_ALARM_ID, code(() -> AgLink.symbolic_GetAlarmData(root, 9, 1033)));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_ALARM_LCID,
                    code(() -> AgLink.symbolic_GetAlarmText(root, 1, 1036, 64)));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_ALARM_TEXT_INDEX,
                    code(() -> AgLink.symbolic_GetAlarmAddText(root, 1, 1033, 64, 9)));
        } finally {
            conn.disConnect();
            AgLink.symbolic_FreeHandle(root);
        }
    }

    @Test
    void openAlarmsAreReadFormattedAndAcknowledged() {
        AglPlcConnection conn = new AglPlcConnection(7, 11);
        conn.connect();
        long root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        int[] n = new int[1];
        try {
            // Two bytes 0 and 42 become the Int value 42 for {1}; the four bytes 42 8F 00 00 are
            // the float 71.5 for {2}.
            conn.writeDataBytes(10, 2, new AglByteBuffer(new byte[] { 0, 42 }));
            conn.writeDataBytes(10, 20, new AglByteBuffer(new byte[] { 0x42, (byte) 0x8F, 0, 0 }));
            List<AglS7AlarmTia> open = read(conn, n);
            assertEquals(3, n[0]);
            AglS7AlarmTia motor = open.get(0);
            assertEquals(1, motor.getClientAlarmId());
            assertEquals(2, motor.getAlarmAddVal().size());
            assertEquals(AglSystemType.S7_Int.getValue(), motor.getAlarmAddVal().get(0).getDataType());
            String text = AgLink.symbolic_GetAlarmText(root, motor.getClientAlarmId(), 1031, 256).StringBuffer;
            // In culture 1031, {2} is shown with a decimal comma and two places, as "71,50".
            assertEquals("Motor 42 zu hei\u00df: 71,50 \u00b0C",
                    AgLink.symbolic_FormatAlarmMessage(root, 1031, motor, text, 256).StringBuffer);
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_ALARM_TEXT,
                    code(() -> AgLink.symbolic_FormatAlarmMessage(root, 1033, motor, "value {3}", 256)));
            conn.writeDataBytes(10, 2, new AglByteBuffer(new byte[] { (byte) 0xFF, (byte) 0x85 })); // Int -123
            // After 0xFF85 is written, {1:x} formats the Int -123 as uppercase hex "FF85".
            assertEquals("FF85", AgLink.symbolic_FormatAlarmMessage(root, 1033, read(conn, n).get(0), "{1:x}", 256).StringBuffer);

            // Acknowledging the second alarm by its CPU id leaves two open alarms, the first in
            // state 1.
            conn.symbolic_AckMsg(open.get(1).getCPUAlarmId());
            open = read(conn, n);
            assertEquals(2, n[0]);
            assertEquals(1, open.get(0).getState());
            // After AckMsg(0) the first entry reads back in state 3.
            conn.symbolic_AckMsg(0);
            open = read(conn, n);
            assertEquals(3, open.get(0).getState());
            List<AglS7AlarmTiaEx> ex = new ArrayList<>();
            assertEquals(1, conn.symbolic_ReadOpenMsgEx(ex, 1));
            // getClientAlarmId() + 2 == 3 asserts client id 1.
            assertEquals(3, ex.get(0).getClientAlarmId() + 2);
            assertEquals(1, conn.symbolic_ReadOpenMsgEx(ex, 1)); // the same list read again
            assertEquals(2, ex.get(0).getAlarmAddVal().size());
            // An unknown CPU alarm id is refused with INVALID_ALARM_ID.
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_ALARM_ID, code(() -> conn.symbolic_AckMsg(12345)));
        } finally {
            conn.disConnect();
            AgLink.symbolic_FreeHandle(root);
        }
        // This runs after the finally, so the read uses a connection that is already closed and
        // fails with NOT_CONNECTED.
        assertEquals(AglErrorCodes.AGL40_NOT_CONNECTED, code(() -> read(conn, n)));
    }
}
