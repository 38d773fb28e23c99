/*
 * Sets and reads the native parameter path, and loads or saves one device's parameters through a
 * named file. Arguments are checked in Java first. Bad arguments raise IllegalArgumentException
 * before any native call, and a non-zero native code raises AglIOException.
 */
package de.zalritec.accon.aglink4;

import java.io.File;
import java.nio.ByteBuffer;

class FunctionsWindowsOnly {

    private FunctionsWindowsOnly() {
    }

    public static void setParaPath(String path) {

        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Parameter 'String path' is null or empty.");
        }

        // Both limits apply: 512 characters and 512 bytes in the platform default charset. A
        // 300-character path whose characters take two bytes each is 600 bytes long and is
        // therefore rejected.
        if ((path.length() > 512) || (path.getBytes().length > 512)) {
            throw new IllegalArgumentException("Parameter 'String path' larger then 512.");
        }

        // The path must already exist, and File.exists accepts either a file or a directory.
        if (!(new File(path)).exists()) {
            throw new IllegalArgumentException("Path in Parameter 'String path' does not exits.");
        }

        int nativeErrCode = JniMethods.setParaPathNative(path);
        if (nativeErrCode != 0) {
            throw new AglIOException("setParaPath", nativeErrCode);
        }
    }

    public static String getParaPath() {

        ByteBuffer aglBuffer = ByteBuffer.allocateDirect(512);
        int nativeErrCode = JniMethods.getParaPathNative(aglBuffer);
        if (nativeErrCode != 0) {
            throw new AglIOException("getParaPath", nativeErrCode);
        }
        // The full 512-byte buffer is scanned for the terminating zero, then decoded as
        // Windows-1252 and trimmed.
        return InternalHelper.getNullTerminatedASCIIString(aglBuffer, 0, 512);
    }

    public static void readParasFromFile(final int nDevice, final String paraFileName) {

        // A device number out of range is reported under the name devNr.
        ArgChecker.checkIntRange( nDevice, "devNr", 0, AgLink.getMaxDevices() - 1);

        if (paraFileName == null || paraFileName.length() == 0) {
            throw new IllegalArgumentException("Parameter 'String paraFileName' is null or empty.");
        }

        if (!(new File(paraFileName)).exists()) {
            throw new IllegalArgumentException("'paraFileName' in Parameter 'String paraFileName' does not exits.");
        }

        int nativeErrCode = JniMethods.readParasFromFileNative(nDevice, paraFileName);
        if (nativeErrCode != 0) {
            throw new AglIOException("readParasFromFile", nativeErrCode);
        }
    }

    /**
     * Unlike readParasFromFile, this method does not require the file to exist beforehand.
     */
    public static void writeParasToFile(final int nDevice, final String paraFileName) {

        ArgChecker.checkIntRange( nDevice, "devNr", 0, AgLink.getMaxDevices() - 1);

        if (paraFileName == null || paraFileName.length() == 0) {
            throw new IllegalArgumentException("Parameter 'String paraFileName' is null or empty.");
        }

        int nativeErrCode = JniMethods.writeParasToFileNative(nDevice, paraFileName);
        if (nativeErrCode != 0) {
            throw new AglIOException("writeParasToFile", nativeErrCode);
        }
    }
}
