package de.zalritec.accon.aglink4;

/**
 * Internal usage only!
 */
class FunctionsNckFileFunctions {
    static {
        AgLink.loadNativeLibrary();
    }

    /**
     * hNCK and timeout go unchanged to the native copy, and any non-zero return is thrown.
     */
    public static void CopyFileFromNC(int hNCK, String nckFilename, String pcFilename, int timeout) {
        int rc = JniMethods.AGLNckCopyFileFromNC(hNCK, nckFilename, pcFilename, timeout);
        if (rc != 0) {
            throw new AglIOException("copyFileFromNC", rc);
        }
    }

    /**
     * Note that the argument order is reversed here: the PC file is the source and the NC file is
     * the target.
     */
    public static void CopyFileToNC(int hNCK, String pcFilename, String nckFilename, int timeout) {
        int rc = JniMethods.AGLNckCopyFileToNC(hNCK, pcFilename, nckFilename, timeout);
        if (rc != 0) {
            throw new AglIOException("copyFileToNC", rc);
        }
    }
}
