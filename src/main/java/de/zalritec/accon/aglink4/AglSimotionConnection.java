/*
 * Wraps a connection to a SIMOTION device: the constructors pass plc or bus, device, rack, slot,
 * timeout and adapter-init settings to AglConnection, and the state queries, connect, disConnect
 * and device reads each forward to the superclass unchanged. The symbolic methods add mixed
 * access. They first call the inherited checkIfConnected with their own name. They then hand the
 * inherited connection number m_connNr, the caller's list of AglSymbolicRW items, a timeout and a
 * read or write flag to FunctionsSimotion.simotion_ReadWriteMixEx, whose boolean they return.
 */
package de.zalritec.accon.aglink4;

import java.util.List;

public class AglSimotionConnection extends AglConnection 
{       
	//*********************************************************************************************
    // Construction/Destruction
    //*********************************************************************************************	
	
	public AglSimotionConnection(int plcOrBusNr,int deviceNr)
	{super(plcOrBusNr,deviceNr,0,0);}
	
	/**
	 * Uses a timeout of 1 ms and automatic adapter init when no timeout is given.
	 */
	public AglSimotionConnection(int plcOrBusNr,int deviceNr, int rackNr,int slotNr)
	{super(plcOrBusNr,deviceNr,rackNr,slotNr,DEFAULT_TIMEOUT,true);}
	
	/**
	 * Auto adapter init is fixed to true here; of these constructors only the six-argument one
	 * lets the caller choose that flag.
	 */
	public AglSimotionConnection(int plcOrBusNr,int deviceNr,int rackNr,int slotNr,int timeoutInMilliSeconds)
	{super(plcOrBusNr,deviceNr,rackNr,slotNr,timeoutInMilliSeconds,true);}
	
	/**
	 * Every setting goes straight to AglConnection; this class does no range checking of its own.
	 */
	public AglSimotionConnection(int plcOrBusNr,int deviceNr,int rackNr,int slotNr,int timeoutInMilliSeconds,boolean usesAutoAdapterInit)	
	{super(plcOrBusNr,deviceNr,rackNr,slotNr,timeoutInMilliSeconds,usesAutoAdapterInit);}	
	
	//*********************************************************************************************
    // Public Methods
    //*********************************************************************************************	

    public boolean isConnected(){return super.isConnected();}
    
    public int getDeviceNr(){return super.getDeviceNr();}
    
    public int getPlcOrBusNr(){return super.getPlcOrBusNr();}
    
    public int getRackNr(){return super.getRackNr();}
    
    public int getSlotNr(){return super.getSlotNr();}
    
    public int getTimeOutInMilliSeconds(){return super.getTimeOutInMilliSeconds();}	
    
    public boolean usesAutoAdapterInit(){return super.usesAutoAdapterInit();}
    
    public int getConnNr(){return super.getConnNr();}	
	
	public void connect()
	{super.connect();}

	public void disConnect()
	{super.disConnect();}
    
    public String readMLFBNr()
    {return super.readMLFBNr();}
    
    public int readMaxPacketSize()
    {return super.readMaxPacketSize();}
    
    public AglProtLevel readProtLevel()
    {return super.readProtLevel();}
    
    public AglOpState readOpState()
    {return super.readOpState();}
    
    public AglOpStateEx readOpStateEx()
    {return super.readOpStateEx();}	 
    
    //*********************************************************************************************
    // Public Methods Symbolic Data read/write
    //*********************************************************************************************
    
 	public boolean simotionReadMixEx(List<AglSymbolicRW> m_listOfRWSymbolicAccess)      
    {
 		// This overload uses the timeout stored in the connection, m_timeout; the next one takes a
 		// per-call timeout instead. The final true is the only thing separating this read from
 		// simotionWriteMixEx, which calls the same function with false.
 		checkIfConnected("simotionReadMixEx");
    	return FunctionsSimotion.simotion_ReadWriteMixEx(m_connNr,m_listOfRWSymbolicAccess,m_timeout,true);    	
    }
    
    public boolean simotionReadMixEx(List<AglSymbolicRW> m_listOfRWSymbolicAccess,int timeout)
    {   
    	// Same call as above, but the caller's timeout replaces m_timeout for this one request
    	// only.
    	checkIfConnected("simotionReadMixEx");
    	return FunctionsSimotion.simotion_ReadWriteMixEx(m_connNr,m_listOfRWSymbolicAccess,timeout,true);
    }
    
    public boolean simotionWriteMixEx(List<AglSymbolicRW> m_listOfRWSymbolicAccess)      
    {
    	// Identical to simotionReadMixEx except for false as the last argument of the shared
    	// read/write function.
    	checkIfConnected("simotionWriteMixEx");
    	return FunctionsSimotion.simotion_ReadWriteMixEx(m_connNr,m_listOfRWSymbolicAccess,m_timeout,false);    	
    }
    
    public boolean simotionWriteMixEx(List<AglSymbolicRW> m_listOfRWSymbolicAccess,int timeout)
    {   
    	// Write with a per-call timeout; the stored m_timeout is left unchanged.
    	checkIfConnected("simotionWriteMixEx");
    	return FunctionsSimotion.simotion_ReadWriteMixEx(m_connNr,m_listOfRWSymbolicAccess,timeout,false);
    }  

}
