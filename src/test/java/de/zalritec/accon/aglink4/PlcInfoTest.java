/*
 * Reads identity, resources, state and system-status lists from PLCs on device 4, and checks the
 * life list of a device. Each connection-based test connects, asserts, and disconnects in finally.
 * The last two tests show that a PLC counts as active in the life list either while it is
 * connected or once parameters for it are set with AgLink.setParas.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlcInfoTest {

    @Test
    void identityOfThePlc() {
        AglPlcConnection conn = new AglPlcConnection(4, 2);
        conn.connect();
        try {
            assertEquals("SIM-CPU-0100-0AB0", conn.readMLFBNr());
            AglMLFBNrEx ex = conn.readMLFBNrEx();
            assertEquals("SIM-CPU-0100-0AB0", ex.getMLFBNr());
            // The extended order-number read returns the same number as readMLFBNr, plus a
            // compatibility release.
            assertEquals(3, ex.getCompatRelease());
            AglS7Ident ident = conn.readS7Ident();
            assertEquals("SIM_PLC", ident.getPLCName());
            assertEquals("SC-SIM04002", ident.getCPUSerialnummber());
            assertEquals("SIM-OS", conn.getExtModuleInfo().getOsType());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void resourcesAndStateOfTheRunningPlc() {
        AglPlcConnection conn = new AglPlcConnection(4, 2);
        conn.connect();
        try {
            AglPlcInfo info = conn.readPlcInfo();
            assertEquals(4096, info.getPAEBytesCount());
            assertEquals(256, info.getTimerCount());
            AglCycleTime cycle = conn.readCycleTime();
            assertTrue(cycle.getMinCycleTime() <= cycle.getCurrentCycleTime()
                    && cycle.getCurrentCycleTime() <= cycle.getMaxCycleTime());
            assertEquals(480, conn.readMaxPacketSize());
            assertEquals(3, conn.readProtLevel().getCpuProtLevel());
            assertEquals(AglOpState.OPSTATE_RUN, conn.readOpState());
            assertEquals(AglOpStateEx.OPSTATEEX_START_WARM, conn.readOpStateEx());
            // A running PLC after a warm start offers no start options, unlike the resume option
            // offered after a stop.
            assertTrue(conn.getPlcStartOptions().isEmpty());
            AglS7LedState[] leds = conn.readS7LEDs();
            // readS7LEDs returns one state per LED, indexed by the LED type's numeric value.
            assertEquals(AglS7LedState.On, leds[AglS7LedType.S7_LED_RUN.getValue()]);
            assertEquals(AglS7LedState.Off, leds[AglS7LedType.S7_LED_STOP.getValue()]);
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void szlListsAreBuiltFromThePlcData() {
        AglPlcConnection conn = new AglPlcConnection(4, 2);
        conn.connect();
        try {
            AglByteBuffer buf = new AglByteBuffer(256);
            // header: id, index, record length, record count; record: index, 20 characters MLFB
            assertEquals(8 + 28, conn.readSzl(0x0111, 1, buf));
            // The low 16 bits of the 32-bit value at offset 4 are expected to be 1, the record
            // count.
            assertEquals(1, buf.getSigned32BitInt(4) & 0xFFFF);
            // The 20 MLFB characters start at offset 10, after the 8-byte header and the record's
            // 2-byte index; trim strips the padding.
            assertEquals("SIM-CPU-0100-0AB0", new String(buf.toArray(), 10, 20).trim());
            // An unknown list id fails with AGL40_UNKNOWN_SZL_ID.
            AglIOException e = assertThrows(AglIOException.class, () -> conn.readSzl(0x0F99, 0, buf));
            assertEquals(AglErrorCodes.AGL40_UNKNOWN_SZL_ID, e.getErrorCode());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void lifeListShowsConnectedPlcsAsActive() {
        AglPlcConnection conn = new AglPlcConnection(4, 9);
        conn.connect();
        try {
            // The life list is queried by device number, not through the connection.
            AglLifeList list = AgLink.getLifelist(4);
            assertTrue(list.getActive().contains(9));
            assertFalse(list.getActive().contains(120));
        } finally {
            conn.disConnect();
        }
        // Once disconnected, PLC 9 drops out of the list.
        assertFalse(AgLink.getLifelist(4).getActive().contains(9));
    }

    @Test
    void lifeListShowsPlcsWithParametersAsActive() {
        AglS7_TcpIp tcp = new AglS7_TcpIp();
        tcp.addPlcAddress(77, new AglS7_TcpIp_1(AglPlcClass.PLC_1200_1500, "127.0.0.77"));
        // PLC 77 is active as soon as parameters for it are set on device 5, without any connect;
        // 78 has none.
        AgLink.setParas(5, tcp);
        AglLifeList list = AgLink.getLifelist(5);
        assertTrue(list.getActive().contains(77));
        assertFalse(list.getActive().contains(78));
    }
}
