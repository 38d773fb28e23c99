/*
 * Collects PLC address entries for this device setting in one list, capped at
 * AgLink.getMaxPlcsPerDevice(); getAddedPlcAdresses returns that same list object, so callers
 * share its contents.
 */
package de.zalritec.accon.aglink4;

import java.util.ArrayList;

public class Agl_S7_TCPIP_TIA implements AglDeviceSettings {
   
   ArrayList<AglS7_TcpIPTia_1> m_address = new ArrayList<>();

   public void removeAll()
   {
      m_address.clear();
   }
   
   public int Count()
   {
      return m_address.size();
   }
   
   public ArrayList<AglS7_TcpIPTia_1> getAddedPlcAdresses()
   {
      return m_address;
   }
   
   public void addPlcAddress( AglS7_TcpIPTia_1 plcAddress )
   {
      if (plcAddress == null)
      {
         throw new IllegalArgumentException( "Parameter 'AglS7PlcAddress address' is null." );
      }
      // The check runs before adding, so with a limit of 4 the fifth call throws and the list
      // keeps four entries.
      if (m_address.size() >= AgLink.getMaxPlcsPerDevice())
      {
         throw new AglInvalidOperationException(
               String.format( "AglDeviceS7TcpIp.addPlcAddress(): Maximum of '%d' connections achieved",
                     AgLink.getMaxPlcsPerDevice() ) );
      }
      m_address.add( plcAddress );
   }

}
