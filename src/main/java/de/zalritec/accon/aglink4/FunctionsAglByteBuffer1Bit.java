package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Hilfsfunktionen zum lesen/schreiben von 1-Bit in ByteBuffer
 */
class FunctionsAglByteBuffer1Bit
{

 /**
  * Nicht instantiierbare Klasse.
  */
  private FunctionsAglByteBuffer1Bit()
  {
  }
  

   /**
    * Bitmasken fuer die Bits 0..31.
    */
   private static final int BitMask[] = {
         0x1,         0x2,         0x4,         0x8,         0x10,         0x20,         0x40,         0x80,         0x100,         0x200,          0x400,         0x800,
         0x1000,      0x2000,      0x4000,      0x8000,      0x10000,      0x20000,      0x40000,      0x80000,      0x100000,      0x200000,       0x400000,      0x800000,
         0x1000000,   0x2000000,   0x4000000,   0x8000000,   0x10000000,   0x20000000,   0x40000000,   0x80000000,
   };


   /**
    * Liefert ein bestimmtes Bit an Position 'byteIndex + bitNr' im ByteBuffer.
    *
    * @param bb
    *           zu lesender ByteBuffer
    * @param byteIndex
    *           byteIndex
    * @param bitNr
    *           Bitnummer (0..7)
    * @return Wert des Bits
    */
   public static boolean get1Bit( ByteBuffer bb, int byteIndex, int bitNr )
   {
      // The bit check happens after the byte index check, so a bad byteIndex is reported first.
      assert (bb != null);
      ArgChecker.checkIntRange( byteIndex, "byteIndex", 0, (bb.capacity() - 1) );
      ArgChecker.checkIntRange( bitNr, "bitNr", 0, 7 );

      byte byteval = bb.get( byteIndex );
      // The mask lookup uses bitNr & 7; after the range check this is just bitNr.
      return ((byteval & BitMask[bitNr & 0x07]) != 0) ? true : false;
   }


   /**
    * Setzt ein bestimmtes Bit an Position 'byteIndex + bitNr' im byteBuffer
    * 
    * @param bb
    *           zu schreibender ByteBuffer
    * @param byteIndex
    *           byteIndex
    * @param bitNr
    *           Bitnummer (0..7)
    * @param bitValue
    *           neuer Wert des Bits
    */
   public static void put1Bit( ByteBuffer bb, int byteIndex, int bitNr, boolean bitValue )
   {
      // Reading, changing and writing back the byte is not atomic, so concurrent writes to the
      // same byte can lose an update.
      assert (bb != null);
      ArgChecker.checkIntRange( byteIndex, "byteIndex", 0, (bb.capacity() - 1) );
      ArgChecker.checkIntRange( bitNr, "bitNr", 0, 7 );

      // Zu aendernden Byte-Wert lesen.
      byte byteVal = bb.get( byteIndex );

      // Aendere Bit im Byte.
      if (bitValue)
         byteVal = (byte) (byteVal | BitMask[bitNr & 0x07]);
      else
         byteVal = (byte) (byteVal & ~BitMask[bitNr & 0x07]);

      // Schreibe das Bit-geaenderte Byte in den Puffer.
      bb.put( byteIndex, byteVal );
   }

} // class FunctionsAglByteBuffer1Bit
