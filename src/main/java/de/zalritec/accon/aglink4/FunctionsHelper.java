/*
 * Gets the native address of a buffer through JniMethods, loading the native library first.
 */
package de.zalritec.accon.aglink4;

import java.nio.Buffer;

/**
 * Internal usage only!
 */
class FunctionsHelper {
    private FunctionsHelper() {
    }

    static {
        AgLink.loadNativeLibrary();
    }

    public static long getByteBufferAddress(Buffer buf) {
        assert buf != null;

        return JniMethods.getBufferAddress(buf);
    }
}
