package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class FunctionsAglByteBufferS7String {

    private FunctionsAglByteBufferS7String() {
    }

    static String getS7String(ByteBuffer byteBuffer, int indexOfByteContainingStringLength) {
        // The one-argument form decodes with windows-1252.
        return getS7String(byteBuffer, indexOfByteContainingStringLength, Charset.forName("windows-1252"));
    }

    /**
     * Layout: one length byte at the index, followed by that many text bytes. The length must be
     * 1..254, so an empty string is rejected as invalid data.
     */
    static String getS7String(ByteBuffer byteBuffer, int indexOfByteContainingStringLength, Charset charset) {
        assert byteBuffer != null;

        if (charset == null) {
            throw new IllegalArgumentException("Parameter 'Charset charset' is null");
        }

        // At least one byte must follow the length byte, hence the upper bound of capacity-2.
        ArgChecker.checkIntRange(indexOfByteContainingStringLength, "indexOfByteContainingStringLength", 0, byteBuffer.capacity() - 1 - 1);

        // The mask turns the signed byte into 0..255.
        short lengthValue = (short) (byteBuffer.get(indexOfByteContainingStringLength) & 0xFF);
        if (lengthValue <= 0 || lengthValue > (255 - 1)) {
            throw new AglInvalidDataException(String.format(
                    "ByteBuffer containts no valid S7 String at index '%d': String length with value '%d' is not in range: 0..254.",
                    indexOfByteContainingStringLength, lengthValue));
        }

        //string starts after length value, thus +1
        if (indexOfByteContainingStringLength + 1 + (lengthValue - 1) >= byteBuffer.capacity()) {
            // Example: length 5 at index 10 needs bytes 11..15, so the capacity must be at least
            // 16.
            throw new IllegalArgumentException("AglByteBuffer is too small to contain a string of length '" + lengthValue + "' starting at position '" + indexOfByteContainingStringLength + "'");
        }

        // The whole buffer is copied from a cleared duplicate, so a limit below the capacity does
        // not cut it short; the position is reset to 0, so any earlier position is lost.
        byte[] helperArray = new byte[byteBuffer.capacity()];
        byteBuffer.position(0);
        byteBuffer.duplicate().clear().get(helperArray);

        return new String(helperArray, indexOfByteContainingStringLength + 1, lengthValue, charset);
    }

    static void putS7String(ByteBuffer byteBuffer, int indexToStoreStringLength, String text) {
        putS7String(byteBuffer, indexToStoreStringLength, text, Charset.forName("windows-1252"));
    }

    /**
     * Writes the length byte and then the encoded bytes. The length is counted in encoded bytes,
     * not in chars, so multibyte charsets count correctly.
     */
    static void putS7String(ByteBuffer byteBuffer, int indexToStoreStringLength, String text, Charset charset) {

        if (charset == null) {
            throw new IllegalArgumentException("Parameter 'Charset charset' is null");
        }

        ArgChecker.checkIntRange(indexToStoreStringLength, "byteIndex", 0);

        if ((text == null) || (text.length() == 0)) {
            throw new IllegalArgumentException("Parameter 'String text' is null or empty.");
        }

        //strings length should be ideally String.length()... but the actual encoded length is necessary
        //therefore a byte[] has to be generated from the string
        byte[] helperArray = text.getBytes(charset);

        // Example: 254 encoded bytes fit; 255 do not.
        if (helperArray.length > (255 - 1)) { //255 in total, 1 byte for storing the length thus (255-1) bytes to store the text
            throw new IllegalArgumentException("text.getBytes(charset) for Parameter 'String text' is larger then 254 bytes.");
        }

        //string starts after length value, thus +1
        if ((indexToStoreStringLength + 1 + helperArray.length - 1) > (byteBuffer.capacity() - 1)) {
            throw new IllegalArgumentException("AglByteBuffer is too small to put resulting byte[] array for parameter 'String text'");
        }

        //the byte at the index holds the string length
        byteBuffer.put(indexToStoreStringLength, (byte) (helperArray.length));

        for (int i = 0; i < helperArray.length; i++) {
            byteBuffer.put(indexToStoreStringLength + 1 + i, helperArray[i]);
        }
    }
}
