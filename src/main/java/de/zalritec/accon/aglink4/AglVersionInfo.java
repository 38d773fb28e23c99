/*
 * Holds a four-part version number and a release date string, all set in the constructor. The
 * class has getters only, and toString joins the parts.
 */
package de.zalritec.accon.aglink4;

public class AglVersionInfo {
	private int m_major = 0;
	private int m_minor = 0;
	private int m_build = 0;	
	private int m_revision = 0;
	private String m_releaseDate = null;
	
	public int getMajor(){return m_major;}
	
	public int getMinor(){return m_minor;}
	
	public int getBuild(){return m_build;}
	
	public int getRevision() {return m_revision;}
	
	public String getReleaseDate(){return m_releaseDate;}
	
	@Override
    public String toString()
    {
        return String.format("%d.%d.%d.%d %s",
        					 m_major,m_minor,m_build,m_revision,m_releaseDate);
    }	
	
	public AglVersionInfo(int major,int minor,int build,int revision,String releaseDate)
	{
		m_major=major;
		m_minor=minor;
		m_build=build;
		m_revision=revision;
		m_releaseDate=releaseDate;
	}  
}
