/*
 * Holds the counts of seven block kinds (OB, DB, SDB, FC, SFC, FB, SFB), which are read only
 * through getters since no setters exist.
 */
package de.zalritec.accon.aglink4;

public class AglBlockCounts {
	
	private int m_OBs;
	private int m_DBs;
	private int m_SDBs;
	private int m_FCs;
	private int m_SFCs;
	private int m_FBs;
	private int m_SFBs;
	
	public int getOBCount() {
		return m_OBs;
	}
	
	public int getDBCount() {
		return m_DBs;
	}
	
	public int getSDBCount() {
		return m_SDBs;
	}
	
	public int getFCCount() {
		return m_FCs;
	}
	
	public  int getSFCCount() {
		return m_SFCs;
	}
	
	public int getFBCount() {
		return m_FBs;
	}
	
	public int getSFBcount() {
		return m_SFBs;
	}
	
	/**
	 * Leaves every count at the int default of zero.
	 */
	public AglBlockCounts() {
	}
	
	public AglBlockCounts(int ob, int db, int sdb, int fc, int sfc, int fb, int sfb) {
		// All seven range checks run before any field is assigned.
		ArgChecker.checkIntRange(ob, "ob", 0);
		ArgChecker.checkIntRange(db, "db", 0);
		ArgChecker.checkIntRange(sdb, "sdb", 0);
		ArgChecker.checkIntRange(fc, "fc", 0);
		ArgChecker.checkIntRange(sfc, "sfc", 0);
		ArgChecker.checkIntRange(fb, "fb", 0);
		ArgChecker.checkIntRange(sfb, "sfb", 0);
		
		m_OBs = ob;
		m_DBs = db;
		m_SDBs = sdb;
		m_FCs = fc;
		m_SFCs = sfc;
		m_FBs = fb;
		m_SFBs = sfb;
	}
}
