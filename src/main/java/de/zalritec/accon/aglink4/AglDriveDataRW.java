/*
 * Holds the settings and storage for one drive read or write: element type, element count, device,
 * parameter number, parameter index and an integer result code. The constructor checks the type
 * and then builds a little-endian buffer sized as bytes per element times count. For example,
 * Int16 with a count of 10 gives 2 × 10 = 20 bytes.
 */
package de.zalritec.accon.aglink4;

public class AglDriveDataRW {

    private AglDriveVarType m_opType;
    private int m_opAnz;
    private int m_dev;
    private int m_paraNum;
    private int m_paraInd;
    protected int m_result;

    final AglDriveByteBuffer m_driveByteBuffer;

    public AglDriveVarType getOpType() {
        return m_opType;
    }

    public int getOpAnz() {
        return m_opAnz;
    }

    public int getDev() {
        return m_dev;
    }

    public int getParaNum() {
        return m_paraNum;
    }

    public int getParaInd() {
        return m_paraInd;
    }

    public int getResult() {
        return m_result;
    }

    public int getBufferSizeInBytes() {
        return m_driveByteBuffer.getBufferSizeInBytes();
    }

    public AglDriveByteBuffer getBuffer() {
        return m_driveByteBuffer;
    }

    public AglDriveDataRW(AglDriveVarType opType, int opAnzAsRadix10, int dev, int paraNum, int paraInd) {
        // This check must come first, because Unknown would otherwise reach the default branch of
        // get_type_size and produce an element size of 0.
        if (opType == null || opType == AglDriveVarType.Unknown)
            throw new IllegalArgumentException("Parameter 'opTyp' is null or unknown.");

        m_opType = opType;
        m_opAnz = opAnzAsRadix10;
        m_dev = dev;
        m_paraNum = paraNum;
        m_paraInd = paraInd;

        // size of one element in byte
        int opTypeSize = get_type_size(opType);

        // Setting up a buffer with the necessary size
        m_driveByteBuffer = new AglDriveByteBuffer(opTypeSize, opAnzAsRadix10);
    }

    // ---- Private methods ----
    private int get_type_size(AglDriveVarType adVarType) {
        // Bit takes a whole byte per element, the same size as UInt8 and Int8, and Real takes 4
        // bytes, the size that getFloat32 reads.
        switch (adVarType) {
            case Bit:
            case UInt8:
            case Int8:
                return 1;
            case UInt16:
            case Int16:
                return 2;
            case Real:
            case Int32:
            case UInt32:
                return 4;
            default:
                return 0;
        }
    }
}
