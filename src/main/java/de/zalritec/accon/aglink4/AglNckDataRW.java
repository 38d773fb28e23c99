package de.zalritec.accon.aglink4;

/**
 * Describes one NCK read or write: where the data lives, the number of rows, and the byte buffer
 * that holds them.
 */
public class AglNckDataRW
{

    protected AglNckArea m_area;        // Area of the information.
    protected int m_unit;               // Unit (channel) of the information.
    protected AglNckBlock m_block;      // Datablock that holds your information.
    protected int m_rowCount;           // Number of rows of your buffer.
    protected int m_column;             // First column of your needed information.
    protected int m_row;                // First row of your needed information.
    protected int m_result;             // Result of the access.

    protected AglNckDDEVarFormat m_aglNckDDEVarFormat;// Float or int etc. and little or bigendian or String


    public AglNckArea getArea(){return m_area;}
    public int getUnit(){return m_unit;}
    public AglNckBlock getBlock(){return m_block;}
    public int getColumn(){return m_column;}
    public int getRow(){return m_row;}
    public int getRowCount(){return m_rowCount;}
    public int getResult(){return m_result;}
    /**
     * Passes through to the buffer created in the constructor, so the value depends on how
     * AglNckByteBuffer reports its size.
     */
    public int getBufferSizeInBytes(){return m_nckByteBuffer.getBufferSizeInBytes();}

    public AglNckByteBuffer getBuffer()
    {
        return m_nckByteBuffer;
    }

    public AglNckDDEVarFormat getNckDDEVarFormat() {
        return m_aglNckDDEVarFormat;
    }




    final AglNckByteBuffer m_nckByteBuffer;


    /**
     * Leaves the value format as Unknown.
     */
    public AglNckDataRW(AglNckArea area, AglNckBlock block, int unit, int row, int column, int rowCount, int bufferSizeInBytes)
    {
        this(area, block, unit, row, column, rowCount, bufferSizeInBytes, AglNckDDEVarFormat.Unknown);
    }


    /**
     * Throws IllegalArgumentException for a null area or block, for row or column outside
     * 0..65535, or for unit outside 0..31.
     */
    public AglNckDataRW(AglNckArea area, AglNckBlock block, int unit, int row, int column, int rowCount, int bufferSizeInBytes, AglNckDDEVarFormat aglNckDDEVarFormat)
    {
        // Runs first, so the rowCount and buffer-size checks come before the other argument
        // checks.
        this(bufferSizeInBytes, rowCount);

        // Parameter prüfen
        if (area == null)
        {
            throw new IllegalArgumentException(String.format("Parameter '%s' is null", "AglNckArea area"));
        }
        if (block == null)
        {
            throw new IllegalArgumentException(String.format("Parameter '%s' is null", "AglNckBlock block"));
        }
        ArgChecker.checkIntRange(row, "row", 0, 65535); // 65535 ist max unsigned 16 bit
        ArgChecker.checkIntRange(unit, "unit", 0, 31);
        ArgChecker.checkIntRange(column, "column", 0, 65535); // 65535 ist max unsigned 16 bit

        // nun die Objektweiten Parameter setzen
        m_area = area;
        m_unit = unit;
        m_block = block;
        m_rowCount = rowCount;
        m_column = column;
        m_row = row;

        m_aglNckDDEVarFormat = aglNckDDEVarFormat;
    }

    /**
     * rowCount must be between 1 and 255; the lower bound is checked before the modulo, so there
     * is no division by zero.
     */
    private AglNckDataRW(int bufferSizeInBytes, int rowCount)
    {
        // Parameter prüfen
        ArgChecker.checkIntRange(rowCount, "rowCount", 1, 255);
        // Die Größe des Buffers muss ein Vielfaches von rowCount sein.
        if (bufferSizeInBytes % rowCount != 0)
        {
            throw new IllegalArgumentException(String.format("Value of parameter '%s' must be a multiple of "+ " value of parameter '%s'", "bufferSizeInBytes", "rowCount"));
        }


        // Nun den Buffer anlegen
        m_nckByteBuffer = new AglNckByteBuffer(bufferSizeInBytes/rowCount, rowCount);
    }

}
