/*
 * Tests symbolic NC addressing. Item strings and GUD definition files are turned into AglNckDataRW
 * items, and those items are written and read back on a connection. A symbolic tree loaded for an
 * NC software version is walked node by node, and a GUD tree loaded through a connection gives a
 * writable array address. Root handles are freed with nck_symbolic_FreeRootHandle in finally; node
 * handles taken from a root stop working once it is freed.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NckSymbolicTest {

    @Test
    void itemTextAndGudFileGiveAddressesThatReadAndWrite(@TempDir Path dir) throws IOException {
        // In [u1,4,#2] the unit is 1, the start row 4 and the count 2: two Float64 values, 16
        // bytes, in block SE of area NCK.
        AglNckDataRW two = AgLink.getNCKDataRWByNCDDEItem("/Nck/Settings/userValues[u1,4,#2]");
        assertEquals(AglNckArea.NCK, two.getArea());
        assertEquals(AglNckBlock.SE, two.getBlock());
        assertEquals(4, two.getRow());
        assertEquals(2, two.getRowCount());
        assertEquals(16, two.getBufferSizeInBytes());
        assertEquals(AglNckDDEVarFormat.LE_Float64, two.getNckDDEVarFormat());
        // An unknown item name throws with AGL40_SYMBOLIC_NCK_BTSS_ITEM_UNKNOWN.
        AglIOException unknown = assertThrows(AglIOException.class, () -> AgLink.getNCKDataRWByNCDDEItem("/Nck/Settings/nothing"));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NCK_BTSS_ITEM_UNKNOWN, unknown.getErrorCode());

        Path def = dir.resolve("gud7.def");
        // Read for area NCK, the channel definition POS is skipped, which leaves COUNT2 and TITLE;
        // the text after the semicolon does not change the name.
        Files.write(def, Arrays.asList("DEF NCK INT COUNT2", "DEF CHAN REAL POS[3]", "DEF NCK STRING[15] TITLE ; comment"));
        AglReadGUDVarFileResult gud = AgLink.readGUDVarFileEx(def.toString(), 7, AglNckArea.NCK);
        assertEquals(Arrays.asList("COUNT2", "TITLE"), gud.Names);
        AglNckDataRW title = gud.NckDataRWs.get(1);
        // GUD file number 7 gives block GUD7; TITLE is column 2 as the second NCK variable, and
        // STRING[15] gets a 16-byte buffer.
        assertEquals(AglNckBlock.GUD7, title.getBlock());
        assertEquals(2, title.getColumn());
        assertEquals(16, title.getBufferSizeInBytes());
        // A missing definition file gives AGL40_FILE_NOT_FOUND.
        AglIOException missing = assertThrows(AglIOException.class, () -> AgLink.readGUDVarFileEx(dir.resolve("none").toString(), 7, AglNckArea.NCK));
        assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, missing.getErrorCode());

        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            // 7.5 goes into the second of the two values, row 5, so reading userValues[5] alone
            // returns it.
            two.getBuffer().putFloat64(2, 7.5);
            assertTrue(conn.nckWriteMixEx(two));
            AglNckDataRW fifth = AgLink.getNCKDataRWByNCDDEItem("/Nck/Settings/userValues[5]");
            assertTrue(conn.nckReadMixEx(fifth));
            assertEquals(7.5, fifth.getBuffer().getFloat64(1));

            // The definition file is copied to the NC before TITLE is written; the read-back uses
            // a fresh item made from the same file.
            conn.copyFileToNC(def.toString(), "/_N_DEF_DIR/_N_GUD7_DEF");
            title.getBuffer().putString(1, "Bracket");
            assertTrue(conn.nckWriteMixEx(title));
            AglNckDataRW back = AgLink.readGUDVarFileEx(def.toString(), 7, AglNckArea.NCK).NckDataRWs.get(1);
            assertTrue(conn.nckReadMixEx(back));
            assertEquals("Bracket", back.getBuffer().getString(1));
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void systemTreeIsWalkedAndDescribed() {
        AglNckNodeHandle root = AgLink.nck_symbolic_Load(AglNckNcSoftware.eNCK_NcSoftware_SL_4_95);
        AglNckNodeHandle r;
        try {
            List<String> areas = new ArrayList<>();
            // The loop ends when nck_symbolic_GetNextSibling returns null; the root's children are
            // all areas, in the order Nck, Channel, Tool.
            for (AglNckNodeHandle n = AgLink.nck_symbolic_GetFirstChild(root); n != null; n = AgLink.nck_symbolic_GetNextSibling(n)) {
                assertEquals(AglNckNodeType.AREA, AgLink.nck_symbolic_GetNodeType(n));
                areas.add(AgLink.nck_symbolic_GetNodeName(n));
            }
            assertEquals(Arrays.asList("Nck", "Channel", "Tool"), areas);

            // Finds a node by its item path; Parameter has two children, the first of which is R.
            AglNckNodeHandle params = AgLink.nck_symbolic_GetNodeByBTSSItem(root, "/Channel/Parameter");
            assertTrue(AgLink.nck_symbolic_HasChilds(params));
            assertEquals(2, AgLink.nck_symbolic_GetChildCount(params));
            r = AgLink.nck_symbolic_GetFirstChild(params);
            assertEquals("/Channel/Parameter/R", AgLink.nck_symbolic_GetBTSSItemName(r));
            assertEquals(AglNckNodeType.VARIABLE, AgLink.nck_symbolic_GetNodeType(r));
            assertEquals(AglNckDDEVarFormat.LE_Float64, AgLink.nck_symbolic_GetDataType(r));
            assertTrue(AgLink.nck_symbolic_GetAttributes(r).containsAll(EnumSet.of(AglNckVariableAttribute.eNCK_VariableAttribute_Writeable,
                    AglNckVariableAttribute.eNCK_VariableAttribute_IsArray)));
            // R has one dimension of size 100, and the address for the whole node covers all 100
            // rows.
            assertEquals(1, AgLink.nck_symbolic_GetArrayDimensionCount(r));
            assertEquals(100, AgLink.nck_symbolic_GetArrayDimensionSize(r, 0));
            assertEquals(100, AgLink.nck_symbolic_AGLNCKSymbolicGetNCKDataRW(r).getRowCount());

            // An item with unit 2 and row 7 gives one 8-byte value.
            AglNckDataRW r7 = AgLink.nck_symbolic_GetNCKDataRWByBTSSItem(root, "/Channel/Parameter/R[u2,7]");
            assertEquals(2, r7.getUnit());
            assertEquals(7, r7.getRow());
            assertEquals(8, r7.getBufferSizeInBytes());
            AglIOException unknown = assertThrows(AglIOException.class, () -> AgLink.nck_symbolic_GetNodeByBTSSItem(root, "/Channel/Nothing"));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NCK_BTSS_ITEM_UNKNOWN, unknown.getErrorCode());
        } finally {
            AgLink.nck_symbolic_FreeRootHandle(root);
        }
        // r is declared outside the try so it can be used after its root is freed, and that use
        // throws with AGL40_SYMBOLIC_INVALID_HANDLE.
        AglIOException freed = assertThrows(AglIOException.class, () -> AgLink.nck_symbolic_GetNodeName(r));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_HANDLE, freed.getErrorCode());

        AglNckNodeHandle old = AgLink.nck_symbolic_Load(AglNckNcSoftware.eNCK_NcSoftware_PL_7_04);
        try {
            // The tree for the older software knows userValues but reports it as not supported in
            // that version instead of unknown.
            AglIOException notThere = assertThrows(AglIOException.class, () -> AgLink.nck_symbolic_GetNCKDataRWByBTSSItem(old, "/Nck/Settings/userValues"));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_NCK_BTSS_ITEM_NOT_SUPPORTED_IN_SELECTED_CNC_VERSION, notThere.getErrorCode());
        } finally {
            AgLink.nck_symbolic_FreeRootHandle(old);
        }
    }

    @Test
    void gudTreeNodeGivesAReadableAddress() {
        AglNckConnection conn = new AglNckConnection(10, 0);
        conn.connect();
        try {
            // The GUD tree comes through a connection and is freed in the inner finally, before
            // the connection is closed.
            AglNckNodeHandle root = conn.nck_symbolic_LoadGUD();
            try {
                AglNckNodeHandle limits = AgLink.nck_symbolic_GetNodeByBTSSItem(root, "/Nck/UGUD/LIMITS");
                assertEquals(4, AgLink.nck_symbolic_GetArrayDimensionSize(limits, 0));
                AglNckDataRW all = AgLink.nck_symbolic_AGLNCKSymbolicGetNCKDataRW(limits);
                // 99.0 goes into slot 4 of the four-element LIMITS array, so reading LIMITS[4]
                // alone returns it.
                all.getBuffer().putFloat64(4, 99.0);
                assertTrue(conn.nckWriteMixEx(all));
                AglNckDataRW last = AgLink.nck_symbolic_GetNCKDataRWByBTSSItem(root, "/Nck/UGUD/LIMITS[4]");
                assertTrue(conn.nckReadMixEx(last));
                assertEquals(99.0, last.getBuffer().getFloat64(1));
            } finally {
                AgLink.nck_symbolic_FreeRootHandle(root);
            }
        } finally {
            conn.disConnect();
        }
    }
}
