package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Hilfsfunktionen zum lesen/schreiben von 1-Byte in ByteBuffer
 */
class FunctionsAglByteBuffer1Byte
{

 /**
  * Nicht instantiierbare Klasse.
  */
  private FunctionsAglByteBuffer1Byte()
  {
  }
  
  /**
   * Hilfsmethode zum Auslesen eines Byte-Wertes als unsigned Wert (0..255).
   *
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return Byte-Wert
   */
  public static int getUnsignedByte( ByteBuffer bb, int byteIndex )
  {
     // The byte index must lie in 0..capacity-1.
     assert (bb != null);
     ArgChecker.checkIntRange( byteIndex, "byteIndex", 0, (bb.capacity() - 1) );

     // The mask maps bytes with the high bit set to 128..255, so 0xFF returns 255, not -1.
     return bb.get( byteIndex ) & 0xFF;
  }


  /**
   * Hilfsmethode zum schreiben eines unsigned Byte-Wertes (0..255).
   *
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param unsignedValue
   *           Byte-Wert
   */
  public static void putUnsignedByte( ByteBuffer bb, int byteIndex, int unsignedValue )
  {
     assert (bb != null);
     ArgChecker.checkIntRange( byteIndex, "byteIndex", 0, (bb.capacity() - 1) );
     // A value of 255 is stored as the byte -1.
     ArgChecker.checkIntRange( unsignedValue, "value", 0, 255 );

     bb.put( byteIndex, ((byte) (unsignedValue)) );
  }
} // class FunctionsAglByteBuffer1Byte
