package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of the OSM segment.
 */
public enum AglSegmentType
{
	/** Undefined segment node. */
	UNDEFINED(-1),

	/**
	 * Root segment node. the root element applies for the complete tree node
	 * (if there is no TeleService object in the segment tree, then only one root
	 * segment can be found in the tree).
	 */
	ROOT(0),

	/** Field segment node. */
	FIELD(1),

	/** Index segment node. */
	INDEX(2);

	/**
	 * Integer alias used by AGLink to identify the different segment types.
	 */
	private int m_internalNr;

	/** Maps AGLink values to segment types. */
	private static final Map<Integer, AglSegmentType> intToTypeMap = 
		new HashMap<Integer, AglSegmentType>();

	/**
	 * This block runs after the constants, so every type, UNDEFINED (-1) included, is registered.
	 */
	static
	{
		for (AglSegmentType type : AglSegmentType.values())
		{
			intToTypeMap.put(type.getValue(), type);
		}
	}

	/**
	 * Returns a corresponding <code>AglSegmentType</code> to a given
	 * segment type alias as used by AGLink.
	 * 
	 * @param i segment type alias as to be used by AGLink.
	 * @return corresponding segment type to a given segment type alias as used by AGLink.
	 */
	public static AglSegmentType fromInt(int i)
	{
		AglSegmentType type = intToTypeMap.get(i);

		// Only -1..2 are known. Anything else, such as 3, throws instead of returning UNDEFINED.
		if (type == null)
			throw new IllegalArgumentException("Unknown AglSegmentType");

		return type;
	}

	/**
	 * Constructor.
	 * 
	 * @param i segment type alias as to be used by AGLink.
	 */
	AglSegmentType(int i)
	{
		this.m_internalNr = i;
	}

	/**
	 * Returns the segment type alias as used by AGLink.
	 * 
	 * @return segment type alias as used by AGLink.
	 */
	public int getValue()
	{
		return this.m_internalNr;
	}
}
