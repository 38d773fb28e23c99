/*
 * Maps DB attribute constants to their integer codes and back; reverse lookups use a map filled
 * once when the class loads.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglTiaDBAttribute {
	TIA_DB_ATTRIBUTES_OPTIMIZED_BLOCK_ACCESS(0x1),
	TIA_DB_ATTRIBUTES_ACCESSIBLE_FROM_OPC_UA(0x2);

	private int m_internalNr;

	AglTiaDBAttribute(int internalNr) {
		m_internalNr = internalNr;
	}

	/**
	 * Only exact codes match, so a combined value like 0x3 throws.
	 */
	public static AglTiaDBAttribute fromInt(int status) {
		AglTiaDBAttribute attribute = intToTypeMap.get(status);
		if (attribute == null) {
			throw new IllegalArgumentException("Unknown AglTiaDBAttribute");
		}
		return attribute;
	}

	public int getValue() {
		return m_internalNr;
	}

	private static final Map<Integer, AglTiaDBAttribute> intToTypeMap = new HashMap<>();

	static {
		// Enum constants already exist here.
		for (AglTiaDBAttribute type : AglTiaDBAttribute.values()) {
			intToTypeMap.put(type.getValue(), type);
		}
	}
}
