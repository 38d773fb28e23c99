/*
 * Checks SSL library setup and certificate trust for a connection to PLC 2 on device 9. That
 * device is given TIA TCP/IP parameters, and the certificate store is emptied, before each test.
 * Tests that need encryption call sslOn, and connect() then shows whether the PLC's certificate is
 * accepted, returning the offered chain when it is refused. Trust can be added from a certificate
 * object, a DER file or a PEM file, and ssl_ResetCertificateStore removes it again.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureConnectionTest {

    /**
     * Device number shared by the setup, the teardown and every connect.
     */
    private static final int DEV = 9;

    @TempDir
    Path dir;

    @BeforeEach
    void secureDevice() {
        // A single PLC entry, number 2 at a loopback address, is the one that connect() reaches.
        AglS7_TcpIPTia_1 plc = new AglS7_TcpIPTia_1();
        plc.Address = "127.0.0.10";
        plc.wPlcNr = 2;
        Agl_S7_TCPIP_TIA tia = new Agl_S7_TCPIP_TIA();
        tia.addPlcAddress(plc);
        AgLink.setParas(DEV, tia);
        AgLink.ssl_ResetCertificateStore();
    }

    /** Leaves SSL off and the store empty, so that other tests don't meet a secured connection. */
    @AfterEach
    void sslOff() {
        AgLink.ssl_ResetCertificateStore();
        AgLink.ssl_SetLibraryPath(dir.resolve("missing").toString());
        AglIOException e = assertThrows(AglIOException.class, AgLink::ssl_Init);
        assertEquals(AglErrorCodes.AGL40_LIB_SSL_NOT_FOUND, e.getErrorCode());
    }

    private void sslOn() {
        // Points the library path at the temp directory and initialises SSL.
        AgLink.ssl_SetLibraryPath(dir.toString());
        AgLink.ssl_Init();
    }

    /** Connects and disconnects; the certificate chain if the connect is refused as untrusted. */
    private List<AglSSLCertInfo> connect() {
        AglPlcConnection conn = new AglPlcConnection(DEV, 2);
        try {
            conn.connect();
            return null;
        } catch (AglIOException e) {
            assertEquals(AglErrorCodes.AGL40_ERROR_UNTRUSTED_CERTIFICATE, e.getErrorCode());
            return conn.ssl_GetPlcCommunicationCertificate();
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void libraryPathIsSetAndInitialised() throws Exception {
        // Empty files are enough here for the names to exist.
        Files.createFile(dir.resolve("libcrypto.so"));
        Files.createFile(dir.resolve("libssl.so"));
        AgLink.ssl_SetLibraryPathEx(dir.toString(), "libcrypto.so", "libssl.so");
        // ssl_GetLibraryPath returns only the directory, not the file names.
        assertEquals(dir.toString(), AgLink.ssl_GetLibraryPath());
        AgLink.ssl_Init();
        // Naming an SSL library file that does not exist makes the next ssl_Init throw.
        AgLink.ssl_SetLibraryPathEx(dir.toString(), "libcrypto.so", "nossl.so");
        assertThrows(AglIOException.class, AgLink::ssl_Init);
    }

    @Test
    void untrustedCertificateIsGivenAndThenTrusted() {
        sslOn();
        List<AglSSLCertInfo> chain = connect();
        // The refused connection yields a one-certificate chain that is marked valid but is not
        // yet trusted.
        assertEquals(1, chain.size());
        assertTrue(chain.get(0).Valid);
        X509Certificate cert = chain.get(0).Certificate;
        assertEquals("CN=Simulated PLC", cert.getSubjectX500Principal().getName());
        AgLink.ssl_AddTrustedCertificate(cert);
        // After the certificate is added to the store, the same connect succeeds.
        assertNull(connect());
    }

    @Test
    void certificateFilesAreTrusted() throws Exception {
        sslOn();
        // The DER bytes come from the certificate the PLC offered on a refused connect.
        byte[] der = connect().get(0).Certificate.getEncoded();
        Path derFile = Files.write(dir.resolve("plc.der"), der);
        AgLink.ssl_AddTrustedCertificateFromDERFile(derFile.toString());
        assertNull(connect());

        AgLink.ssl_ResetCertificateStore();
        // After the reset the certificate is untrusted again, so the PEM route starts from the
        // same point.
        assertNotNull(connect());
        // PEM is the DER bytes in MIME Base64, which breaks lines at 76 characters, between the
        // BEGIN and END CERTIFICATE markers.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(der)
                + "\n-----END CERTIFICATE-----\n";
        Path pemFile = Files.write(dir.resolve("plc.pem"), pem.getBytes());
        AgLink.ssl_AddTrustedCertificateFromPEMFile(pemFile.toString());
        assertNull(connect());
    }

    @Test
    void filesThatAreNoCertificatesGiveErrors() throws Exception {
        String text = Files.write(dir.resolve("note.txt"), "no certificate".getBytes()).toString();
        // A readable file that is no certificate gives the READING error for each format, while a
        // file that does not exist gives the OPENING error.
        assertEquals(AglErrorCodes.AGL40_ERROR_READING_DER_FILE, assertThrows(AglIOException.class,
                () -> AgLink.ssl_AddTrustedCertificateFromDERFile(text)).getErrorCode());
        assertEquals(AglErrorCodes.AGL40_ERROR_READING_PEM_FILE, assertThrows(AglIOException.class,
                () -> AgLink.ssl_AddTrustedCertificateFromPEMFile(text)).getErrorCode());
        assertEquals(AglErrorCodes.AGL40_ERROR_OPENING_DER_FILE, assertThrows(AglIOException.class,
                () -> AgLink.ssl_AddTrustedCertificateFromDERFile(dir.resolve("none.der").toString())).getErrorCode());
    }
}
