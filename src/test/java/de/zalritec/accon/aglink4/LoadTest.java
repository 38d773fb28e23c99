/*
 * Checks that the native library loads by asking for its version, expecting 6.0, and that the
 * shared object file exists in the folder getAGLinkLibraryPath reports.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void libraryLoadsAndReportsItsVersion() {
        AglVersionInfo version = AgLink.getVersionEx();
        assertEquals(6, version.getMajor());
        assertEquals(0, version.getMinor());
        assertTrue(new File(AgLink.getAGLinkLibraryPath(), "libAGLink40_x64.so").exists());
    }
}
