package de.zalritec.accon.aglink4;

/**
 * {@code AglNotConnectedException}<br>
 * This exception occurs when the method can not be performed, is not connected.<br>
 * Connect with {@link AglPlcConnection#connect()}.<br>
 *
 */
public class AglNotConnectedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private String m_method = null;
    /**
     * {@code getMethodeName()}<br>
     * Name of the method where the exception occurred. Makes handling and detailed error information easier.<br>
     * @return methode name
     */
    public String getMethodeName()
    {
        return m_method;
    }


    /**
     * A null method name shows as "---" in the message, while getMethodeName still returns null.
     */
    protected AglNotConnectedException(String methodName)
    {
        super(String.format("'%s': not connected. Connect to Plc with AglPlcConnection.connect().", methodName != null ? methodName : "---"));
        m_method = methodName;
    }
}
