/*
 * Maps access level codes -1 to 4 onto permission constants: fromInt resolves a code through a
 * static map filled from values(), and getValue returns the stored code.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code AglPermissionType}<br>
 * Access level<br>
 *
 */
public enum AglPermissionType
{
    /**
     * Nicht vorhanden.<br>
     */
    UNDEFINED(-1),


    /**
     * Zugriff verweigert<br>
     */
    NONE(0),


    /**
     * Zugriff im zustand Disabled.<br>
     */
    DISABLED(1),


    /**
     * Nur Lesen.<br>
     */
    READ(2),


    /**
     * Nur Schreiben.<br>
     */
    WRITE(3),


    /**
     * Lesen und Schreiben.<br>
     */
    READ_WRITE(4);


    AglPermissionType(int value)
    {
        m_internalNr = value;
    }

    private int m_internalNr;



    /**
     * A code of -1 resolves to UNDEFINED like any other key, while codes outside -1 to 4, such as
     * 5, throw IllegalArgumentException.
     */
    public static AglPermissionType fromInt(int i)
    {
        AglPermissionType retVal = intToTypeMap.get(i);
        if (retVal == null)
        {
            throw new IllegalArgumentException("Unknown AglPermissionType");
        }
        return retVal;
    }

    private static final Map<Integer, AglPermissionType> intToTypeMap = new HashMap<Integer, AglPermissionType>();
    /**
     * Each constant has a distinct code, so no entry overwrites another while the map is filled.
     */
    static
    {
        for (AglPermissionType type : AglPermissionType.values())
        {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
