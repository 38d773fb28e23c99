/*
 * Wraps the native calls that manage adapter devices, PLC connections and license activation. The
 * static block loads the native library when the class is initialized, before any method can run.
 * Except for activate, each method checks its arguments, makes one native call, and turns a
 * failing result into an AglIOException carrying the native code; connect alone returns a value,
 * the non-negative connection handle.
 */
package de.zalritec.accon.aglink4;

class FunctionsConnect {
    private FunctionsConnect() {
    } //pure static class

    static {
        // Runs once at class initialization, so the native methods are available before first use.
        AgLink.loadNativeLibrary();
    }

    public static void openDevice(int adapterNr) {
        // Adapter numbers run from 0 to getMaxDevices() - 1; the error text names the parameter
        // devNr.
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);

        int result = JniMethods.openDeviceNative(adapterNr);
        if (result != 0) { //error?
            throw new AglIOException("openDevice", result);
        }
    }

    public static void closeDevice(int adapterNr) {
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);

        int result = JniMethods.closeDeviceNative(adapterNr);
        if (result != 0) { //error?
            throw new AglIOException("closeDevice", result);
        }
    }

    public static void dialUp(int adapterNr, int timeout) {
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(timeout, "timeout", 1);

        int result = JniMethods.dialUpNative(adapterNr, timeout);
        if (result != 0) { //error?
            throw new AglIOException("dialUp", result);
        }
    }

    public static void hangUp(int adapterNr, int timeout) {
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(timeout, "timeout", 1);

        int result = JniMethods.hangUpNative(adapterNr, timeout);
        if (result != 0) { //error?
            throw new AglIOException("hangUp", result);
        }
    }

    public static void initAdapter(int adapterNr, int timeout) {
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(timeout, "timeout", 1);

        int result = JniMethods.initAdapterNative(adapterNr, timeout);
        if (result != 0) { //error?
            throw new AglIOException("initAdapter", result);
        }
    }

    public static void exitAdapter(int adapterNr, int timeout) {
        ArgChecker.checkIntRange(adapterNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        ArgChecker.checkIntRange(timeout, "timeout", 1);

        int result = JniMethods.exitAdapterNative(adapterNr, timeout);
        if (result != 0) { //error?
            throw new AglIOException("exitAdapter", result);
        }
    }

    //returns the connection handle if non-negative, an error code otherwise
    public static int connect(int adapterNr, int zielAddress, int rack, int slot, int timeout) {
        // Here the ranges are only asserted, so they are checked only when assertions are enabled;
        // otherwise the values go to the native call unchecked.
        assert (adapterNr >= 0 && adapterNr < AgLink.getMaxDevices());
        assert (zielAddress >= 0 && zielAddress <= AglConstants.HIGHEST_PLC_NR);
        assert (rack >= 0 && rack <= 8);
        assert (slot >= 0 && slot <= 32);
        assert (timeout > 0);

        int result = JniMethods.connectNative(adapterNr, zielAddress, rack, slot, timeout);
        // Zero is a valid handle, so only negative results count as errors.
        if (result < 0) { //error?
            throw new AglIOException("Connect", result);
        }

        return result;
    }

    public static void disConnect(int connNr, int timeout) {
        // connNr is passed through unchecked, and timeout is only asserted; unlike the adapter
        // methods, a timeout of 0 is allowed here.
        assert (timeout >= 0);

        int result = JniMethods.disconnectNative(connNr, timeout);

        if (result != 0) { //error?
            throw new AglIOException("disConnect", result);
        }

    }

    public static void activate(String licenseKey) {
        if ((licenseKey == null) || licenseKey.isEmpty()) {
            throw new IllegalArgumentException("Parameter 'String licenseKey' is null or empty.");
        }

        // Nothing is checked after the call, so this method throws only for a null or empty key.
        JniMethods.activateLicenseNative(licenseKey);
    }

}
