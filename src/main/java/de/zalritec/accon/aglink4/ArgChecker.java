package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;

/**
 * Klasse zum pruefen von Parametern des AGLink4
 */
class ArgChecker
{
   
   /**
    * Hilfsmethode zum pruefen von int-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der Wertebereich ist inklusive der oberen und unteren Grenze.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           minimaler, erlaubter Wert
    * @param maxValue
    *           maximaler, erlaubter Wert
    */
   static void checkIntRange( int argumentValue, String argumentName, int minValue, int maxValue )
   {
      // Both bounds are inclusive, so a call with bounds 0 and capacity-1 accepts exactly the
      // valid indices.
      if (argumentValue < minValue || argumentValue > maxValue)
         throw new IllegalArgumentException(
               String.format(
                     "Parameter 'int %s' with value '%d(0x%X)' is out of range. Valid range: %d(0x%X)..%d(0x%X)",
                     argumentName, argumentValue, argumentValue, minValue, minValue, maxValue, maxValue ) );
   }


   /**
    * Hilfsmethode zum pruefen von short-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der Wertebereich ist inklusive der oberen und unteren Grenze.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           minimaler, erlaubter Wert
    * @param maxValue
    *           maximaler, erlaubter Wert
    */
   static void checkShortRange( short argumentValue, String argumentName, short minValue,
         short maxValue )
   {
      // The short arguments are promoted to int for this comparison and for the %d and %X
      // formatting.
      if (argumentValue < minValue || argumentValue > maxValue)
         throw new IllegalArgumentException( String.format(
               "Parameter 'short %s' with value '%d(0x%X) is out of range. Valid range: %d(0x%X)..%d(0x%X)",
               argumentName, argumentValue, argumentValue, minValue, minValue, maxValue, maxValue ) );
   }


   /**
    * Hilfsmethode zum pruefen von long-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der Wertebereich ist inklusive der oberen und unteren Grenze.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           minimaler, erlaubter Wert
    * @param maxValue
    *           maximaler, erlaubter Wert
    */
   static void checkLongRange( long argumentValue, String argumentName, long minValue,
         long maxValue )
   {
      // The bounds are inclusive; 0..0xFFFFFFFFL covers the full unsigned 32-bit range.
      if (argumentValue < minValue || argumentValue > maxValue)
         throw new IllegalArgumentException( String.format(
               "Parameter 'long %s' with value '%d(0x%X)' is out of range. Valid range: %d(0x%x)..%d (0x%x)",
               argumentName, argumentValue, argumentValue, minValue, minValue, maxValue, maxValue ) );
   }


   /**
    * Hilfsmethode zum pruefen von int-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der uebergebene Wert darf nicht 'minValue' unterschreiten.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           kleinster, erlaubter Wert
    */
   static void checkIntRange( int argumentValue, String argumentName, int minValue )
   {
      // Only a lower bound applies; with minValue 1 this rejects zero and negative sizes.
      if (argumentValue < minValue)
         throw new IllegalArgumentException(
               String.format( "Parameter 'int %s' with value '%d(0x%X) is out of range. Valid range:  >=%d(0x%X)",
                     argumentName, argumentValue, argumentValue, minValue, minValue ) );
   }


   /**
    * Hilfsmethode zum pruefen von short-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der uebergebene Wert darf nicht 'minValue' unterschreiten.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           minimaler, erlaubter Wert
    */
   static void checkShortRange( short argumentValue, String argumentName, short minValue )
   {
      // Only a lower bound is checked; any value at or above minValue passes.
      if (argumentValue < minValue)
         throw new IllegalArgumentException(
               String.format( "Parameter 'short %s' with value '%d(0x%X) is out of range. Valid range:  >=%d(0x%X)",
                     argumentName, argumentValue, argumentValue, minValue, minValue ) );
   }


   /**
    * Hilfsmethode zum pruefen von long-Parametern auf einen bestimmten numerischen Wertebereich.
    * Der uebergebene Wert darf nicht 'minValue' unterschreiten.
    * 
    * @param argumentValue
    *           uebergebener Parameter
    * @param argumentName
    *           Name des Parameters
    * @param minValue
    *           minimaler, erlaubter Wert
    */
   static void checkLongRange( long argumentValue, String argumentName, long minValue )
   {
      // Only a lower bound is checked; any value at or above minValue passes.
      if (argumentValue < minValue)
         throw new IllegalArgumentException(
               String.format( "Parameter 'long %s' with value '%d(0x%X) is out of range. Valid range:  >=%d(0x%X)",
                     argumentName, argumentValue, argumentValue, minValue, minValue ) );
   }


   /**
    * Hilfsmethode zum Pruefen auf null und leere Zeichenketten.
    * 
    * @param argumentValue
    *           Parameter
    * @param argumentName
    *           Name des Parameters
    */
   static void checkNotNullOrEmpty( String argumentValue, String argumentName )
   {
      // A null or zero-length string is rejected; whitespace-only strings are accepted.
      if (argumentValue == null || argumentValue.length() == 0)
         throw new IllegalArgumentException(
               String.format( "Parameter 'String %s' is null or empty.", argumentName ) );
   }


