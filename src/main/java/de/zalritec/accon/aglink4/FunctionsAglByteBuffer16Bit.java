package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Hilfsfunktionen zum lesen/schreiben von 16-Bit Integer in ByteBuffer
 */
class FunctionsAglByteBuffer16Bit
{

 /**
  * Nicht instantiierbare Klasse.
  */
  private FunctionsAglByteBuffer16Bit()
  {
  }

  /**
   * Unsigned 16-Bit Integer auslesen.
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return ausgelesener Unsigned16BitInt
   */
  public static int getUnsigned16BitInt( ByteBuffer bb, int byteIndex )
  {
     // The byte order used is the caller's buffer order.
     assert (bb != null);
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );
     // The mask maps negative shorts to 32768..65535.
     return bb.getShort( byteIndex ) & 0xFFFF;
  }


  /**
   * Unsigned 16-Bit Integer einschreiben.
   * 
   * Hinweis:<br>
   * Prueft auf Wertebereich 0..0xFFFF.
   * 
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param unsigned16BitInt
   *           Wert (0..0xFFFF)
   */
  public static void putUnsigned16BitInt( ByteBuffer bb, int byteIndex, int unsigned16BitInt )
  {
     assert (bb != null);
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );
     // 0xFFFF is stored as the short -1.
     ArgChecker.checkIntRange( unsigned16BitInt, "value", 0, 0xFFFF );
     bb.putShort( byteIndex, (short) (unsigned16BitInt) );
     // Absolute putShort leaves the position as it was; the assert requires callers to keep it at
     // 0.
     assert (bb.position() == 0);
  }

  /**
   * Signed 16-Bit Integer auslesen.
   * 
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return ausgelesener Signed16BitInt
   */
  public static short getSigned16BitInt( ByteBuffer bb, int byteIndex )
  {
     assert (bb != null);
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );
     return bb.getShort( byteIndex );
  }


  /**
   * Signed 16-Bit Integer einschreiben.
   * 
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param signed16BitInt
   *           Signed16BitInt
   */
  public static void putSigned16BitInt( ByteBuffer bb, int byteIndex, short signed16BitInt )
  {
     assert (bb != null);
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );
     bb.putShort( byteIndex, signed16BitInt );
     // Absolute putShort leaves the position as it was; the assert requires callers to keep it at
     // 0.
     assert (bb.position() == 0);
  }


  /**
   * Signed 16-Bit Integer als BCD-Wert einschreiben.
   * Erlaubter Wertebereich: -999..999.
   * 
   * @param bb
   *           zu schreibender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @param intValue
   *           Integerwert der ins BCD Format konvertiert wird.
   */
  public static void put16BitIntAsBCD( ByteBuffer bb, int byteIndex, int intValue )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );
     // Three BCD digits plus a sign bit fit in the 16-bit word.
     ArgChecker.checkIntRange( intValue, "intValue", -999, 999 );

     // Wandle das Integerwort in ein BCD-Wort und schreibe es in den Puffer.
     bb.putShort( byteIndex, AglConverter.int162BCD( (short) intValue ) );
     assert (bb.position() == 0);
  }

  /**
   * Liefert den aus dem BCD Wort gelesenen Integerwert von der Position 'byteIndex'.
   * Erlaubter positiver Wertebereich: 0..999 DECIMAL -> BCD 0x000..0x999
   * Erlaubter negativer Wertebereich: -999..0 DECIMAL -> BCD 0x8000..0x8999
   *
   * @param bb
   *           zu lesender ByteBuffer
   * @param byteIndex
   *           Index im byteBuffer
   * @return signed 16-Bit Integer Wert
   */
  public static int getBCDAs16BitInt( ByteBuffer bb, int byteIndex )
  {
     // Pruefe den uebergebenen Index.
     ArgChecker.checkByteBufferWordIndex( bb, byteIndex );

     // Lese das Datenwort an der angegebenen Stelle im Puffer (Position bleibt gleich).
     short word = bb.getShort( byteIndex );

     // Wertebereich bei BCD-Kodierung von 0x000 bis 0x999 oder von 0x8000 bis 0x8999
     // (Vorzeichen im obersten Bit).
     if (!((word >= 0 && word <= 0x999) || (word >= Short.MIN_VALUE
           && word <= (short) 0x8999)))
     {
        // Words outside 0x000..0x999 and 0x8000..0x8999 are rejected before conversion.
        throw new AglInvalidDataException(
              String.format(
                    "WORD at byteIndex '%d' is not a valid BCD nummber. expected: positive BCD: 0x000..0x999 or negative BCD: 0x8000..0x8999",
                    byteIndex ) );
     }

     // Konvertiere BCD-Wert in einen Signed 16-Bit Integer
     return AglConverter.BCDToInt16( word );
  }

} // class FunctionsAglByteBuffer16Bit
