/*
 * Checks symbolic access against byte-wise data-block access on PLCs 1 to 3 of device 7, using
 * symbol trees loaded from the PLC itself. A value written symbolically is read back by address,
 * and one written by address is read symbolically. Read-only items and closed connections are
 * checked for both the boolean and the error-code overloads, and a single-value-access symbol file
 * is saved, reloaded and used to build accesses that read the same bytes as the tree's. Each test
 * disconnects and then frees its handles in finally.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolMixTest {

    @Test
    void symbolicWritesAreSeenAbsolutelyAndTheOtherWayRound() {
        AglPlcConnection conn = new AglPlcConnection(7, 1);
        conn.connect();
        long root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        long elem = AgLink.symbolic_CreateAccessByPath(root, "DataDB.arr2[2,3]");
        long y = AgLink.symbolic_CreateAccessByPath(root, "DataDB.st.y");
        try {
            // The buffer is sized by the access itself, 4 bytes for one DInt element.
            AglSymbolicRW e = new AglSymbolicRW(elem, AgLink.symbolic_GetAccessBufferSize(elem));
            // Puts the value into the item's buffer at offset 0 with size 4.
            AgLink.symbolic_SetAccessBufferInt32(elem, e.getBuffer(), 0, 4, 0x01020304);
            assertTrue(conn.symbolic_WriteMixEx(List.of(e), 0));
            // Gets the DB number and offset behind the element, so the same four bytes can be read
            // by address.
            AglSymbolicGetDataRwResult at = AgLink.symbolic_Get_DATA_RW40(elem);
            AglByteBuffer bytes = new AglByteBuffer(4);
            conn.readDataBytes(at.DBNr, at.Offset, bytes);
            // The most significant byte comes first, so 0x01020304 is stored as 1, 2, 3, 4.
            assertArrayEquals(new byte[] { 1, 2, 3, 4 }, bytes.toArray());

            // st.y reads these four bytes, and 40 20 00 00 is 2.5 as a big-endian IEEE 754 float.
            conn.writeDataBytes(10, 196, new AglByteBuffer(new byte[] { 0x40, 0x20, 0, 0 }));
            AglSymbolicRW r = new AglSymbolicRW(y, 4);
            AglSError err = new AglSError();
            // This overload reports success as an error code and not as a boolean; reading e again
            // refills its buffer from the PLC.
            assertEquals(AglErrorCodes.AGL40_SUCCESS, conn.symbolic_ReadMixEx(List.of(r, e), err, 2));
            assertEquals(2.5f, AgLink.symbolic_GetAccessBufferFloat32(y, r.getBuffer(), 0, 4));
            assertEquals(0x01020304, AgLink.symbolic_GetAccessBufferInt32(elem, e.getBuffer(), 0, 4));
        } finally {
            conn.disConnect();
            AgLink.symbolic_FreeHandle(y);
            AgLink.symbolic_FreeHandle(elem);
            AgLink.symbolic_FreeHandle(root);
        }
    }

    @Test
    void readOnlyItemsAndClosedConnectionsGiveErrors() {
        AglPlcConnection conn = new AglPlcConnection(7, 2);
        conn.connect();
        long root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        long ro = AgLink.symbolic_CreateAccessByPath(root, "ClassicDB.version");
        long count = AgLink.symbolic_CreateAccessByPath(root, "ClassicDB.count");
        AglSymbolicRW a = new AglSymbolicRW(ro, 4), b = new AglSymbolicRW(count, 2);
        try {
            assertEquals(AglTiaProtectionLevel.PROTECTION_LEVEL_FULL_ACCESS, conn.symbolic_GetCurrentProtectionLevel());
            // The mixed write returns false because ClassicDB.version is read-only, while count is
            // accepted with result 0.
            assertFalse(conn.symbolic_WriteMixEx(List.of(a, b), 0));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_READ_ONLY_ITEM.getValue(), a.getResult());
            assertEquals(0, b.getResult());
            // Reading the same items succeeds, the read-only one included.
            assertTrue(conn.symbolic_ReadMixEx(List.of(a, b), 0));
        } finally {
            conn.disConnect();
        }
        try {
            AglSError err = new AglSError();
            // After disconnect, the error-code overload returns AGL40_NOT_CONNECTED, while the
            // boolean read and the protection-level query throw.
            assertEquals(AglErrorCodes.AGL40_NOT_CONNECTED, conn.symbolic_WriteMixEx(List.of(b), err, 1));
            assertEquals(AglErrorCodes.AGL40_NOT_CONNECTED,
                    assertThrows(AglIOException.class, () -> conn.symbolic_ReadMixEx(List.of(b), 0)).getErrorCode());
            assertThrows(AglIOException.class, conn::symbolic_GetCurrentProtectionLevel);
        } finally {
            AgLink.symbolic_FreeHandle(count);
            AgLink.symbolic_FreeHandle(ro);
            AgLink.symbolic_FreeHandle(root);
        }
    }

    @Test
    void singleValueAccessSymbolsReadTheSameValues(@TempDir Path dir) {
        AglPlcConnection conn = new AglPlcConnection(7, 3);
        conn.connect();
        long root = conn.symbolic_LoadAGLinkSymbolsFromPLC();
        String file = dir.resolve("sva.txt").toString();
        // Saves the tree as single-value-access symbols for a PLC name and address, then loads
        // that file back as its own handle.
        AgLink.symbolic_SaveSingleValueAccessSymbolsToFile(root, file, "PLC_1", "127.0.0.1");
        long sva = AgLink.symbolic_LoadSingleValueAccessSymbolsFromFile(file);
        long fromTree = AgLink.symbolic_CreateAccessByPath(root, "DataDB.arrInt[3]");
        long fromSva = AgLink.symbolic_CreateAccessFromSingleValueAccessSymbols(sva, "DataDB.arrInt[3]");
        try {
            // The file lists 22 symbols, and the one at index 18 is DataDB.st.y.
            assertEquals(22, AgLink.symbolic_GetSingleValueAccessSymbolCount(sva));
            assertEquals("DataDB.st.y", AgLink.symbolic_GetSingleValueAccessSymbolPath(sva, 18, 64));
            // 132 = 126 + 3 × 2, since arrInt starts at offset 126 of DB 10 with 2-byte elements,
            // so this writes element 3.
            conn.writeDataBytes(10, 132, new AglByteBuffer(new byte[] { 0x12, 0x34 }));
            AglSymbolicRW a = new AglSymbolicRW(fromTree, 2), b = new AglSymbolicRW(fromSva, 2);
            assertTrue(conn.symbolic_ReadMixEx(List.of(a, b), 0));
            assertEquals(0x1234, AgLink.symbolic_GetAccessBufferInt16(fromSva, b.getBuffer(), 0, 2));
            // Both access routes read the same two bytes.
            assertEquals(a.getBuffer(), b.getBuffer());
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_WRONG_SYMBOL_ID_PATH, assertThrows(AglIOException.class,
                    () -> AgLink.symbolic_CreateAccessFromSingleValueAccessSymbols(sva, "DataDB.none")).getErrorCode());
        } finally {
            conn.disConnect();
            for (long h : new long[] { fromSva, fromTree, sva, root }) {
                AgLink.symbolic_FreeHandle(h);
            }
        }
        // A missing single-value-access file fails with AGL40_FILE_NOT_FOUND.
        assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, assertThrows(AglIOException.class,
                () -> AgLink.symbolic_LoadSingleValueAccessSymbolsFromFile(file + ".none")).getErrorCode());
    }
}
