package de.zalritec.accon.aglink4;

/**
 * Verbindungstypen des AGLink.
 */
class ConnTypes {

   /** S7-Verbindung Industrial Ethernet */
   public static final int TYPE_S7CONN_IE  = 0;
   
   /** S7-Verbindung TCP/IP */
   public static final int TYPE_S7_TCPIP   = 1;

   /** S7-Verbindung NetLink */
   public static final int TYPE_S7_NL      = 2; 

   /** S7-Verbindung NetLink PRO */
   public static final int TYPE_S7_NLPRO   = 3; 

   /** S7-Verbindung NetLink USB */
   public static final int TYPE_S7_NLUSB   = 4; 

   /** S7-Verbindung Softing */ 
   public static final int TYPE_S7_SOFTING = 5; 

   /** S7-Verbindung CIF */
   public static final int TYPE_S7_CIF     = 6; 

   /** S7-Verbindung MPI seriell */
   public static final int TYPE_S7_MPI_SER = 7; 

   /** S7-Verbindung TS-Adapter (AT) */  
   public static final int TYPE_S7_TS_AT     = 9;
   
   /** S7-Verbindung TS-Adapter (TAPI) */
   public static final int TYPE_S7_TS_TAPI   = 10; 

   /** S7-Verbindung PCCP */
   public static final int TYPE_S7_PCCP      = 11; 

   /** S7-Verbindung PPI */
   public static final int TYPE_S7_PPI       = 12; 

   /** S5-Verbindung TCP/IP */ 
   public static final int TYPE_S5_TCPIP     = 13;

   /** S5-Verbindung AS511 */  
   public static final int TYPE_S5_AS511     = 14; 

   /** RK-Verbindung */
   public static final int TYPE_RK           = 15;

   /** S7-Verbindung NL50 */
   public static final int TYPE_S7_NL50      = 17;

   /** S7-Verbindung CIFX */
   public static final int TYPE_S7_CIFX      = 18; 

   /** S7-Verbindung redundant */  
   public static final int TYPE_S7_RED_CONN  = 19; 

   /** RFC 1006 */  
   public static final int TYPE_RFC_1006     = 20;

   /** S7-Verbindung TCP/IP TIA */  
   public static final int TYPE_S7_TCPIP_TIA = 21;

   /** S7-Verbindung SINUMERIK */
   public static final int TYPE_S7_SINUMERIK = 29;

   /** S7-Symbolik TIA */
   public static final int TYPE_S7_SYMBOLIK_TIA  = 30;

   /** S7-Symbolik */  
   public static final int TYPE_S7_SYMBOLIK      = 31;

} // class ConnTypes
