/*
 * Defines variable attributes as bit flag values and maps each flag value to its constant through
 * a static map keyed by getValue.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglNckVariableAttribute}<br>
 * Attributes associated with a variable.<br>
 *
 */
public enum AglNckVariableAttribute
{
    /**
     * Values are 0 and the powers of two from 1 to 32, so every attribute except None occupies its
     * own bit and several can be ORed into one mask without overlap.
     */
    eNCK_VariableAttribute_None                       (0), /* None                             */
    eNCK_VariableAttribute_Readable                   (1), /* Readable                         */
    eNCK_VariableAttribute_Writeable                  (1 << 1), /* Writeable                   */
    eNCK_VariableAttribute_InputParameterAreaNumber   (1 << 2), /* Area number is input parameter */
    eNCK_VariableAttribute_InputParameterRow          (1 << 3), /* Row is input parameter       */
    eNCK_VariableAttribute_InputParameterColumn       (1 << 4), /* Column is input parameter    */
    eNCK_VariableAttribute_IsArray                    (1 << 5); /* Variable is an array         */


    AglNckVariableAttribute(int value)
    {
        m_internalNr = value;
    }
    private int m_internalNr;

    /**
     * Only 0 and the single-flag values are keys, so fromInt(4) gives InputParameterAreaNumber,
     * but a combined mask such as 3 (Readable plus Writeable) throws IllegalArgumentException.
     */
    public static AglNckVariableAttribute fromInt(int i)
    {
        AglNckVariableAttribute retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglNckVariableAttribute");
        }
        return retVal;
    }

    private static final Map<Integer, AglNckVariableAttribute> intToTypeMap = new HashMap<Integer, AglNckVariableAttribute>();
    static
    {
        for (AglNckVariableAttribute type : AglNckVariableAttribute.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
