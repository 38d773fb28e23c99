package de.zalritec.accon.aglink4;

/**
 * Values are distinct single bits, so several flags can be ORed into one mask.
 */
public enum AglPlcFilterFlags {
	PLC_FILTER_FLAGS_LOAD_SYSTEM_ALARMS (0x1),
	PLC_FILTER_FLAGS_NO_DBS              (0x2),
	PLC_FILTER_FLAGS_NO_IDBS_FBS         (0x4),
	PLC_FILTER_FLAGS_NO_TAGS             (0x8),
	PLC_FILTER_FLAGS_NO_COMMENTS         (0x10),
	PLC_FILTER_FLAGS_USE_LEGACY_PLC_NAME (0x20);

	private final int m_internalNr;

	AglPlcFilterFlags(int internalNr) {
		this.m_internalNr = internalNr;
	}

	public int getValue() {
		return m_internalNr;
	}
}
