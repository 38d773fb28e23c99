/*
 * Tests NC file transfer through AglNckConnection. A small ASCII part program is copied from a PC
 * file to the NC, copied back into a second PC file, and read into native memory with
 * copyFromNCAlloc; the bytes are compared with the original each time. The second test checks that
 * all three copy calls report AGL40_FILE_NOT_FOUND when their source is missing. Each test
 * connects first and disconnects in finally, and JUnit's @TempDir removes the PC files.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NckFileTest {

    @Test
    void fileCopiedToNcIsCopiedBackAndReadIntoMemory(@TempDir Path dir) throws IOException {
        byte[] program = "G1 X10 F500\nM30\n".getBytes(StandardCharsets.US_ASCII);
        Path pc = Files.write(dir.resolve("part.mpf"), program);
        AglNckConnection conn = new AglNckConnection(11, 0);
        conn.connect();
        try {
            conn.copyFileToNC(pc.toString(), "/_N_MPF_DIR/_N_FILECOPY_MPF");
            Path back = dir.resolve("back.mpf");
            conn.copyFileFromNC("/_N_MPF_DIR/_N_FILECOPY_MPF", back.toString());
            assertArrayEquals(program, Files.readAllBytes(back));

            // copyFromNCAlloc returns a buffer held in native memory; its bytes are copied out
            // between position and limit before free is called.
            AglNckNativeByteBuffer mem = conn.copyFromNCAlloc("/_N_MPF_DIR/_N_FILECOPY_MPF");
            ByteBuffer b = mem.getBuffer();
            byte[] read = new byte[b.remaining()];
            b.get(read);
            assertArrayEquals(program, read);
            mem.free();
            // After free, getBuffer throws AglInvalidOperationException, so the data has to be
            // copied out first.
            assertThrows(AglInvalidOperationException.class, mem::getBuffer);
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void missingFilesGiveFileNotFound(@TempDir Path dir) {
        AglNckConnection conn = new AglNckConnection(11, 0);
        conn.connect();
        try {
            String pc = dir.resolve("x.mpf").toString();
            // Neither file exists: the NC program was never copied and x.mpf is never written, so
            // each direction finds its source missing.
            AglIOException from = assertThrows(AglIOException.class, () -> conn.copyFileFromNC("/_N_MPF_DIR/_N_NOFILE_MPF", pc));
            assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, from.getErrorCode());
            AglIOException to = assertThrows(AglIOException.class, () -> conn.copyFileToNC(pc, "/_N_MPF_DIR/_N_NOFILE_MPF"));
            assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, to.getErrorCode());
            AglIOException alloc = assertThrows(AglIOException.class, () -> conn.copyFromNCAlloc("/_N_MPF_DIR/_N_NOFILE_MPF"));
            assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, alloc.getErrorCode());
        } finally {
            conn.disConnect();
        }
    }
}
