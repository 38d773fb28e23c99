package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Datenpuffer Objekt des AGLink.<br>
 * Puffer fuer die Datenaustauschfunktionen Agl7R() und Agl7W().<br>
 */
public class AglWsaBuf
{
   /**
    * Direct-Buffer mit der Anzahl der verwendeten Bytes (Little-Endian).
    */
   protected final ByteBuffer m_lenBuffer;
   
   /**
    * Der Datenbereich (Direct ByteBuffer).
    */
   protected final ByteBuffer m_dataBuffer;


   /**
    * Liefert den internen Datenpuffer, der an die Methode Agl7R/7W() uebergeben wird.<br>
    * Der Puffer hat immer den Wert 'position = 0'.
    * Bei der Verwendung ist danach diese Position zu setzen.
    * 
    * @return ByteBuffer des Datenpuffers.
    */
   public ByteBuffer getByteBuffer()
   {
      // The caller gets this buffer itself, not a copy, so any change to its position or content
      // is visible to later users.
      return m_dataBuffer;
   }

   /**
    * Zum Auslesen der wirklich verwendeten Bytes im Puffer.
    * 
    * @return Anzahl der verwendeten Bytes.
    */
   public int getUsedLen()
   {
      // The count is read from byte offset 0 in little-endian order, regardless of the data
      // buffer's order.
      return m_lenBuffer.getInt( 0 );
   }

   /**
    * Zum Setzen der Anzahl der verwendeten Bytes im Puffer.
    * 
    * @param usedLen
    *           Anzahl der verwendeten Bytes
    */
   public void setUsedLen(int usedLen)
   {
      // The value is not checked against the data capacity; any int is stored.
      m_lenBuffer.putInt( 0 , usedLen);
   }

   /**
    * Erzeugt einen neuen AGLink Datenpuffer.
    * 
    * @param byteBufferLengthInBytes
    *           Laenge des Puffers
    */
   public AglWsaBuf( int byteBufferLengthInBytes )
   {
      // Parameter pruefen
      ArgChecker.checkIntRange( byteBufferLengthInBytes, "byteBufferLengthInBytes", 1 );
      
      // Lege den Puffer an der die effektive Laenge des Datenpuffers aufnehmen soll.
      m_lenBuffer = ByteBuffer.allocateDirect( 4 );
      // The order must be set before the first putInt, because setUsedLen writes through this
      // buffer in the constructor.
      m_lenBuffer.order( ByteOrder.LITTLE_ENDIAN );
      
      // Erstelle Daten-Puffer
      m_dataBuffer = ByteBuffer.allocateDirect( byteBufferLengthInBytes );
      // Vorbelegung mit der vollen Laenge
      setUsedLen( byteBufferLengthInBytes );
   }

} // public class AglWsaBuf
