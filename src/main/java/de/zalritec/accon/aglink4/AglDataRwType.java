package de.zalritec.accon.aglink4;

/**
 * The kind of operand an {@link AglDataRw} refers to.
 */
public enum AglDataRwType {
	/**
	 * Each AglDataRw constructor sets m_type to one of these, e.g. Word in AglDataRwWord.
	 */
	Bit,
	Byte,
	Word,
	DWord,
	Counter,
	Timer
}
