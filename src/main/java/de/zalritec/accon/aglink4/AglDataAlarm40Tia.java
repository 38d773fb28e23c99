/*
 * Holds the twelve alarm values given to the constructor and returns each through its own getter;
 * nothing in the class reassigns them after construction, so an instance reads the same for its
 * whole life.
 */
package de.zalritec.accon.aglink4;

/**
 * Alarm data of a TIA PLC.
 */
public class AglDataAlarm40Tia {
	
	private String m_Name;
	private String m_Type;
	private String m_Path;
	private String m_ClassDisplayName;
	private String m_Text;
	private String m_Info;
	private String[] m_AddText;
	private int m_MsgClass;
	private int m_Priority;
	private int m_AckGroup;
	private byte m_Acknowledge;
	private byte m_InfoReport;

	
	/**
	 * Stores each argument unchecked: null strings, a null or empty array and any int or byte
	 * values pass straight through to the getters.
	 */
	public AglDataAlarm40Tia(
			String m_Name,
			String m_Type,
			String m_Path,
			String m_ClassDisplayName,
			String m_Text,
			String m_Info,
			String[] m_AddText,
			int m_MsgClass,
			int m_Priority,
			int m_AckGroup,
			byte m_Acknowledge,
			byte m_InfoReport){
		
		this.m_Name              = m_Name;
		this.m_Type              = m_Type;
		this.m_Path              = m_Path;
		this.m_ClassDisplayName  = m_ClassDisplayName;
		this.m_Text              = m_Text;
		this.m_Info              = m_Info;
		// Only the array reference is kept, not a copy, so later changes the caller makes to its
		// elements show up through getAddText.
		this.m_AddText           = m_AddText;
		this.m_MsgClass          = m_MsgClass;
		this.m_Priority          = m_Priority;
		this.m_AckGroup          = m_AckGroup;
		this.m_Acknowledge       = m_Acknowledge;
		this.m_InfoReport        = m_InfoReport;
	
	}

	public String getName() {
		return m_Name;
	}

	public String getType() {
		return m_Type;
	}

	public String getPath() {
		return m_Path;
	}

	public String getText() {
		return m_Text;
	}
	
	public String getClassDisplayName() {
		return m_ClassDisplayName;
	}
	
	public String getInfo() {
		return m_Info;
	}

	/**
	 * Returns the stored array itself; writing to its elements changes what this object reports.
	 */
	public String[] getAddText() {
		return m_AddText;
	}

	public int getMsgClass() {
		return m_MsgClass;
	}

	public int getPriority() {
		return m_Priority;
	}
	
	public int getAckGroup
	(){return m_AckGroup;
	}
	
	public byte getAcknowledge() {
		return m_Acknowledge;
	}

	public byte getInfoReport() {
		return m_InfoReport;
	}
	
}
