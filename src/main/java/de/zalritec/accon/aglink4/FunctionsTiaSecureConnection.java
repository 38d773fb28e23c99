/*
 * Configures the native SSL layer: it sets or reads where the crypto and SSL libraries are found,
 * initialises the layer, clears or fills the trusted certificate store, and reads communication
 * certificates per device and CPU. The static initializer loads the native library when the class
 * is first used, before any method reaches JniMethods. String arguments are checked before the
 * native call. Non-zero native codes become AglIOException, while certificate encoding or parsing
 * errors are rethrown wrapped in RuntimeException.
 */
package de.zalritec.accon.aglink4;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

class FunctionsTiaSecureConnection {

    static {
        AgLink.loadNativeLibrary();
    }

    /**
     * The private constructor prevents instances, since the class offers only static methods.
     */
    private FunctionsTiaSecureConnection() {
    }


    static void ssl_setLibraryPath(final String LibraryPath) {

        ArgChecker.checkNotNullOrEmpty(LibraryPath, "LibraryPath");

        int nativeErrCode = JniMethods.AGLSSLSetLibraryPath(LibraryPath);
        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_SetLibraryPath", nativeErrCode);
        }
    }

    static void ssl_setLibraryPathEx(final String LibraryBasePath,
                                     final String LibraryNameLibCrypto,
                                     final String LibraryNameLibSSL) {

        ArgChecker.checkNotNullOrEmpty(LibraryBasePath, "LibraryBasePath");
        ArgChecker.checkNotNullOrEmpty(LibraryNameLibCrypto, "LibraryNameLibCrypto");
        ArgChecker.checkNotNullOrEmpty(LibraryNameLibSSL, "LibraryNameLibSSL");

        int nativeErrCode = JniMethods.AGLSSLSetLibraryPathEx(LibraryBasePath, LibraryNameLibCrypto, LibraryNameLibSSL);
        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_SetLibraryPathEx", nativeErrCode);
        }
    }

    static String ssl_getLibraryPath() {

        // 4096 bytes are reserved for the path. InternalHelper decodes up to the first zero byte
        // as Windows-1252 and trims surrounding whitespace.
        ByteBuffer libraryPath = ByteBuffer.allocateDirect(4096);
        int nativeErrCode = JniMethods.AGLSSLGetLibraryPath(libraryPath);
        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_GetLibraryPath", nativeErrCode);
        }

        return InternalHelper.getNullTerminatedASCIIString(libraryPath, 0, libraryPath.capacity());
    }

    static void ssl_init() {

        int nativeErrCode = JniMethods.AGLSSLInit();
        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_Init", nativeErrCode);
        }
    }

    static void ssl_resetCertificateStore() {

        int nativeErrCode = JniMethods.AGLSSLResetCertificateStore();
        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_ResetCertificateStore", nativeErrCode);
        }
    }

    static void ssl_addTrustedCertificateFromDERFile(final String FileWithPath) {

        ArgChecker.checkNotNullOrEmpty(FileWithPath, "FileWithPath");
        int nativeErrCode = JniMethods.AGLSSLAddTrustedCertificateFromDERFile(FileWithPath);

        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_AddTrustedCertificateFromDERFile", nativeErrCode);
        }
    }

    static void ssl_addTrustedCertificateFromPEMFile(final String FileWithPath) {

        ArgChecker.checkNotNullOrEmpty(FileWithPath, "FileWithPath");
        int nativeErrCode = JniMethods.AGLSSLAddTrustedCertificateFromPEMFile(FileWithPath);

        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_AddTrustedCertificateFromPEMFile", nativeErrCode);
        }
    }

    static void ssl_addTrustedCertificate(final X509Certificate certificate) {

        if(certificate == null)
            throw new IllegalArgumentException("Parameter 'certificate' is null.");

        try {
            // getEncoded yields the DER form, which is copied into a direct buffer of exactly that
            // length.
            byte[] certificateAsUint8Array = certificate.getEncoded();

            ByteBuffer securityStorePtr = ByteBuffer.allocateDirect(certificateAsUint8Array.length);
            securityStorePtr.put(certificateAsUint8Array);

            int nativeErrCode = JniMethods.AGLSSLAddTrustedCertificateFromBuffer(securityStorePtr);

            if (nativeErrCode != 0) {
                throw new AglIOException("ssl_AddTrustedCertificate", nativeErrCode);
            }
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static List<AglSSLCertInfo> ssl_getPlcCommunicationCertificates(final int devNr, final int CpuId) {

        // devNr must lie between 0 and getMaxDevices() - 1, and CpuId between 0 and 126. A CpuId
        // out of range is reported under the name plcNr.
        ArgChecker.checkIntRange(devNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(CpuId, "plcNr", 0, 126);

        List<AglSSLCertInfo> result = new ArrayList<>();

        ByteBuffer ulSize = ByteBuffer.allocateDirect(4);
        ulSize.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer ulErrorCode = ByteBuffer.allocateDirect(4);
        ulErrorCode.order(ByteOrder.LITTLE_ENDIAN);

        boolean original = false;

        // Here the certificate data arrives as the returned buffer, while the error code and the
        // certificate count are written into the two 4-byte out buffers.
        ByteBuffer certificates = JniMethods.AGLSSLGetPlcCommunicationCertificates(devNr, CpuId, ulSize, original, ulErrorCode);
        // The error code is checked before the count or the returned buffer are read.
        int nativeErrCode = ulErrorCode.getInt();

        if (nativeErrCode != 0) {
            throw new AglIOException("ssl_getPlcCommunicationCertificates", nativeErrCode);
        }

        int count = ulSize.getInt();
        // With no certificates, the empty list is returned without reading the returned buffer at
        // all.
        if (count == 0) {
            return result;
        }

        // Each record is a little-endian 4-byte length, then a 4-byte validity flag, then that
        // many certificate bytes. Relative reads walk the records in order, so if the first length
        // is 900, the second record starts at byte 908.
        certificates.order(ByteOrder.LITTLE_ENDIAN);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for(int i=0; i < count; i++) {

                int len = certificates.getInt();
                int valid = certificates.getInt();

                byte[] certificateAsUint8Array = new byte[len];
                certificates.get(certificateAsUint8Array);

                AglSSLCertInfo cert = new AglSSLCertInfo();
                cert.Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateAsUint8Array));
                // Only a flag of exactly 1 counts as valid; 0, 2 or any other value gives false.
                cert.Valid = valid == 1;

                result.add(cert);
            }

            return result;
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        }
    }
}
