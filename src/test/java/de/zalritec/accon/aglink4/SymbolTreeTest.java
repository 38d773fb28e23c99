/*
 * Tests walking and querying the symbol tree that the fixture loads from PLC 2 of device 6:
 * children by index, by name and by path, then the attributes of single nodes, then project data
 * that only the root answers. The fixture loads a fresh root before each test and frees it after,
 * so handles taken here go through keep, which makes the fixture free them before the root.
 * Failing lookups are checked by the error code of the AglIOException and, for paths, by the text
 * after "extra: " in its message.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SymbolTreeTest extends SymbolTreeFixture {

    SymbolTreeTest() {
        // Selects PLC number 2; the fixture pairs it with device 6 when it opens the connection.
        super(2);
    }

    /**
     * Resolves a path from the root and registers the handle with keep; if the lookup throws, keep
     * is never reached and nothing is registered.
     */
    private long node(String path) {
        return keep(AgLink.symbolic_GetNodeByPath(m_root, path));
    }

    /**
     * Fails unless r throws an AglIOException with the expected code, then returns the message
     * with everything up to the last "extra: " removed, because the greedy ".*" takes as much as
     * it can; a message without that marker comes back whole.
     */
    private static String extra(Runnable r, AglErrorCodes expected) {
        AglIOException e = assertThrows(AglIOException.class, r::run);
        assertEquals(expected, e.getErrorCode());
        return e.getMessage().replaceAll(".*extra: ", "");
    }

    @Test
    void walksTheTreeByIndexNameAndPath() {
        assertEquals("PLC_1", AgLink.symbolic_GetName(m_root));
        // GetChild is not wrapped in node, so its handle is passed to keep separately.
        long db = AgLink.symbolic_GetChild(m_root, 0);
        keep(db);
        assertEquals("DataDB", AgLink.symbolic_GetName(db));
        long st = AgLink.symbolic_GetChildByName(db, "st");
        keep(st);
        assertEquals(2, AgLink.symbolic_GetChildCount(st));
        // Quoted and unquoted segments resolve alike: GetPath returns the plain dotted form and
        // GetEscapedPath quotes every segment, each into a buffer of 64.
        long y = node("\"DataDB\".\"st\".y");
        assertEquals("DataDB.st.y", AgLink.symbolic_GetPath(y, 64).StringBuffer);
        assertEquals("\"DataDB\".\"st\".\"y\"", AgLink.symbolic_GetEscapedPath(y, 64).StringBuffer);
        // An array element is a node whose name is just its index segment, "[2,3]", with segment
        // type INDEX.
        long e = node("DataDB.arr2[2,3]");
        assertEquals("[2,3]", AgLink.symbolic_GetName(e));
        assertEquals(AglSegmentType.INDEX, AgLink.symbolic_GetSegmentType(e));
        // An empty path returns the root handle itself, which is not kept, since the fixture
        // already frees m_root.
        assertEquals(m_root, AgLink.symbolic_GetNodeByPath(m_root, ""));
        // EscapeString wraps the text in double quotes and puts a backslash before an inner quote:
        // a"b becomes "a\"b".
        assertEquals("\"a\\\"b\"", AgLink.symbolic_EscapeString("a\"b"));

        // An unknown field, an out-of-range index and an empty segment each give their own code,
        // with the extra text asserted as well.
        assertEquals("7", extra(() -> AgLink.symbolic_GetNodeByPath(m_root, "DataDB.nope"),
                AglErrorCodes.AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD));
        assertEquals("13", extra(() -> AgLink.symbolic_GetNodeByPath(m_root, "DataDB.arrInt[10]"),
                AglErrorCodes.AGL40_SYMBOLIC_ARRAY_INDEX_INVALID));
        assertEquals("7", extra(() -> AgLink.symbolic_GetNodeByPath(m_root, "DataDB..x"),
                AglErrorCodes.AGL40_SYMBOLIC_PATH_INVALID));
        // An unknown child name also throws; only the exception type is checked here.
        assertThrows(AglIOException.class, () -> AgLink.symbolic_GetChildByName(db, "none"));
    }

    @Test
    void reportsNodeAttributes() {
        // Every handle is taken through node, so all of them are freed after the test.
        long db = node("DataDB"), classic = node("ClassicDB"), i = node("DataDB.iInt"), y = node("DataDB.st.y");
        long arr = node("DataDB.arr2"), s = node("DataDB.sString"), ro = node("ClassicDB.version");
        assertEquals(10, AgLink.symbolic_DatablockGetNumber(db));
        assertEquals(AglDatablockTypes.GLOBAL, AgLink.symbolic_DatablockGetType(db));
        assertTrue(AgLink.symbolic_DatablockIsSymbolic(db));
        assertFalse(AgLink.symbolic_DatablockIsSymbolic(classic));
        assertEquals(20, AgLink.symbolic_DatablockGetNumber(classic));
        // A member node is not a datablock, so asking it for a datablock number fails with
        // INVALID_DATABLOCK.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_DATABLOCK,
                assertThrows(AglIOException.class, () -> AgLink.symbolic_DatablockGetNumber(i)).getErrorCode());

        assertEquals(AglSystemType.S7_Int, AgLink.symbolic_GetSystemType(i));
        assertEquals(AglHierarchyType.ELEMENTARY, AgLink.symbolic_GetHierarchyType(i));
        assertEquals(AglValueType.INT16, AgLink.symbolic_GetValueType(i));
        assertEquals(AglTypeState.VALID, AgLink.symbolic_GetTypeState(i));
        assertEquals(AglSegmentType.FIELD, AgLink.symbolic_GetSegmentType(i));
        assertEquals(AglPermissionType.READ_WRITE, AgLink.symbolic_GetPermissionType(i));
        assertEquals(AglPermissionType.READ, AgLink.symbolic_GetPermissionType(ro));
        // The && chain stops at the first false, so a failure here does not show which attribute
        // was false.
        assertTrue(AgLink.symbolic_GetAttributeRemanent(i) && AgLink.symbolic_GetAttributeHMIAccessible(i)
                && AgLink.symbolic_GetAttributeHMIVisible(i));
        assertFalse(AgLink.symbolic_GetAttributeRemanent(y));
        // Both members report a byte offset of 2.
        assertEquals(2, AgLink.symbolic_GetLocalOffset(i).LocalByteOffset);
        assertEquals(2, AgLink.symbolic_GetLocalOffset(y).LocalByteOffset);

        assertEquals(AglHierarchyType.ARRAY, AgLink.symbolic_GetHierarchyType(arr));
        assertEquals(2, AgLink.symbolic_GetArrayDimensionCount(arr));
        assertEquals(4, AgLink.symbolic_GetArrayDimension(arr, 1).Upper);
        assertEquals(12, AgLink.symbolic_GetChildCount(arr));
        // The limit of 20 matches the 20 that SymbolValueTest uses for the String8 member.
        assertEquals(20, AgLink.symbolic_GetMaxStringSize(s));

        assertEquals(2, AgLink.symbolic_GetCommentCultureCount(y));
        assertEquals(1031, AgLink.symbolic_GetCommentCulture(y, 0));
        assertEquals("Wert y", AgLink.symbolic_GetComment(y, 1031, 64));
        // 1031 is one of the two comment cultures of y and 1036 is not, so its comment lookup
        // fails with INVALID_LCID.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_LCID,
                assertThrows(AglIOException.class, () -> AgLink.symbolic_GetComment(y, 1036, 64)).getErrorCode());
    }

    @Test
    void reportsProjectData() {
        assertEquals(1033, AgLink.symbolic_GetProjectEditingCulture(m_root));
        assertEquals(1031, AgLink.symbolic_GetProjectReferenceCulture(m_root));
        assertEquals(2, AgLink.symbolic_GetProjectCultureCount(m_root));
        assertEquals(1033, AgLink.symbolic_GetProjectCulture(m_root, 1));
        assertEquals("SIM-CPU 1500 stand-in", AgLink.symbolic_GetS7PlcTypeName(m_root));
        assertEquals("V3.1", AgLink.symbolic_GetS7PlcFirmware(m_root));
        assertEquals("SIM0 000-0AA00-0AB0", AgLink.symbolic_GetS7PlcMLFB(m_root));
        assertEquals(AglS7PlcFamily.S7_1500, AgLink.symbolic_GetS7PlcFamily(m_root));
        long db = node("DataDB");
        // A datablock handle is refused by a root-only query with ROOT_HANDLE_EXPECTED.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED,
                assertThrows(AglIOException.class, () -> AgLink.symbolic_GetS7PlcFamily(db)).getErrorCode());
    }
}
