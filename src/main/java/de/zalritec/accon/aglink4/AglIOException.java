package de.zalritec.accon.aglink4;

/**
 * {@code AglIOException}<br>
 * A library call failed with an error code. The message names the operation and the code.
 */
public class AglIOException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final int m_errorCode;

    public AglIOException(String operation, int errorCode)
    {
        // The cast selects the String constructor; a bare null would match both the Integer and
        // String versions and not compile.
        this(operation, errorCode, (String) null);
    }

    /**
     * @param extra An additional code of the operation (e.g. an error position); null adds nothing.
     */
    public AglIOException(String operation, int errorCode, Integer extra)
    {
        this(operation, errorCode, extra == null ? null : "extra: " + extra);
    }

    public AglIOException(String operation, int errorCode, String info)
    {
        // The code appears twice, as its AglErrorCodes name and as the number; info, when given,
        // follows after a comma.
        super(String.format("'%s' failed: %s (%d)%s", operation, AglErrorCodes.fromInt(errorCode), errorCode,
                info == null ? "" : ", " + info));
        m_errorCode = errorCode;
    }

    /**
     * @return The error code of the failed operation
     */
    public AglErrorCodes getErrorCode()
    {
        return AglErrorCodes.fromInt(m_errorCode);
    }
}
