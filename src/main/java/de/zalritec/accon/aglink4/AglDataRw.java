package de.zalritec.accon.aglink4;

/**
 * Base class of all Data-Classes (e.g. AglDataRwByte, AglDataRwBit, ...).<br>
 * A class that inherits from this abstract class represents an operand;
 * its area and address are specified by the inheriting class.
 */
public abstract class AglDataRw {
	protected AglDataRwType m_type = null;
	/**
	 * The -1 defaults correspond to TYP_UNKNOWN and the unknown area until a subclass constructor
	 * sets real values.
	 */
	protected int m_OpArea = AglConstants.AERA_UNKNOWN; // set by subclasses to a correct value
	protected int m_OpType = AglConstants.TYP_UNKNOWN; // set by subclasses
	protected int m_OpAnz = 0;	 // number of entries
	protected int m_DBNr = 0;    // Bei DATA-Area wird die DBNr hier gesetzt
	protected int m_Offset = 0;  // Index des Wertes 
		                         // 0-based, 0 ist der erste Wert
	protected int m_BitNr = 0;   // bit position, used for bit operands
	
	protected int m_errorCode = 0; // the error code of the executed data operation
	/**
	 * Raw native address of the direct buffer; that buffer must stay reachable for as long as this
	 * object is used in native calls.
	 */
	protected long m_BufferPointer = 0; // address of the direct buffer to or from which the data is transferred

	
	/**
	 * A slot for an user defined object.
	 */
	private Object m_userValue = null;
	
	
	/**
	 * Converts the code of the last operation; 0 is the initial value before any operation.
	 */
	public AglErrorCodes getError(){
		return AglErrorCodes.fromInt(m_errorCode);
	}
	
	public Object getUserValue(){
		return m_userValue;
	}
	
	/**
	 * Attaches arbitrary data to this DataRw element (simply stores a reference).
	 * @param value Any object.
	 */
	public void setUserValue(Object value){
		m_userValue = value;
	}
	
	/**
	 * Gets the dataRw -  type
	 * @return The type of DataRw-Data represented by an {@link AglDataRwType} enum-value
	 */
	public AglDataRwType getType(){return m_type;};
	
	/**
	 * Returns the absolute operand of this object, e.g.
	 * <code>DB1.DBX50.1</code>, <code>MW2</code>, <code>C23</code>.
	 * @return The absolute operand as a string.
	 */
	public String getAbsoluteOperand(){
		// Formatting is done natively from the operand fields of this object.
		return AgLink.dataRW2Text(this);
	}
}