   /**
    * Hilfsmethode zum Pruefen auf leere Parameter.
    * 
    * @param argumentValue
    *           Parameter
    * @param argumentName
    *           Name des Parameters
    */
   static void checkNotNullOrEmpty( short[] argumentValue, String argumentName )
   {
      // Buffers built from arrays need at least one element, because a zero-length allocation
      // would leave nothing to index.
      if (argumentValue == null || argumentValue.length == 0)
         throw new IllegalArgumentException(
               String.format( "Parameter 'short[] %s' is null or empty.", argumentName ) );
   }


   /**
    * Hilfsmethode zum Pruefen auf leere Parameter.
    * 
    * @param argumentValue
    *           Parameter
    * @param argumentName
    *           Name des Parameters
    */
   static void checkNotNullOrEmpty( byte[] argumentValue, String argumentName )
   {
      // Null and zero-length arrays are both rejected with IllegalArgumentException.
      if (argumentValue == null || argumentValue.length == 0)
         throw new IllegalArgumentException(
               String.format( "Parameter 'byte[]  %s' is null or empty.", argumentName ) );
   }


   /**
    * Hilfsmethode zum Pruefen auf leere Parameter.
    * 
    * @param argumentValue
    *           Parameter
    * @param argumentName
    *           Name des Parameters
    */
   static void checkNotNullOrEmpty( int[] argumentValue, String argumentName )
   {
      // Null and zero-length arrays are both rejected with IllegalArgumentException.
      if (argumentValue == null || argumentValue.length == 0)
         throw new IllegalArgumentException(
               String.format( "Parameter 'int[] %s' is null or empty.", argumentName ) );
   }


   /**
    * Hilfsmethode zum Pruefen auf leere Parameter.
    * 
    * @param argumentValue
    *           Parameter
    * @param argumentName
    *           Name des Parameters
    */
   static void checkNotNullOrEmpty( long[] argumentValue, String argumentName )
   {
      // Null and zero-length arrays are both rejected with IllegalArgumentException.
      if (argumentValue == null || argumentValue.length == 0)
         throw new IllegalArgumentException(
               String.format( "Parameter 'long[] %s' is null or empty.", argumentName ) );
   }


   /**
    * Hilfsmethode zum pruefen, ob das Ende eines Word im ByteBuffer liegt.
    * 
    * @param bb
    *           zu pruefende Byte-Buffer
    * @param byteIndex
    *           Index im byteBuffer
    */
   static void checkByteBufferWordIndex( ByteBuffer bb, int byteIndex )
   {
      assert bb != null;
      // The check is byteIndex+1 <= capacity-1, so with capacity 4 the start indices 0..2 are
      // accepted.
      if (byteIndex < 0 || byteIndex + 1 > bb.capacity() - 1)
         throw new IllegalArgumentException(
               String.format(
                     "Parameter 'int byteIndex' with value '%d' is out of range. WORD at index: '%d' is outside of the byteBuffer (size=%d).",
                     byteIndex, byteIndex, bb.capacity() ) );
   }

   
   /**
    * Hilfsmethode zum pruefen, ob das Ende eines Doppelwort im ByteBuffer liegt.
    * 
    * @param bb
    *           zu pruefende Byte-Buffer
    * @param byteIndex
    *           Index im byteBuffer
    */
   static void checkByteBufferDWordIndex( ByteBuffer bb, int byteIndex )
   {
      assert bb != null;
      // The last byte, byteIndex+3, must be at most capacity-1; with capacity 8 the start indices
      // 0..4 pass.
      if (byteIndex < 0 || byteIndex + 3 > bb.capacity() - 1)
         throw new IllegalArgumentException(
               String.format(
                     "Parameter 'int byteIndex' with value '%d' is out of range. DWORD at index: '%d' is outside of the byteBuffer (size=%d).",
                     byteIndex, byteIndex, bb.capacity() ) );
   }


   /**
    * Hilfsmethode zum Pruefen des uebergebenen ByteBuffer der von AGLink zu verarbeiten ist.
    * 
    * @param bb
    *           zu pruefende Byte-Buffer
    * @param bufferName
    *           Beschreibung des ByteBuffers
    */
   static void checkDirectByteBuffer( ByteBuffer bb, String bufferName )
   {
      // The buffer must be direct and non-empty, so that its memory can be passed to native code.
      boolean valid = bb != null ? bb.isDirect() && bb.capacity() > 0 : false;
      if (valid == false)
      {
         // This failure is reported as an AGLink parameter error rather than
         // IllegalArgumentException.
         throw new AglIOException( bufferName, AglErrorCodes.AGL40_PARAMETER_ERROR.getValue() );
      }
   }

} // class ArgChecker
