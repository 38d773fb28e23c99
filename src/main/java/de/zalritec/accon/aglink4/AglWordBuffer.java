package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Buffer der aus 16-Bit Integer-Werten besteht, Endianess Little-Endian.
 */
public class AglWordBuffer
{
   /**
    * interner Direct-Buffer
    */
   private final ShortBuffer m_shortBuffer;


   /**
    * Konstruktor mit vorgegebener Anzahl von Worten.
    * 
    * @param sizeInWords
    *           Anzahl der Worte
    */
   public AglWordBuffer( int sizeInWords )
   {
      // Parameter pruefen
      ArgChecker.checkIntRange( sizeInWords, "sizeInWords", 1 );
      // Erzeuge DirectBuffer.
      ByteBuffer bb = ByteBuffer.allocateDirect( sizeInWords * 2 );
      // Little-Endian Format vorgeben.
      bb.order( ByteOrder.LITTLE_ENDIAN );
      // Beim Lesen und Schreiben muss die Position des Puffers 0 bleiben.
      m_shortBuffer = bb.asShortBuffer();
      // asBuffer-style views start at position 0 and every accessor below uses absolute indices,
      // so this position is never moved by reads or writes.
      assert m_shortBuffer.position() == 0;
   }


   /**
    * Konstruktor der den internen Short-Puffer mit den Daten des short[] Array fuellt.
    * 
    * @param values
    *           Array mit Word-Werten um den Puffer zu fuellen.
    */
   public AglWordBuffer( short[] values )
   {
      // Parameter pruefen
      ArgChecker.checkNotNullOrEmpty( values, "values" );
      // Erzeuge DirectBuffer.
      ByteBuffer bb = ByteBuffer.allocateDirect( values.length * 2 );
      // Little-Endian Format vorgeben.
      bb.order( ByteOrder.LITTLE_ENDIAN );
      // Beim Lesen und Schreiben muss die Position des Puffers 0 bleiben.
      m_shortBuffer = bb.asShortBuffer();
      // Position auf 0 setzen.
      m_shortBuffer.position( 0 );
      // Fuelle ShortBuffer mit den Daten des Arrays
      m_shortBuffer.put( values, 0, values.length );
      // Position wieder auf 0 setzen.
      m_shortBuffer.position( 0 );
      // The relative put advanced the position to the array length, so it must be reset first;
      // otherwise later capacity() and byteOrder() calls would trip their position asserts.
      assert m_shortBuffer.position() == 0;
   }


   /**
    * Protected Konstruktor.
    * 
    * @param directShortBuffer
    *           neuer ShortBuffer (direct, Little-Endian, Position 0)
    */
   protected AglWordBuffer( ShortBuffer directShortBuffer )
   {
      // This constructor takes the buffer without copying; the caller must hand over a direct,
      // little-endian view at position 0, because native code reads it that way.
      assert (directShortBuffer != null);
      assert (directShortBuffer.isDirect());
      assert (directShortBuffer.order() == ByteOrder.LITTLE_ENDIAN);
      m_shortBuffer = directShortBuffer;
      // Both this instance and any other holder of the same view see every write.
      assert m_shortBuffer.position() == 0;
   }


   /**
    * Liefert short[] Array mit Word-Werten.
    * 
    * @return short[] Array mit Word-Werten
    */
   public short[] toArray()
   {
      // The result always has capacity() elements, and the relative get moves the position, so it
      // is reset to 0 afterwards.
      short[] array = new short[ m_shortBuffer.capacity() ];
      m_shortBuffer.position( 0 );
      m_shortBuffer.get( array, 0, m_shortBuffer.capacity() );
      m_shortBuffer.position( 0 );
      assert m_shortBuffer.position() == 0;

      return array;
   }


   /**
    * Liefert die aktuelle Position im AglWordBuffer.
    * 
    * @return Position im Buffer
    */
   public int position()
   {
      // Every method here resets or keeps the position at 0, so outside a concurrent call this
      // returns 0.
      return m_shortBuffer.position();
   }


