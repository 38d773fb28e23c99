package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * Extended connection identification classes<br/>
 * <br/>
 * The classes here are only infos about stations.<br/>
 * They don't tell about the genuineness or whatever.
 * They provide a table to state the programming engineering software vendor and version number of the station<br/>
 * There can be multiple station playing the same identification but only one starts the connection.
 * 
 * This class is only used to describe the connection station from a AGLink.V4 internal id if it's available.
 * The connection station is identified through the agLinkV4 connection number.
 */
public enum AglConnTypeEx {
	/**
	 * programming engineering software for HMI or OP devices 
	 */
	CT_HMI(0),
	/**
	 * programming engineering software (not only for HMI devices)
	 */
	CT_ES(1),
	/**
	 * any other software beside HMI and es
	 */
	CT_OTHER(2),
	/**
	 * connection comes from an agLinkV4 installation
	 */
	CT_DL(3);
    
    /**
     * Number used by the native side; fromInt maps it back to the constant.
     */
    private int m_internalNr;
    /**
     * Built once in the static block; a number from 0 to 3 maps to exactly one constant.
     */
    private static final Map<Integer, AglConnTypeEx> intToTypeMap = new HashMap<>();

    static { 
        for (AglConnTypeEx ex : AglConnTypeEx.values()) {
            intToTypeMap.put(ex.getValue(), ex);
        }
    }
    
    private AglConnTypeEx (int internalNr) {
        m_internalNr = internalNr;
    } 
    
    public int getValue() {
    	return m_internalNr; 
    }

    /**
     * A number outside 0 to 3 throws IllegalArgumentException; the message names the parameter and
     * gives no type-specific hint.
     */
    public static AglConnTypeEx fromInt(int i) {
        AglConnTypeEx ex = intToTypeMap.get(Integer.valueOf(i));
        if (ex == null) {
        	throw new IllegalArgumentException("Parameter 'int i' is not a valid AglPlcClassEx Internal Nr.");
        }
        return ex;
    }
 }
