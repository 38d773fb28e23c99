/*
 * Turns a Java device-settings object into the form the native library takes, then hands it over
 * for one device number. setParas checks the device number and null, then dispatches on the
 * concrete settings class to one of four private converters. Each converter flattens its settings
 * into an array of PLC address objects, an array of internal TIA records, or a fixed long array
 * plus an address, and calls the matching JniMethods setter. A non-zero return code from that call
 * becomes an AglIOException. The static initializer runs before any method can reach the native
 * side.
 */
package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.Map;

/**
 * Internal usage only!
 */
class FunctionsDeviceSettings {
    static {
        // Calls AgLink.loadNativeLibrary once, when the class is first initialised, so it runs
        // before any static method below reaches JniMethods.
        AgLink.loadNativeLibrary();
    }

    /**
     * Private so the class is only used through its static methods.
     */
    private FunctionsDeviceSettings() {
    }

    /**
     * The range given to ArgChecker.checkIntRange is 0 through getMaxDevices()-1, so with a
     * maximum of 4 devices the last accepted number is 3.
     */
    public static void setParas(int devNr, AglDeviceSettings deviceSettings) {
        ArgChecker.checkIntRange(devNr, "devNr", 0, AgLink.getMaxDevices() - 1);
        if (deviceSettings == null) {
            throw new IllegalArgumentException("Parameter 'IAglDeviceSettings deviceSettings' is null.");
        }

        // Dispatch is by instanceof in this order, so an object matching more than one type takes
        // the first branch it matches.
        if (deviceSettings instanceof AglS7_TcpIp) {
            s7TcpIp(devNr, (AglS7_TcpIp) deviceSettings);
        } else if (deviceSettings instanceof AglS7_NlPro) {
            netLinkPro(devNr, (AglS7_NlPro) deviceSettings);
        } else if (deviceSettings instanceof Agl_S7_TCPIP_TIA) {
            s7TcpIpTia(devNr, (Agl_S7_TCPIP_TIA) deviceSettings);
        } else if (deviceSettings instanceof AglS7_TcpIp_Projected) {
            s7TcpIpProjected(devNr, (AglS7_TcpIp_Projected) deviceSettings);
        } else {
            // A settings type not listed above reaches only this assertion, so with assertions
            // disabled the call returns and nothing is passed to the native side.
            assert false;
        }
    }

    /**
     * Copies each map value into an array in the map's iteration order. Before copying, it writes
     * the entry's key into the value as its PLC number, so the map key decides the number and the
     * stored objects are changed in place.
     */
    private static void s7TcpIp(int devNr, AglS7_TcpIp deviceSettings) {
        //Argument 'deviceSettings' AglDeviceS7TcpIp check
        if (deviceSettings.getPlcAdresses().size() == 0) {
            // An empty map is rejected here, so the native setter never receives a zero-length
            // array.
            throw new IllegalArgumentException("Parameter 'AglDeviceS7TcpIp deviceSettings' contains no AglS7PlcAddress.");
        }
        //---------------------------------------------------------

        AglS7_TcpIp_1[] aglS7PlcAddress = new AglS7_TcpIp_1[deviceSettings.getPlcAdresses().size()];
        int i = 0;
        for (Map.Entry<Integer, AglS7_TcpIp_1> entry : deviceSettings.getPlcAdresses().entrySet()) {
            Integer plcNr = entry.getKey();
            AglS7_TcpIp_1 plcAddress = entry.getValue();

            plcAddress.setPlcNr(plcNr);

            aglS7PlcAddress[i] = plcAddress;
            i++;
        }

        // Any non-zero return code is thrown, with "setParas" as the operation name shared by all
        // four converters.
        int rc = JniMethods.setS7TcpIpParamter(devNr, aglS7PlcAddress);
        if (rc != 0) {
            throw new AglIOException("setParas", rc);
        }
    }

    /**
     * Same steps as s7TcpIp, applied to projected PLC addresses and ending in
     * setS7TcpIpProjectedParamter.
     */
    private static void s7TcpIpProjected(int devNr, AglS7_TcpIp_Projected deviceSettings) {
        //Argument 'deviceSettings' AglDeviceS7TcpIp check
        if (deviceSettings.getPlcAdresses().size() == 0) {
            throw new IllegalArgumentException("Parameter 'AglDeviceS7TcpIp deviceSettings' contains no AglS7PlcAddress.");
        }
        //---------------------------------------------------------

        AglS7_TcpIp_1_Projected[] aglS7PlcAddress = new AglS7_TcpIp_1_Projected[deviceSettings.getPlcAdresses().size()];
        int i = 0;
        for (Map.Entry<Integer, AglS7_TcpIp_1_Projected> entry : deviceSettings.getPlcAdresses().entrySet()) {
            Integer plcNr = entry.getKey();
            AglS7_TcpIp_1_Projected plcAddress = entry.getValue();

            plcAddress.setPlcNr(plcNr);

            aglS7PlcAddress[i] = plcAddress;
            i++;
        }

        int rc = JniMethods.setS7TcpIpProjectedParamter(devNr, aglS7PlcAddress);
        if (rc != 0) {
            throw new AglIOException("setParas", rc);
        }
    }