   /**
    * Liefert eine shallow copy des internen ShortBuffer in der Position 0.
    * 
    * @return direct ShortBuffer
    */
   public ShortBuffer internalBuffer()
   {
      // The duplicate shares content with this buffer but has its own position and limit, so
      // writes through it show up here while moving its position does not.
      m_shortBuffer.position( 0 );
      return m_shortBuffer.duplicate();
   }


   /**
    * Liefert die Kapazitaet im AglWordBuffer.
    * 
    * @return Kapazitaet
    */
   public int capacity()
   {
      // Capacity is counted in 16-bit words, so a buffer made for 10 words reports 10, not 20.
      assert m_shortBuffer.position() == 0;
      return m_shortBuffer.capacity();
   }


   /**
    * Liefert die verwendete Endianess.
    * 
    * @return Endianess
    */
   public ByteOrder byteOrder()
   {
      assert m_shortBuffer.position() == 0;
      // This is the order of the short view, which is always LITTLE_ENDIAN for buffers built by
      // the public constructors.
      return m_shortBuffer.order();
   }


   /**
    * Schreibt ein 16-Bit WORD an die Stelle 'wordIndex'.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param signed16BitInt
    *           Datenwort
    */
   public void putSigned16BitInt( int wordIndex, short signed16BitInt )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // Schreibe das Datenwort an die angegebene Stelle im internen Puffer.
      m_shortBuffer.put( wordIndex, signed16BitInt );
      assert (m_shortBuffer.position() == 0);
   }


   /**
    * Liefert ein Signed 16-Bit WORD von Position 'wordIndex'.<br>
    * Position im AglWordBuffer veraendert sich danach nicht.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return word Wert (16-Bit WORD) an Position wordIndex
    */
   public short getSigned16BitInt( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // Lese das Datenwort an der angegebenen Stelle im internen Puffer (Position bleibt gleich).
      short word = m_shortBuffer.get( wordIndex );
      assert (m_shortBuffer.position() == 0);

      return word;
   }


   /**
    * Liefert den Wert eines 16-Bit WORD's von Position 'wordIndex' als unsigned Integer Wert.<br>
    * Position im AglWordBuffer veraendert sich danach nicht.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return word Wert (16-Bit WORD) an Position wordIndex
    */
   public int getUnsigned16BitInt( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // Lese das Datenwort an der angegebenen Stelle im internen Puffer (Position bleibt gleich).
      int word = (m_shortBuffer.get( wordIndex ) & 0xFFFF);
      assert (m_shortBuffer.position() == 0);

      return word;
   }


   /**
    * Schreibt ein 16-Bit Integer WORD an die Stelle 'wordIndex'.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param unsignedWord
    *           Wert der als unsigned 16-Bit Wort uebergeben wird.
    */
   public void putUnsigned16BitInt( int wordIndex, int unsignedWord )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // Pruefe, ob das uebergebene Wort im Bereich 0..2^16-1 liegt.
      ArgChecker.checkIntRange( unsignedWord, "value", 0, 0xFFFF );

      // Schreibe das Datenwort an die angegebene Stelle im internen Puffer.
      m_shortBuffer.put( wordIndex, (short) unsignedWord );
      // Values 0x8000..0xFFFF are stored as negative shorts; for example 0xFFFF is stored as -1
      // and read back as 65535 by getUnsigned16BitInt.
      assert (m_shortBuffer.position() == 0);
   }


   /**
    * Schreibt einen S5-Time WORD Wert kodiert mit Zeitbasis und BCD-Wert.<br>
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param milliSeconds
    *           Zeitwert in Millisekunden
    */
   public void putS5TimeMilliseconds( int wordIndex, int milliSeconds )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // Pruefe, ob der uebergebene Millisekunden Parameter im gueltigen Bereich liegt.
      ArgChecker.checkIntRange( milliSeconds, "milliSeconds", 0, 9990000 );

      // Wandle den Wert in das formatierte S5Time Wort.
      short word = AglConverter.MillisecondsToS5TimeWord( milliSeconds );

      // Speichere das Datenwort an der Stelle im internen Puffer.
      m_shortBuffer.put( wordIndex, word );
      // The upper limit 9990000 ms equals 999 units at a 10 s base.
      assert (m_shortBuffer.position() == 0);
   }


   /**
    * Schreibt einen S5-Time WORD Wert welcher einer AglS5Time Instanz entnommen wird.<br>
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param s5Time
    *           AglS5Time Instanz
    */
   public void putS5Time( int wordIndex, AglS5Time s5Time )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // Pruefe, ob das uebergebene AglS5Time Objekt existiert
      if (s5Time == null)
      {
         // The index check runs before the null check, so a bad index is reported even when s5Time
         // is null.
         throw new IllegalArgumentException( "Parameter 'AglS5Time s5Time' is null." );
      }

      // Wandle den Wert in den S5Time Wert.
      short word = AglConverter.MillisecondsToS5TimeWord( s5Time.getTotalMilliSeconds() );

      // Speichere das Datenwort an der Stelle im internen Puffer.
      m_shortBuffer.put( wordIndex, word );
      assert (m_shortBuffer.position() == 0);
   }


   /**
    * Liest das Word mit dem S5-Zeitwert von Position 'wordIndex' und gibt diesen Wert in Millisekunden
    * zurueck.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return Zeitwert in Millisekunden
    */
   public int getS5TimeMilliseconds( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // Lese den Wert von der angegebenen Stelle.
      short word = m_shortBuffer.get( wordIndex );
      // The converter gives 0 both for a zero word and for words it cannot decode, so a 0 result
      // from a nonzero word is rejected below.
      int milliseconds = AglConverter.S5TimeWordToMilliseconds( word );
      assert (m_shortBuffer.position() == 0);

      // Unlike getS5Time, this method does not reject results above 9990000.
      if (milliseconds == 0)
      {
         if (word != 0)
            throw new AglInvalidDataException(
                  String.format( "Word at word index '%d' is not a valid S5-Time.", wordIndex ) );
      }

      // A valid nonzero word returns its millisecond value unchanged.
      return milliseconds;
   }


   /**
    * Liest das Word mit dem S5-Zeitwert von Position 'wordIndex' und gibt diesen Wert als AglS5Time
    * Instanz zurueck.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return AglS5Time Instanz mit Zeitwert von der Position 'wordIndex'
    */
   public AglS5Time getS5Time( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // Lese den Wert von der angegebenen Stelle.
      short word = m_shortBuffer.get( wordIndex );
      // The checks below accept only 0 from a zero word, or values in 1..9990000.
      int milliseconds = AglConverter.S5TimeWordToMilliseconds( word );

      // Ausgabewert vorbelegen
      AglS5Time s5Time = null;

      // Pruefe das Ergebnis der Wandlungsfunktion.
      // Ein Ergebnis von 0ms ist nur korrekt,
      // wenn das Datenword 0 war.
      if (milliseconds == 0)
      {
         if (word != 0)
            throw new AglInvalidDataException(
                  String.format( "Word at word index '%d' is not a valid S5-Time.", wordIndex ) );
         else
            s5Time = new AglS5Time( 0 );
      }
      // Ein Ergebnis oberhalb des S5-Time Wertebereichs ist ebenfalls unzulaessig.
      else if (milliseconds > 9990000)
         throw new AglInvalidDataException(
               String.format( "Word at word index '%d' is not a valid S5-Time.", wordIndex ) );
      else
         // Kodiere den Wert als AglS5Time Objekt.
         s5Time = new AglS5Time( milliseconds );

      // The position stays 0 because only absolute get(int) is used.
      assert (m_shortBuffer.position() == 0);

      return s5Time;
   }


   /**
    * Setzt den Integerwert in internes Word im Puffer.
    * Der Integerwert wird intern als BCD Wort abgespeichert.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param intValue
    *           Integerwert (-999..999)
    */
   public void put16BitIntAsBcd( int wordIndex, int intValue )
   {
      // Parameter pruefen
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // The range is limited to three BCD digits; the sign goes into the top bit.
      ArgChecker.checkIntRange( intValue, "intValue", -999, 999 );

      // The narrowing cast is lossless because -999..999 fits in a short.
      short bcdValue = AglConverter.int162BCD( (short) intValue );
      m_shortBuffer.put( wordIndex, bcdValue );
      assert (m_shortBuffer.position() == 0);
   }


   /**
    * Liefert den aus dem BCD Wort gelesenen Integerwert von der Position 'wordIndex'.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return signed 16-Bit Integer Wert aus der BCD Darstellung
    */
   public int getBcdAs16BitInt( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );

      // As shorts, 0x8000..0x8999 are negative, which is why the second range starts at
      // Short.MIN_VALUE.
      short word = m_shortBuffer.get( wordIndex );
      // Wertebereich bei BCD-Kodierung von 0x000 bis 0x999 oder von 0x8000 bis 0x8999
      // (Vorzeichen im obersten Bit).
      if (!((word >= 0 && word <= 0x999) || (word >= Short.MIN_VALUE
            && word <= (short) 0x8999)))
      {
         // For example, 0x0A00 fails the check, while digit nibbles above 9 inside the ranges,
         // such as 0x00A0, pass through to the converter.
         throw new AglInvalidDataException(
               String.format(
                     "WORD at index '%d' is not a valid BCD nummber. expected: positive BCD: 0x000..0x999 or negative BCD: 0x8000..0x8999",
                     wordIndex ) );
      }

      // Konvertiere BCD-Wert in einen Signed 16-Bit Integer
      int intValue = AglConverter.BCDToInt16( word );
      // Only the absolute get was used, so the position is unchanged.
      assert (m_shortBuffer.position() == 0);
      return intValue;
   }


   /**
    * Liest einen S7-Datumswert an der Stelle 'wordIndex' des WORD-Arrays.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @return Datumswert als AglDate Objekt
    */
   public AglDate getS7Date( int wordIndex )
   {
      // Pruefe den uebergebenen Index.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // The word is read unsigned, so days range over 0..65535 before the upper check.
      int daysSinceEpoch = getUnsigned16BitInt( wordIndex );
      // Das S7-Datum reicht bis 2168-12-31.
      if (daysSinceEpoch > 65378)
      {
         // The limit 65378 is inclusive; 65379..65535 are rejected even though they fit in the
         // word.
         throw new AglInvalidDataException(
               String.format(
                     "Invalid S7 Date at wordIndex: %d, value is larger then 65378 days (2168-12-31).",
                     wordIndex ) );
      }
      assert (m_shortBuffer.position() == 0);
      // The day count is passed on as read.
      return new AglDate( daysSinceEpoch );
   }


   /**
    * Schreibt ein S7-Datum als Word an die Position 'wordIndex' im WORD-Array.
    * 
    * @param wordIndex
    *           Index des Wortes im Array
    * @param date
    *           AglDate Objekt mit Datumsdaten
    */
   public void putS7Date( int wordIndex, AglDate date )
   {
      // Pruefe zuerst, ob der Index gueltig ist.
      ArgChecker.checkIntRange( wordIndex, "wordIndex", 0, (m_shortBuffer.capacity() - 1) );
      // Pruefe dann, ob das Datumsobjekt ueberhaupt existiert.
      if (date == null)
      {
         // The index check runs before the null check.
         throw new IllegalArgumentException( "Parameter 'AglS7Date date' is null." );
      }
      // Speichere den Wert.
      putUnsigned16BitInt( wordIndex, date.getTotalDays() );
      // putUnsigned16BitInt rejects totals outside 0..0xFFFF with IllegalArgumentException.
      assert (m_shortBuffer.position() == 0);
   }

} // public class AglWordBuffer
