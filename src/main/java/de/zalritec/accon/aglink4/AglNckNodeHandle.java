package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * {@code AglNckNodeHandle}<br>
 * Handle of a node of the NC.<br>
 *
 */
 public class AglNckNodeHandle
 {
    /**
     * Fixed 40-byte direct buffer, so native code can address the handle memory without copying
     * it.
     */
    protected ByteBuffer m_internal_byteBuffer = ByteBuffer.allocateDirect(40);
}