    /**
     * Unlike the two converters above, the PLC objects are not passed on directly. Each is copied
     * field by field into a new S7TcpIpTiaInternal, with the two enum fields reduced to their
     * getValue() integers. wPlcNr comes from the object itself, not from a map key.
     */
    private static void s7TcpIpTia(int devNr, Agl_S7_TCPIP_TIA deviceSettings) {
        ArrayList<AglS7_TcpIPTia_1> addedPlcAdresses = deviceSettings.getAddedPlcAdresses();
        if (addedPlcAdresses.size() == 0) {
            throw new IllegalArgumentException("Parameter 'AglDeviceS7TcpIp deviceSettings' contains no AglS7_TcpIPTia_1.");
        }
        S7TcpIpTiaInternal[] internals = new S7TcpIpTiaInternal[addedPlcAdresses.size()];
        int i = 0;
        for (AglS7_TcpIPTia_1 tiaPlc : addedPlcAdresses) {
            internals[i] = new S7TcpIpTiaInternal();

            internals[i].Address = tiaPlc.Address;
            internals[i].bConnTypeEx = tiaPlc.bConnTypeEx.getValue();
            internals[i].bPLCClassEx = tiaPlc.bPLCClassEx.getValue();
            internals[i].dwOwnAddress = tiaPlc.dwOwnAddress;
            internals[i].Flags = tiaPlc.Flags;
            internals[i].lTimeOut = tiaPlc.lTimeOut;
            internals[i].wOwnPortNr = tiaPlc.wOwnPortNr;
            internals[i].wPlcNr = tiaPlc.wPlcNr;
            internals[i].wPortNr = tiaPlc.wPortNr;
            internals[i].GlobalFlags = tiaPlc.GlobalFlags;

            i++;
        }

        int rc = JniMethods.setS7TcpIpTiaParamter(devNr, internals);
        if (rc != 0) {
            throw new AglIOException("setParas", rc);
        }
    }

    /**
     * Packs 23 settings by position into a long array, and only Address travels as a separate
     * argument. The index of each value is its only label, so inserting or reordering one entry
     * shifts every later value the native setter reads.
     */
    private static void netLinkPro(int devNr, AglS7_NlPro deviceSettings) {
        final int dataSize = 23;

        long[] aglDeviceNlProStruct = new long[dataSize];

        aglDeviceNlProStruct[0] = deviceSettings.TimeOutInMs;
        aglDeviceNlProStruct[1] = deviceSettings.Credits;
        aglDeviceNlProStruct[2] = deviceSettings.ConnTyp.getValue();
        // The boolean is sent as 1 for true and 0 for false.
        aglDeviceNlProStruct[3] = deviceSettings.AutoDetect ? 1 : 0;
        aglDeviceNlProStruct[4] = deviceSettings.HSA;
        aglDeviceNlProStruct[5] = deviceSettings.PGAdr;
        aglDeviceNlProStruct[6] = deviceSettings.SingleMaster;
        aglDeviceNlProStruct[7] = deviceSettings.MPIBaud;
        aglDeviceNlProStruct[8] = deviceSettings.Profil.getValue();
        aglDeviceNlProStruct[9] = deviceSettings.TTR;
        aglDeviceNlProStruct[10] = deviceSettings.TSlot;
        aglDeviceNlProStruct[11] = deviceSettings.TMin;
        aglDeviceNlProStruct[12] = deviceSettings.TMax;
        aglDeviceNlProStruct[13] = deviceSettings.TSet;
        aglDeviceNlProStruct[14] = deviceSettings.TQuiet;
        aglDeviceNlProStruct[15] = deviceSettings.TGap;
        aglDeviceNlProStruct[16] = deviceSettings.Retries;
        aglDeviceNlProStruct[17] = deviceSettings.L3Flags;
        aglDeviceNlProStruct[18] = deviceSettings.OwnPortNr;
        aglDeviceNlProStruct[19] = deviceSettings.OwnAddress;
        aglDeviceNlProStruct[20] = deviceSettings.SpecialPN;
        aglDeviceNlProStruct[21] = deviceSettings.Flags;
        aglDeviceNlProStruct[22] = deviceSettings.MaxPDUSize;

        int rc = JniMethods.setNetLinkProParamter(devNr, deviceSettings.Address, aglDeviceNlProStruct);
        if (rc != 0) {
            throw new AglIOException("setParas", rc);
        }
    }
}
