package de.zalritec.accon.aglink4;

/**
 * {@code AglInvalidOperationException}<br>
 * The operation is not valid in the current state of the object.
 */
public class AglInvalidOperationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AglInvalidOperationException(String message)
    {
        // AglDriveByteBuffer throws this when a value would reach past its buffer.
        super(message);
    }
}
