/*
 * Lists the drive variable types, each tied to a fixed integer code. A static map from code to
 * constant is filled once from values(), and fromInt looks codes up in it.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 *  PROFIdrive values as list.
 * */
@SuppressWarnings("unused")
public enum AglDriveVarType {
    Unknown(0),
    Bit(1),
    UInt8(2),
    Int8(3),
    UInt16(4),
    Int16(5),
    UInt32(6),
    Int32(7),
    Real(8);

    private int m_internalNr;
    private static final Map<Integer, AglDriveVarType> intToTypeMap = new HashMap<>();
    static {
        for (AglDriveVarType type : AglDriveVarType.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }

    AglDriveVarType(int i) {
        m_internalNr = i;
    }

    public static AglDriveVarType fromInt(int i) {
        AglDriveVarType type = intToTypeMap.get(i);
        // Code 0 returns Unknown instead of throwing, while codes outside 0–8 throw
        // IllegalArgumentException.
        if (type == null)
            throw new IllegalArgumentException("Unknown AglNckArea");
        return type;
    }

    public int getValue() {
        return m_internalNr;
    }
}
