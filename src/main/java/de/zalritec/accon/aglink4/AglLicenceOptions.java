package de.zalritec.accon.aglink4;

/**
 * The licensed options of the library; each option is a bit of the mask that
 * {@link AgLink#getOptions()} decodes.
 */
public enum AglLicenceOptions {
    /**
     * Each ID is a single distinct bit, so several options combine into one mask by OR.
     */
    OPTION_S7(0x0001),
    OPTION_TIA_SYMBOLIC(0x0002),
    OPTION_NCK(0x0004),
    OPTION_DRIVES(0x0008),
    OPTION_SIMOTION(0x0010),
    OPTION_SECURE_COMMUNICATION(0x0020);

    private final int m_optionID;
    AglLicenceOptions(int optionID) { m_optionID = optionID; }

    public int getOptionID() { return m_optionID; }
}
