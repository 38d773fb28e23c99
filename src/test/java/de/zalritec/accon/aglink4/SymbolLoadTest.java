/*
 * Loads, filters, saves and frees symbol trees from a TIA project folder, a connected PLC on
 * device 6, and the library's own symbol file format. Trees are compared as strings built by
 * tree(), so two loads match when they hold the same paths in the same child order. Handles are
 * freed in finally, and a freed handle is refused both on use and on a second free.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolLoadTest {

    @TempDir
    Path dir;

    /**
     * Walks the tree depth first, writing each node's path and a ';' before its children, and
     * frees each child handle once its subtree is written. The root's path is empty, so the string
     * starts with ';', as in ';DataDB;DataDB.st;'.
     */
    private static String tree(long node) {
        StringBuilder sb = new StringBuilder(AgLink.symbolic_GetPath(node, 512).StringBuffer).append(';');
        for (int i = 0; i < AgLink.symbolic_GetChildCount(node); i++) {
            long child = AgLink.symbolic_GetChild(node, i);
            sb.append(tree(child));
            AgLink.symbolic_FreeHandle(child);
        }
        return sb.toString();
    }

    private static AglErrorCodes code(Runnable r) {
        return assertThrows(AglIOException.class, r::run).getErrorCode();
    }

    @Test
    void loadsFromProjectFolderAndPlcAndRefusesFreedHandles() {
        long root = AgLink.symbolic_LoadTIAProjectSymbols(dir.toString(), false);
        AglPlcConnection conn = new AglPlcConnection(6, 1);
        conn.connect();
        try {
            long fromPlc = conn.symbolic_LoadAGLinkSymbolsFromPLC();
            assertNotEquals(0, root);
            // The tree loaded from the PLC has the same paths in the same order as the one loaded
            // from the project folder.
            assertEquals(tree(root), tree(fromPlc));
            assertEquals(3, AgLink.symbolic_GetChildCount(fromPlc));
            // Reloading from the PLC with the existing tree passed in gives the same tree again.
            long again = conn.symbolic_LoadAGLinkSymbolsFromPLCEx(fromPlc);
            assertEquals(tree(fromPlc), tree(again));
            AgLink.symbolic_FreeHandle(again);
            AgLink.symbolic_FreeHandle(fromPlc);
            // fromPlc has been freed, so using it or freeing it again gives
            // AGL40_SYMBOLIC_INVALID_HANDLE.
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_HANDLE, code(() -> AgLink.symbolic_GetChildCount(fromPlc)));
            assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_HANDLE, code(() -> AgLink.symbolic_FreeHandle(fromPlc)));
        } finally {
            conn.disConnect();
            AgLink.symbolic_FreeHandle(root);
        }
        // A folder without a project fails with AGL40_SYMBOLIC_PROJECT_FILE_NOT_FOUND.
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_PROJECT_FILE_NOT_FOUND,
                code(() -> AgLink.symbolic_LoadTIAProjectSymbols(dir.resolve("missing").toString(), false)));
    }

    @Test
    void filterKeepsListedNodesAndReportsBadEntries() throws Exception {
        Path filter = dir.resolve("filter.txt");
        // The '#' line is skipped. DataDB.st keeps st with its members x and y and its parent
        // DataDB, and the quoted "Tags" keeps Tags with its child MotorFlags.
        Files.writeString(filter, "# kept\nDataDB.st\n\"Tags\"\n");
        long root = AgLink.symbolic_LoadTIAProjectSymbolsWithFilter(dir.toString(), filter.toString(), null);
        try {
            assertEquals(";DataDB;DataDB.st;DataDB.st.x;DataDB.st.y;Tags;Tags.MotorFlags;", tree(root));
        } finally {
            AgLink.symbolic_FreeHandle(root);
        }
        Files.writeString(filter, "DataDB\n  DataDB.nope\n");
        AglIOException e = assertThrows(AglIOException.class,
                () -> AgLink.symbolic_LoadTIAProjectSymbolsWithFilter(dir.toString(), filter.toString(), null));
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_INVALID_FILTER, e.getErrorCode());
        assertTrue(e.getMessage().contains("ErrorLine: '2', ErrorPos: '10'"), e.getMessage());
    }

    @Test
    void savedSymbolsLoadBackAsTheSameTree() throws Exception {
        long root = AgLink.symbolic_LoadTIAProjectSymbols(dir.toString(), false);
        Path file = dir.resolve("symbols.txt"), filter = dir.resolve("filter.txt");
        Files.writeString(filter, "DataDB.iInt\n");
        try {
            AgLink.symbolic_SaveAGLinkSymbolsToFile(root, file.toString());
            // Saving and loading back gives the same tree, with comments kept.
            long loaded = AgLink.symbolic_LoadAGLinkSymbolsFromFile(file.toString());
            long iInt = AgLink.symbolic_GetNodeByPath(loaded, "DataDB.iInt");
            assertEquals(tree(root), tree(loaded));
            assertEquals("Integer", AgLink.symbolic_GetComment(iInt, 1033, 64));
            AgLink.symbolic_FreeHandle(iInt);
            AgLink.symbolic_FreeHandle(loaded);

            // The filter keeps only the DataDB.iInt branch, and NO_COMMENTS drops every comment
            // culture.
            AgLink.symbolic_SaveAGLinkSymbolsToFileWithFilter(root, file.toString(), filter.toString(),
                    EnumSet.of(AglAglFilterFlags.NO_COMMENTS));
            loaded = AgLink.symbolic_LoadAGLinkSymbolsFromFile(file.toString());
            assertEquals(";DataDB;DataDB.iInt;", tree(loaded));
            iInt = AgLink.symbolic_GetNodeByPath(loaded, "DataDB.iInt");
            assertEquals(0, AgLink.symbolic_GetCommentCultureCount(iInt));
            AgLink.symbolic_FreeHandle(iInt);
            AgLink.symbolic_FreeHandle(loaded);
        } finally {
            AgLink.symbolic_FreeHandle(root);
        }
        assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND,
                code(() -> AgLink.symbolic_LoadAGLinkSymbolsFromFile(dir.resolve("none.txt").toString())));
        // Overwriting the file with text the loader cannot parse gives a read error instead of
        // not-found.
        Files.writeString(file, "not a symbol file\n");
        assertEquals(AglErrorCodes.AGL40_SYMBOLIC_FILE_READ_ERROR,
                code(() -> AgLink.symbolic_LoadAGLinkSymbolsFromFile(file.toString())));
    }
}
