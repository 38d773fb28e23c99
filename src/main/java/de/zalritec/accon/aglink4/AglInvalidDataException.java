package de.zalritec.accon.aglink4;

/**
 * {@code AglInvalidDataException}<br>
 * The data in a buffer can not be converted to the requested type.
 */
public class AglInvalidDataException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AglInvalidDataException(String message)
    {
        // Only a message is kept; no cause is chained.
        super(message);
    }
}
