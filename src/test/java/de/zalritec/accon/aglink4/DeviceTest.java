/*
 * Tests device-level parameter handling in AgLink. Parameter objects of several connection kinds
 * are installed on a device number with setParas, and getPlcType and hasFunc then answer for each
 * PLC number on that device. Parameters are written to a file and read into another device, and
 * setting a parameter path is checked not to move relative file names. Two connection tests cover
 * the two ways in: AglPlcConnection connecting on its own, and the manual order openDevice,
 * dialUp, initAdapter, connect, undone in reverse with closeDevice in finally. Parameters live per
 * device number inside AgLink, so a later setParas on the same device replaces the earlier one.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class DeviceTest {

    /**
     * True when the set that getPlcType returns for device dev and PLC number plc contains type;
     * the result is a set, so one PLC can report more than one type.
     */
    private static boolean has(int dev, int plc, AglPlcType type) {
        return AgLink.getPlcType(dev, plc).contains(type);
    }

    @Test
    void parasOfEachKindSetPlcTypesAndFunctions() {
        AglS7_TcpIp tcp = new AglS7_TcpIp();
        tcp.addPlcAddress(2, new AglS7_TcpIp_1(AglPlcClass.PLC_1200_1500, "127.0.0.2"));
        // After this, PLC 2 on device 1 reports PLC_TYPE_S7_1200, which comes from class
        // PLC_1200_1500, and it can read a DB list.
        AgLink.setParas(1, tcp);
        assertTrue(has(1, 2, AglPlcType.PLC_TYPE_S7_1200));
        assertTrue(AgLink.hasFunc(1, 2, AglPlcFunctions.HAS_FUNC_READ_DB_LIST));
        // PLC 3 has no address on device 1 yet, so its set holds nothing but PLC_TYPE_UNKNOWN and
        // it reports no DB-list function.
        assertEquals(EnumSet.of(AglPlcType.PLC_TYPE_UNKNOWN), AgLink.getPlcType(1, 3));
        assertFalse(AgLink.hasFunc(1, 3, AglPlcFunctions.HAS_FUNC_READ_DB_LIST));

        AglS7_TcpIp_Projected projected = new AglS7_TcpIp_Projected();
        projected.addProjectedConnection(3, new AglS7_TcpIp_1_Projected(AglPlcClass.PLC_300_400, "127.0.0.3", 1000, 1, 0, 2, 2, 0, 2));
        // The projected parameters replace the TCP/IP ones on device 1: PLC 3 becomes S7_300_400
        // and PLC 2, no longer listed, falls back to unknown.
        AgLink.setParas(1, projected);
        assertTrue(has(1, 3, AglPlcType.PLC_TYPE_S7_300_400));
        assertTrue(has(1, 2, AglPlcType.PLC_TYPE_UNKNOWN));

        // TIA parameters take the PLC number from the wPlcNr field (4) and not from an argument to
        // addPlcAddress; class PLCEx_1500_TIA is reported as S7_1200.
        Agl_S7_TCPIP_TIA tia = new Agl_S7_TCPIP_TIA();
        AglS7_TcpIPTia_1 tiaPlc = new AglS7_TcpIPTia_1();
        tiaPlc.Address = "127.0.0.4";
        tiaPlc.wPlcNr = 4;
        tiaPlc.bPLCClassEx = AglPlcClassEx.PLCEx_1500_TIA;
        tia.addPlcAddress(tiaPlc);
        AgLink.setParas(1, tia);
        assertTrue(has(1, 4, AglPlcType.PLC_TYPE_S7_1200));

        AglS7_NlPro nl = AglS7_NlPro.createWithNoAutoDetection("127.0.0.5", 0, 1000, 9600, 31,
                AglBusProfile.PROFIL_PPI, false, AglConnectionTyp.PG_CONNECTION);
        // With these PPI parameters PLC 5 reports S7_200, which can read its operating state but
        // has no DB-list function.
        AgLink.setParas(1, nl);
        assertTrue(has(1, 5, AglPlcType.PLC_TYPE_S7_200));
        assertFalse(AgLink.hasFunc(1, 5, AglPlcFunctions.HAS_FUNC_READ_DB_LIST));
        assertTrue(AgLink.hasFunc(1, 5, AglPlcFunctions.HAS_FUNC_READ_OPSTATE));
        assertTrue(has(1, 0, AglPlcType.PLC_TYPE_UNKNOWN)); // the own bus address
    }

    @Test
    void paraFileGivesAnotherDeviceTheSameParameters() throws Exception {
        // Device 2 gets a LOGO at PLC 7 and its parameters are copied to device 3 through a
        // temporary file, deleted in finally even when a check fails.
        AglS7_TcpIp tcp = new AglS7_TcpIp();
        tcp.addPlcAddress(7, new AglS7_TcpIp_1(AglPlcClass.PLC_LOGO, "logo.local"));
        AgLink.setParas(2, tcp);
        Path file = Files.createTempFile("paras", ".txt");
        try {
            AgLink.writeParasToFile(2, file.toString());
            AgLink.readParasFromFile(3, file.toString());
            assertEquals(AgLink.getPlcType(2, 7), AgLink.getPlcType(3, 7));
            assertTrue(has(3, 7, AglPlcType.PLC_TYPE_LOGO));
            // A file without parameter content makes readParasFromFile throw AglIOException with
            // AGL40_PARAMETER_ERROR.
            Files.write(file, "no parameters\n".getBytes("UTF-8"));
            AglIOException ex = assertThrows(AglIOException.class, () -> AgLink.readParasFromFile(3, file.toString()));
            assertEquals(AglErrorCodes.AGL40_PARAMETER_ERROR, ex.getErrorCode());
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void paraPathAndConfig() throws Exception {
        // The parameter path is process-wide, so the old value is saved here and put back in
        // finally to keep other tests unaffected.
        String old = AgLink.getParaPath();
        Path dir = Files.createTempDirectory("parapath");
        Path relative = Path.of("paras-relative.txt");
        try {
            AgLink.setParaPath(dir.toString());
            assertEquals(dir.toString(), AgLink.getParaPath());
            AgLink.writeParasToFile(2, relative.toString()); // in the working folder, not the parameter path
            AgLink.readParasFromFile(4, relative.toString());
            // Compares device 4 with device 2 instead of naming a fixed type.
            assertEquals(AgLink.getPlcType(2, 7), AgLink.getPlcType(4, 7));
        } finally {
            AgLink.setParaPath(old);
            Files.deleteIfExists(relative);
            // The folder can be deleted with Files.delete, which needs it empty, only because the
            // relative file went to the working folder.
            Files.delete(dir);
        }
        // Both config calls are only run; the test passes if neither throws.
        AgLink.config();
        AgLink.config(3);
    }

    @Test
    void automaticConnectAndItsErrors() {
        // With this two-argument constructor, connect works without a prior openDevice.
        AglPlcConnection conn = new AglPlcConnection(0, 5);
        conn.connect();
        try {
            assertTrue(conn.isConnected());
            // A second connect on an already connected object throws AglInvalidOperationException.
            assertThrows(AglInvalidOperationException.class, conn::connect);
        } finally {
            conn.disConnect();
        }
        // After disConnect, a read throws AglNotConnectedException instead of reaching the device.
        assertThrows(AglNotConnectedException.class, () -> conn.readFlagBytes(0, new AglByteBuffer(1)));
    }

    @Test
    void manualConnectAfterOpenDialUpAndInitAdapter() {
        AglPlcConnection conn = new AglPlcConnection(1, 6, 0, 2, 1, false);
        // With the six-argument constructor connect fails with AGL40_DEVICE_NOT_OPEN until
        // openDevice has run for device 1.
        AglIOException ex = assertThrows(AglIOException.class, conn::connect);
        assertEquals(AglErrorCodes.AGL40_DEVICE_NOT_OPEN, ex.getErrorCode());
        AgLink.openDevice(1);
        try {
            AgLink.dialUp(1);
            AgLink.initAdapter(1);
            conn.connect();
            // Writes 42 to flag byte 10; reading one byte from the same address gives it back.
            conn.writeFlagBytes(10, new AglByteBuffer(new byte[] { 42 }));
            AglByteBuffer in = new AglByteBuffer(1);
            conn.readFlagBytes(10, in);
            assertEquals(42, in.getByte(0));
            // A disconnected object can connect again.
            conn.disConnect();
            conn.connect();
            // AgLink.disconnect closes the connection by its number and device, under the object.
            AgLink.disconnect(conn.getConnNr(), 1);
            ex = assertThrows(AglIOException.class, conn::disConnect); // the handle is gone already
            assertEquals(AglErrorCodes.AGL40_NOT_CONNECTED, ex.getErrorCode());
            // exitAdapter and hangUp undo initAdapter and dialUp in reverse order; closeDevice
            // stays in finally so the device is closed even when a check fails.
            AgLink.exitAdapter(1);
            AgLink.hangUp(1);
        } finally {
            AgLink.closeDevice(1);
        }
    }
}
