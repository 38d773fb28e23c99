package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that reuses the plain read for the extended alarm type. No instances are created.
 */
class FunctionsTIAAlarmeEx {
    private FunctionsTIAAlarmeEx() {
    }

    /**
     * Reads up to alarmCount open messages into the first alarmCount entries of alarms, adding
     * entries where the list is shorter. Returns the count of messages read.
     */
    static int symbolic_ReadOpenMsgEx(final int connNr,
                                      List<AglS7AlarmTiaEx> alarms,
                                      final int alarmCount,
                                      final int timeout) {
        if (alarms == null || alarmCount <= 0)
            throw new AglIOException("symbolic_ReadOpenMsgEx", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());

        // Pads the caller's list so that subList(0, alarmCount) is in range. The new entries stay
        // in the caller's list.
        while (alarms.size() < alarmCount)
            alarms.add(new AglS7AlarmTiaEx());

        // The copy holds the caller's own element objects, so results written by
        // symbolic_ReadOpenMsg land in alarms. Entries past alarmCount are left untouched.
        return FunctionsTIAAlarme.symbolic_ReadOpenMsg(connNr, new ArrayList<AglS7AlarmTia>(alarms.subList(0, alarmCount)), timeout);
    }
}
