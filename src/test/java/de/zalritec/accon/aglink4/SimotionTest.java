/*
 * Loads a symbol tree from an STI file in a temp directory, then checks navigation, type queries
 * and symbolic reads and writes over a connection to PLC 3 on device 8. AgLink hands out handles
 * as longs. Node handles lead to access handles, and AglSymbolicRW items pair an access handle
 * with a value buffer for mixed read and write calls. Each test frees the handles it took in
 * finally, and a freed handle is refused afterwards.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimotionTest {

    @TempDir
    Path dir;

    private long load() throws Exception {
        // Writes a one-byte unit.sti so the file exists, then loads it with the second argument
        // false.
        return AgLink.simotion_LoadSTISymbols(Files.write(dir.resolve("unit.sti"), new byte[] { 1 }).toString(), false);
    }

    @Test
    void symbolTreeIsNavigated() throws Exception {
        long root = load();
        // Paths are resolved relative to the handle passed in, so Unit1.speed is looked up under
        // the root and setpoints[2] under Unit1, which is child 0.
        long unit = AgLink.simotion_GetChild(root, 0);
        long speed = AgLink.simotion_GetNodeByPath(root, "Unit1.speed");
        long element = AgLink.simotion_GetNodeByPath(unit, "setpoints[2]");
        try {
            assertEquals("Device", AgLink.simotion_GetName(root));
            assertEquals(2, AgLink.simotion_GetChildCount(root));
            assertEquals("Unit1", AgLink.simotion_GetName(unit));
            assertEquals(AglHierarchyType.CONTAINER, AgLink.simotion_GetHierarchyType(unit));
            assertEquals("speed", AgLink.simotion_GetName(speed));
            assertEquals(AglHierarchyType.ELEMENTARY, AgLink.simotion_GetHierarchyType(speed));
            assertEquals(AglValueType.FLOAT64, AgLink.simotion_GetValueType(speed));
            assertEquals(AglSystemType.S7_LReal, AgLink.simotion_GetSystemType(speed));
            assertEquals(AglPermissionType.READ_WRITE, AgLink.simotion_GetPermissionType(speed));
            // An array element node is named by its index alone.
            assertEquals("[2]", AgLink.simotion_GetName(element));
            assertEquals(AglValueType.FLOAT32, AgLink.simotion_GetValueType(element));
            // An unknown field in a path fails with AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD.
            AglIOException e = assertThrows(AglIOException.class, () -> AgLink.simotion_GetNodeByPath(root, "Unit1.nothing"));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD, e.getErrorCode());
        } finally {
            // Handles are freed in reverse order of creation, children before root.
            for (long h : new long[] { element, speed, unit, root }) {
                AgLink.simotion_FreeHandle(h);
            }
        }
        // root has been freed, so any further use of it throws.
        assertThrows(AglIOException.class, () -> AgLink.simotion_GetName(root));
    }

    @Test
    void missingStiFileGivesError() {
        AglIOException e = assertThrows(AglIOException.class,
                () -> AgLink.simotion_LoadSTISymbols(dir.resolve("none.sti").toString(), true));
        assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, e.getErrorCode());
    }

    @Test
    void writtenVariablesAreReadBackAndReadOnlyIsRefused() throws Exception {
        long root = load();
        long counterNode = AgLink.simotion_GetNodeByPath(root, "Unit1.counter");
        // An access handle can come from a node handle, as here, or straight from a path, as on
        // the next lines.
        long counter = AgLink.simotion_CreateAccess(counterNode);
        long setpoint = AgLink.simotion_CreateAccessByPath(root, "Unit1.setpoints[1]");
        long version = AgLink.simotion_CreateAccessByPath(root, "Version");
        AglSimotionConnection conn = new AglSimotionConnection(8, 3);
        try {
            conn.connect();
            // Each item has a 4-byte buffer, holding an Int32 for the counter and a Float32 for
            // the setpoint.
            AglSymbolicRW c = new AglSymbolicRW(counter, 4);
            AglSymbolicRW s = new AglSymbolicRW(setpoint, 4);
            c.getBuffer().putInt(0, -123456);
            s.getBuffer().putFloat(0, 2.5f);
            assertTrue(conn.simotionWriteMixEx(Arrays.asList(c, s)));
            // Fresh items are used for the read, so the asserts see what came back from the PLC
            // and not the buffers that were written.
            AglSymbolicRW c2 = new AglSymbolicRW(counter, 4);
            AglSymbolicRW s2 = new AglSymbolicRW(setpoint, 4);
            assertTrue(conn.simotionReadMixEx(Arrays.asList(c2, s2), 100));
            assertEquals(-123456, c2.getBuffer().getInt(0));
            assertEquals(2.5f, s2.getBuffer().getFloat(0));

            AglSymbolicRW v = new AglSymbolicRW(version, 4);
            assertTrue(conn.simotionReadMixEx(Arrays.asList(v)));
            AglSymbolicRW w = new AglSymbolicRW(version, 4);
            // Tries to write the value just read plus one into the read-only Version.
            w.getBuffer().putInt(0, v.getBuffer().getInt(0) + 1);
            // The batch returns false because Version is refused, while getResult keeps each
            // item's own code: 0 for the counter and the read-only code for Version.
            assertFalse(conn.simotionWriteMixEx(Arrays.asList(c, w), 100));
            assertEquals(0, c.getResult());
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_READ_ONLY_ITEM.getValue(), w.getResult());
        } finally {
            conn.disConnect();
            for (long h : new long[] { version, setpoint, counter, counterNode, root }) {
                AgLink.simotion_FreeHandle(h);
            }
        }
    }
}
