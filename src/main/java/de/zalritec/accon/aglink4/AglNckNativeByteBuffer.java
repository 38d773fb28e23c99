package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * {@code AglNckNativeByteBuffer}<br>
 * Buffer holding natively allocated data.<br>
 *
 */
public class AglNckNativeByteBuffer
{
    /**
     * This is a direct buffer over memory that belongs to the native side; free() releases that
     * memory through its address.
     */
    private ByteBuffer m_byteBuffer;

    /**
     * {@code getBuffer()}<br>
     * Buffer holding natively allocated data.<br>
     * @return a duplicate of the buffer with the same byte order
     */
    public ByteBuffer getBuffer()
    {
        if (m_isValid == false)
        {
            throw new AglInvalidOperationException("AglNckNativeByteBuffer.free() was called. AglNckNativeByteBuffer.getBuffer() is not longer valid");
        }

        // duplicate() does not keep the byte order, so the order is set again here; otherwise the
        // caller would read with big-endian order. The caller gets its own position and limit but
        // shares the same content.
        ByteBuffer dup = m_byteBuffer.duplicate();
        dup.order(m_byteBuffer.order()); // wichtig
        return dup; // nb: hier dups natürlich nicht das orginal
    }

    private long m_nativeAddress;




    /**
     * The asserts only run when assertions are enabled, so a heap buffer or a zero address is not
     * rejected otherwise.
     */
    AglNckNativeByteBuffer(ByteBuffer byteBuffer, long nativeAddress)
    {
        assert(byteBuffer.isDirect() == true);
        assert(nativeAddress != 0);

        m_byteBuffer = byteBuffer;
        m_nativeAddress = nativeAddress;

        m_isValid = true;
    }

    // Damit wir auf Buffer auswirkungen vom free() registieren können
    private boolean m_isValid = false;

    /**
     * {@code free()}<br>
     * @throws de.zalritec.accon.aglink4.AglIOException   - Native function error
     * @throws de.zalritec.accon.aglink4.AglInvalidOperationException   - AglNckNativeByteBuffer was already freed
     */
    public void free()
    {
        if (m_isValid == false)
        {
            throw new AglInvalidOperationException("AglNckNativeByteBuffer.free() was already called");
        }
        // Marked invalid before the native call, so a failing free still counts as done, and a
        // second call throws instead of freeing again.
        m_isValid = false;

        int retVal = JniMethods.AGLNCKFreeBuffNative(m_nativeAddress);
        if (retVal != 0)
        {
            throw new AglIOException("AglNckNativeByteBuffer.free()", retVal);
        }
    }
}
