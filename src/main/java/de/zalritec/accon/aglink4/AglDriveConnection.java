package de.zalritec.accon.aglink4;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AglDriveConnection extends AglConnection {

    /**
     * @param plcOrBusNr MPI Address of the PC network adapter (MPI: 0 or PROFIBUS: 1, etc.)
     * @param connNr     Unique number of your connection
     */
    public AglDriveConnection(int plcOrBusNr, int connNr) {
        // Leaves out the timeout and auto-init flag, so the four-argument constructor below fills
        // them with 1 ms and true.
        super(plcOrBusNr, connNr, 0, 0);
    }

    /**
     * @param plcOrBusNr MPI Address of the PC network adapter (MPI: 0 or PROFIBUS: 1, etc.)
     * @param connNr     Unique number of your connection
     */
    public AglDriveConnection(int plcOrBusNr, int connNr, int rackNr, int slotNr) {
        // Uses a timeout of 1 ms with auto-init turned on.
        super(plcOrBusNr, connNr, rackNr, slotNr, 1, true);
    }

    /**
     * @param plcOrBusNr MPI Address of the PC network adapter (MPI: 0 or PROFIBUS: 1, etc.)
     * @param connNr     Unique number of your connection
     */
    public AglDriveConnection(int plcOrBusNr, int connNr, int rackNr, int slotNr, int timeOutInMilliSeconds) {
        super(plcOrBusNr, connNr, rackNr, slotNr, timeOutInMilliSeconds, true);
    }

    /**
     * @param plcOrBusNr   MPI Address of the PC network adapter (MPI: 0 or PROFIBUS: 1, etc.)
     * @param connNr       Unique number of your connection
     * @param usesAutoInit Controls if Init() (if there is no connection) should be called automatically at 'connect()'
     */
    public AglDriveConnection(int plcOrBusNr, int connNr, int rackNr, int slotNr, int timeOutInMilliSeconds, boolean usesAutoInit) {
        super(plcOrBusNr, connNr, rackNr, slotNr, timeOutInMilliSeconds, usesAutoInit);
    }

    // ---- Public properties / methods ----
    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public int getDeviceNr() {
        return super.getDeviceNr();
    }

    @Override
    public int getPlcOrBusNr() {
        return super.getPlcOrBusNr();
    }

    @Override
    public int getRackNr() {
        return super.getRackNr();
    }

    @Override
    public int getSlotNr() {
        return super.getSlotNr();
    }

    @Override
    public int getTimeOutInMilliSeconds() {
        return super.getTimeOutInMilliSeconds();
    }

    @Override
    public boolean usesAutoAdapterInit() {
        return super.usesAutoAdapterInit();
    }

    @Override
    public int getConnNr() {
        return super.getConnNr();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disConnect() {
        super.disConnect();
    }

    @Override
    public int readMaxPacketSize() {
        return super.readMaxPacketSize();
    }


    /**
     * Reads data from any devices using a targeted {@link AglDriveDataRW} list.
     *
     * @param dataToRead The data that will be read will be available here.
     * @return true on success
     */
    public boolean driveReadMixEx(List<AglDriveDataRW> dataToRead) {
        // Throws before any transfer when there is no connection, so a list is never sent on a
        // closed link.
        checkIfConnected("driveReadMixEx");
        // The results end up in the buffer and result field of each list entry; the return value
        // alone does not show which entry failed.
        return FunctionsDriveReadWriteMix.readMixEx(dataToRead, m_connNr, m_timeout);
    }

    /**
     * Writes data to any devices using a targeted {@link AglDriveDataRW} list.
     *
     * @param dataToWrite The data that have to be written.
     * @return true on success
     */
    public boolean driveWriteMixEx(List<AglDriveDataRW> dataToWrite) {
        checkIfConnected("driveWriteMixEx");
        // Only the current bytes of each entry's buffer are sent, so fill them before this call.
        return FunctionsDriveReadWriteMix.writeMixEx(dataToWrite, m_connNr, m_timeout);
    }
}
