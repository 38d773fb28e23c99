/*
 * Checks what access handles built on the fixture's symbol tree report: buffer and element sizes,
 * element counts, types, array index conversion, sub-accesses to single elements and ranges,
 * struct expansion and string sizes. It also checks path errors and the absolute PLC address
 * behind a symbol. m_root and keep come from SymbolTreeFixture, set up here with 3. Every handle
 * created in the tests passes through keep, and expected failures are compared by code through
 * code().
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SymbolAccessTest extends SymbolTreeFixture {

    SymbolAccessTest() {
        super(3);
    }

    /**
     * Fails the test unless the call throws AglIOException, and returns that exception's error
     * code.
     */
    private static AglErrorCodes code(Runnable r) {
        return assertThrows(AglIOException.class, r::run).getErrorCode();
    }

    @Test
    void arrayAccessesReportTheirShape() {
        long a = keep(AgLink.symbolic_CreateAccessByPath(m_root, "DataDB.arr2"));
        // arr2 holds 12 DInt elements of 4 bytes each, so its buffer is 12 × 4 = 48 bytes.
        assertEquals(48, AgLink.symbolic_GetAccessBufferSize(a));
        assertEquals(4, AgLink.symbolic_GetAccessBufferElementSize(a));
        assertEquals(12, AgLink.symbolic_GetAccessBufferElementCount(a));
        assertEquals(12, AgLink.symbolic_GetArrayElementCount(a));
        assertEquals(AglSystemType.S7_DInt, AgLink.symbolic_GetAccessElementSystemType(a));
        assertEquals(AglValueType.INT32, AgLink.symbolic_GetAccessElementValueType(a));
        assertEquals(AglSystemType.S7_DInt.getValue(), AgLink.symbolic_GetType(a));
        assertEquals(AglSystemType.S7_Datablock, AgLink.symbolic_GetSystemScope(a));
        assertEquals(AglSystemTypeState.VALID, AgLink.symbolic_GetSystemTypeState(a));
        // Index {2, 3} and linear index 6 convert into each other in both directions.
        assertEquals(6, AgLink.symbolic_GetArrayIndexAsLinearIndex(a, new int[] { 2, 3 }));
        assertArrayEquals(new int[] { 2, 3 }, AgLink.symbolic_GetArrayLinearIndexAsIndex(a, 6));

        // A single-element access keeps both indices, knows its linear index and needs one
        // element's 4 bytes.
        long e = keep(AgLink.symbolic_CreateArrayAccessByIndex(a, new int[] { 2, 3 }));
        assertEquals(2, AgLink.symbolic_GetIndexSize(e));
        assertEquals(3, AgLink.symbolic_GetIndex(e, 1));
        assertEquals(6, AgLink.symbolic_GetLinearIndex(e));
        assertEquals(4, AgLink.symbolic_GetAccessBufferSize(e));
        // A range of 4 elements from linear index 4 needs 4 × 4 = 16 bytes.
        long r = keep(AgLink.symbolic_CreateArrayRangeAccessByLinearIndex(a, 4, 4));
        assertEquals(16, AgLink.symbolic_GetAccessBufferSize(r));
        assertEquals(4, AgLink.symbolic_GetAccessBufferElementCount(r));

        long ints = keep(AgLink.symbolic_CreateAccess(keep(AgLink.symbolic_GetNodeByPath(m_root, "DataDB.arrInt"))));
        // Three Int elements from index 2 take 3 × 2 = 6 bytes.
        assertEquals(6, AgLink.symbolic_GetAccessBufferSize(
                keep(AgLink.symbolic_CreateArrayRangeAccessByIndex(ints, new int[] { 2 }, 3))));
        // arrInt has ten elements, so linear index 9 is the last valid one and 10 is refused.
        assertEquals(9, AgLink.symbolic_GetLinearIndex(keep(AgLink.symbolic_CreateArrayAccessByLinearIndex(ints, 9))));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ARRAY_INDEX_INVALID,
                code(() -> AgLink.symbolic_CreateArrayAccessByLinearIndex(ints, 10)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ARRAY_RANGE_INVALID,
                code(() -> AgLink.symbolic_CreateArrayRangeAccessByLinearIndex(ints, 8, 3)));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_ARRAY_INDEX_INVALID,
                code(() -> AgLink.symbolic_CreateArrayAccessByIndex(ints, new int[] { 1, 1 })));
    }

    @Test
    void structAndStringAccessesAndBadPaths() {
        long st = keep(AgLink.symbolic_CreateAccessByPath(m_root, "DataDB.st"));
        // The struct is one element of 6 bytes.
        assertEquals(6, AgLink.symbolic_GetAccessBufferSize(st));
        assertEquals(1, AgLink.symbolic_GetAccessBufferElementCount(st));
        // Expanding one level splits st into its two members, and collapsing restores a single
        // element.
        AgLink.symbolic_Expand(st, 1);
        assertEquals(2, AgLink.symbolic_GetAccessBufferElementCount(st));
        AgLink.symbolic_Collapse(st);
        assertEquals(1, AgLink.symbolic_GetAccessBufferElementCount(st));
        // A path segment in double quotes resolves like the bare name.
        long s = keep(AgLink.symbolic_CreateAccessByPath(m_root, "\"DataDB\".sString"));
        assertEquals(20, AgLink.symbolic_GetAccessStringSize(s));
        assertEquals(AglValueType.STRING8, AgLink.symbolic_GetAccessElementValueType(s));

        AglIOException e = assertThrows(AglIOException.class,
                () -> AgLink.symbolic_CreateAccessByPath(m_root, "DataDB.st.z"));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD, e.getErrorCode());
        // The exception message carries an extra value, which ends it.
        assertTrue(e.getMessage().endsWith("extra: 10"), e.getMessage());
        // The root node has no data, so it cannot be turned into an access.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NOT_APPLICABLE, code(() -> AgLink.symbolic_CreateAccess(m_root)));
    }

    @Test
    void absoluteAddressesOfSymbols() {
        AglSymbolicGetDataRwResult i = AgLink.symbolic_Get_DATA_RW40(
                keep(AgLink.symbolic_CreateAccessByPath(m_root, "DataDB.iInt")));
        // iInt lies in data block 10 at byte offset 2, as one WORD of 2 bytes.
        assertEquals(AglConstants.AREA_DATA, i.OpArea);
        assertEquals(10, i.DBNr);
        assertEquals(2, i.Offset);
        assertEquals(AglConstants.TYP_WORD, i.OpType);
        assertEquals(1, i.OpAnz);
        assertEquals(2, i.BufferSize);
        AglSymbolicGetDataRwResult arr = AgLink.symbolic_Get_DATA_RW40_ByPath(m_root, "DataDB.arrInt");
        // arrInt starts at offset 126 and spans its 10 elements.
        assertEquals(126, arr.Offset);
        assertEquals(10, arr.OpAnz);
        AglSymbolicGetDataRwResult flag = AgLink.symbolic_Get_DATA_RW40_ByPath(m_root, "Tags.MotorFlags");
        assertEquals(AglConstants.AREA_FLAG, flag.OpArea);
        assertEquals(10, flag.Offset);
        AglSymbolicGetDataRwResult bit = AgLink.symbolic_Get_DATA_RW40_ByPath(m_root, "ClassicDB.count");
        assertEquals(20, bit.DBNr);
        // A Bool maps to a bit access.
        assertEquals(AglConstants.TYP_BIT, AgLink.symbolic_Get_DATA_RW40_ByPath(m_root, "DataDB.bBool").OpType);
        assertThrows(AglIOException.class, () -> AgLink.symbolic_Get_DATA_RW40_ByPath(m_root, "DataDB.nope"));
    }
}
