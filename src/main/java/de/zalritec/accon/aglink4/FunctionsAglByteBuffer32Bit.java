package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Hilfsfunktionen zum lesen/schreiben von 32-Bit Integer in ByteBuffer
 */
class FunctionsAglByteBuffer32Bit
{

 /**
  * Nicht instantiierbare Klasse.
  */
  private FunctionsAglByteBuffer32Bit()
  {
  }
  
  /**
   * Liest Signed 32-Bit Integer an Position
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return Wert
   */
  public static int getSigned32BitInt( ByteBuffer bb, int byteIndex )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );

     // Lese Wert
     return bb.getInt( byteIndex );
  }


  /**
   * Schreibt Signed 32-Bit Integer in den Puffer.
   * 
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param signed32BitInt
   *           Wert (Signed-Integer)
   */
  public static void putSigned32BitInt( ByteBuffer bb, int byteIndex, int signed32BitInt )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );

     // The bytes are written in the caller's buffer order.
     bb.putInt( byteIndex, signed32BitInt );
  }


  /**
   * Liest Unsigned 32-Bit Integer an Position
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return Wert
   */
  public static long getUnsigned32BitInt( ByteBuffer bb, int byteIndex )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );

     // Lese Wert und wandle den signed Wert in einen unsigned (long) um.
     int value = bb.getInt( byteIndex );
     // The result ranges over 0..4294967295, so -1 returns 4294967295.
     return value & 0xFFFFFFFFL;
  }


  /**
   * Setzt unsigned 32-Bit Integer (0..0xFFFFFFFF) in den Puffer.
   *
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param unsigned32BitInt
   *           Wert
   */
  public static void putUnsigned32BitInt( ByteBuffer bb, int byteIndex,
        long unsigned32BitInt )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );
     // The check is inclusive at both ends, covering 0..0xFFFFFFFF.
     ArgChecker.checkLongRange( unsigned32BitInt, "value", 0,
           0xFFFFFFFFL );
     // The narrowing cast keeps the low 32 bits, so 0xFFFFFFFF is stored as -1.
     bb.putInt( byteIndex, (int) unsigned32BitInt );
  }


  /**
   * Liest einen REAL Wert an Position
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return Wert
   */
  public static float getReal( ByteBuffer bb, int byteIndex )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );

     // The four bytes are read in the buffer's own order.
     return bb.getFloat( byteIndex );
  }


  /**
   * Schreibt REAL (4 Byte).
   *
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param real
   *           Wert
   */
  public static void putReal( ByteBuffer bb, int byteIndex, float real )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );
     // The bytes are written in the caller's buffer order.
     bb.putFloat( byteIndex, real );
  }


  /**
   * Liest Signed 32-Bit Wert als BCD-Wert aus.
   * <br>
   * Erlaubter positiver Wertebereich: BCD 0x0000000..0x9999999<br>
   * Erlaubter negativer Wertebereich: BCD 0x80000000..0x89999999<br>
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return signed 32-Bit Integer Wert
   */
  public static int getBCDAs32BitInt( ByteBuffer bb, int byteIndex )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );

     // Lese das Doppelwort an der angegebenen Stelle im Puffer (Position bleibt gleich).
     int dword = bb.getInt( byteIndex );

     // Wertebereich bei BCD-Kodierung von 0x0000000 bis 0x9999999 oder von 0x80000000 bis 0x89999999
     // (Vorzeichen im obersten Bit).
     if (!((dword >= 0 && dword <= 0x9999999)
           || (dword >= Integer.MIN_VALUE && dword <= 0x89999999)))
     {
        // Words outside 0x0000000..0x9999999 and 0x80000000..0x89999999 are rejected before
        // conversion.
        throw new AglInvalidDataException(
              String.format(
                    "DWORD at index '%d' is not a valid BCD nummber. Expected: positive BCD: 0x0000000..0x9999999 or negative BCD: 0x80000000..0x89999999",
                    byteIndex ) );
     }

     // A word in the negative range carries the sign in bit 31 and seven BCD digits below it.
     return AglConverter.BCDToInt32( dword );
  }


  /**
   * Signed 32-Bit Integer als BCD-Wert einschreiben.
   * Erlaubter Wertebereich: -9999999..9999999.
   * 
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param intValue
   *           Integerwert der ins BCD Format konvertiert wird.
   */
  public static void put32BitIntAsBCD( ByteBuffer bb, int byteIndex, int intValue )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferDWordIndex( bb, byteIndex );
     // Seven digits are the most that fit beside the sign bit.
     ArgChecker.checkIntRange( intValue, "intValue", -9999999, 9999999 );

     // Wandle das Integerwort in ein BCD-Wort und schreibe es in den Puffer.
     bb.putInt( byteIndex, AglConverter.int322BCD( intValue ) );
     // Absolute putInt leaves the position unchanged; the assert requires callers to hand in
     // buffers at position 0.
     assert (bb.position() == 0);
  }

} // class FunctionsAglByteBuffer32Bit
