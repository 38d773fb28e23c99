/*
 * Tests library-wide functions of AgLink: error texts, built-in and from a loaded error file;
 * licence activation; and the fixed identity and limits. The loaded error texts are global state,
 * so the first test starts and ends by loading an empty file, which leaves the built-in texts for
 * other tests.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LibraryTest {

    /**
     * The text getErrorMsg gives for a number that has no entry.
     */
    private static final String UNKNOWN = "Fehlernummer ist unbekannt/errorNr is unknown";

    @Test
    void builtInTextsThenErrorFileTexts() throws Exception {
        Path file = Files.createTempFile("errors", ".txt");
        Path empty = Files.createTempFile("errors-empty", ".txt");
        try {
            AgLink.loadErrorFile(empty.toString()); // built-in texts only, whatever ran before
            // getErrorMsg accepts the enum constant as well as its int value.
            assertEquals("File not found", AgLink.getErrorMsg(AglErrorCodes.AGL40_FILE_NOT_FOUND));
            assertEquals("Device not open", AgLink.getErrorMsg(AglErrorCodes.AGL40_DEVICE_NOT_OPEN.getValue()));
            assertEquals(UNKNOWN, AgLink.getErrorMsg(123456));
            // Lines starting with # are skipped and each other line holds a number, a space and
            // its text; the first entry replaces the built-in text of AGL40_FILE_NOT_FOUND and the
            // second gives 123456 a text of its own.
            Files.write(file, "# own texts\n-1048556 Datei fehlt\n123456 Eigener Fehler\n".getBytes("UTF-8"));
            AgLink.loadErrorFile(file.toString());
            assertEquals("Datei fehlt", AgLink.getErrorMsg(AglErrorCodes.AGL40_FILE_NOT_FOUND));
            assertEquals("Eigener Fehler", AgLink.getErrorMsg(123456));
        } finally {
            AgLink.loadErrorFile(empty.toString());
            Files.delete(file);
            Files.delete(empty);
        }
    }

    @Test
    void missingErrorFileFails() {
        // A missing error file throws AglIOException with AGL40_FILE_NOT_FOUND.
        AglIOException ex = assertThrows(AglIOException.class, () -> AgLink.loadErrorFile("/no/such/errors.txt"));
        assertEquals(AglErrorCodes.AGL40_FILE_NOT_FOUND, ex.getErrorCode());
    }

    @Test
    void noLicenceKeyIsAccepted() {
        // This key is accepted without an exception but enables no option, while an empty key
        // throws IllegalArgumentException.
        AgLink.activate("ABCD-EFGH-IJKL");
        assertTrue(AgLink.getOptions().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> AgLink.activate(""));
    }

    @Test
    void identityAndLimits() {
        // Serial number 0, the client name below, 16 devices and 127 PLCs per device.
        assertEquals(0, AgLink.getSerialNumber());
        assertEquals("Stand-in (unlicensed)", AgLink.getClientName());
        assertEquals(16, AgLink.getMaxDevices());
        assertEquals(127, AgLink.getMaxPlcsPerDevice());
    }
}
