package de.zalritec.accon.aglink4;

/**
 * {@code AglNckMMCSEM}<br>
 * The constants to specific variable values of MMCS.<br>
 *
 */
public enum AglNckMMCSEM
{
    /** Consignment monitoring in MMCS mode 0.<br>
    */
    TMCRTO(0x01),

    /** Consignment monitoring in MMCS mode 1.<br>
     */
    TMDPL(0x02),

    /** Time monitoring in MMCS mode.<br>
     */
    TMMVTL(0x03),

    /** Time monitoring in jogging mode.<br>
     */
    TMFPBP(0x04),

    /** Traverse distance.<br>
     */
    TMGETT(0x05),

    /** Search travel range.<br>
     */
    TSEARC(0x06),

    /** Memory size.<br>
     */
    MEMSIZE(0x07);


    private final int m_internalNr;


    /**
     * The hex codes are kept as they are and returned through getValue. There is no reverse lookup
     * in this enum.
     */
    AglNckMMCSEM(int value)
    {
        m_internalNr = value;
    }

    public int getValue()
    {
        return m_internalNr;
    }
}
