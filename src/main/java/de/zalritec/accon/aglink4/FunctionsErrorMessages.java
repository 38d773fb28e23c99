/*
 * Wraps the native error-text table. loadErrorFile points it at a text file and falls back to a
 * fixed default name when none is given. The getErrorMessage overloads fetch the text for a
 * numeric or enum code into a 1024-byte direct buffer. A failed load throws AglIOException, while
 * a failed lookup returns a fixed bilingual unknown-number string.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Internal usage only!
 */
class FunctionsErrorMessages {
    private FunctionsErrorMessages() {
    }

    static void loadErrorFile(String filePath) {
        //Argument 'filePath' check
        String filePathNew = filePath;
        // Null and empty are treated alike, and both select the default file name.
        if (filePath == null || filePath.isEmpty()) {
            filePathNew = "AGLink40_Error.txt";
        }
        //---------------------------------------------------------

        int rc = JniMethods.loadErrorFile(filePathNew);
        if (rc != 0) {
            throw new AglIOException("loadErrorFile", rc);
        }
    }

    static String getErrorMessage(int errorNr) {
        if (errorNr == AglErrorCodes.AGL40_UNKNOWN_ERROR_CODE.getValue()) {
            return "Fehlernummer ist unbekannt/errorNr is unknown";
        }

        ByteBuffer errorMsg = ByteBuffer.allocateDirect(1024);
        int rc = JniMethods.getErrorMsg(errorNr, errorMsg);
        // Here a return of 0 means no text was found, which is the reverse of the other rc checks,
        // where 0 means success.
        if (rc == 0) {
            return "Fehlernummer ist unbekannt/errorNr is unknown";
        }
        return InternalHelper.getNullTerminatedASCIIString(errorMsg, 0, errorMsg.capacity());
    }

    static String getErrorMessage(AglErrorCodes errorCode) {
        //Argument 'errorCode' check
        if (errorCode == null) {
            throw new IllegalArgumentException("Parameter 'AglErrorCodes errorCode' is null.");
        }
        //---------------------------------------------------------
        return getErrorMessage(errorCode.getValue());
    }
}
