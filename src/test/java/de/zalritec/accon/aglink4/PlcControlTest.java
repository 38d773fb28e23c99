/*
 * Exercises password protection, operating-state changes, the diagnostic buffer and the clock of
 * PLCs on device 4, with a separate PLC number per test. Each test connects, runs its checks
 * inside try and disconnects in finally, so the connection closes even when an assertion fails.
 * Failures are compared by error code through errorOf, not by message text.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlcControlTest {

    /**
     * Fails the test unless the job throws AglIOException, and returns that exception's error
     * code.
     */
    private static AglErrorCodes errorOf(Runnable job) {
        return assertThrows(AglIOException.class, job::run).getErrorCode();
    }

    @Test
    void passwordIsCheckedAndGuardsControl() {
        AglPlcConnection conn = new AglPlcConnection(4, 3);
        conn.connect();
        try {
            assertTrue(conn.isPasswordReq());
            // Protection is active right after connect, so stopping is refused until a password is
            // set, and a wrong password leaves it active.
            assertEquals(AglErrorCodes.AGL40_PROTECT_ERROR, errorOf(conn::plcStop));
            assertEquals(AglErrorCodes.AGL40_WRONG_PASSWORD, errorOf(() -> conn.setPassword("wrong")));
            assertTrue(conn.isPasswordReq());
            conn.setPassword("plc4pass");
            assertFalse(conn.isPasswordReq());
            conn.unSetPassword();
            assertTrue(conn.isPasswordReq());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void stopAndStartsChangeTheOpStateAndFillTheDiagBuffer() {
        AglPlcConnection conn = new AglPlcConnection(4, 4);
        conn.connect();
        try {
            conn.setPassword("plc4pass");
            // The count is taken after the password is set, so only the steps below are counted;
            // the test expects nine new entries from them.
            int entries = conn.readDiagBufferEntrys();
            conn.plcStop();
            assertEquals(AglOpState.OPSTATE_STOP, conn.readOpState());
            assertTrue(conn.getPlcStartOptions().contains(AglPlcStartOptions.S7_OPT_RESUME));
            conn.plcResume();
            assertEquals(AglOpStateEx.OPSTATEEX_START_RESUME, conn.readOpStateEx());
            // The PLC is running after the resume, so a further plain start is refused.
            assertEquals(AglErrorCodes.AGL40_NO_PLC_START, errorOf(conn::plcStart));
            conn.plcStop();
            conn.plcColdStart();
            assertEquals(AglOpStateEx.OPSTATEEX_START_COLD, conn.readOpStateEx());
            conn.plcStop();
            conn.plcStart();
            assertEquals(AglOpState.OPSTATE_RUN, conn.readOpState());
            assertEquals(entries + 9, conn.readDiagBufferEntrys());
            List<String> newest = conn.readDiagBuffer(2);
            assertEquals(2, newest.size());
            // Of the two newest entries, the one at index 1 is expected to be the warm restart
            // from plcStart.
            assertTrue(newest.get(1).contains("Warm restart"), newest.get(1));
            assertEquals(entries + 9, conn.readDiagBuffer().size());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void clockRunsOnFromTheTimeSet() throws InterruptedException {
        AglPlcConnection conn = new AglPlcConnection(4, 5);
        conn.connect();
        try {
            conn.setPassword("plc4pass");
            conn.setPlcClock(new AglDateAndTime(2024, 5, 17, 10, 20, 30, 0));
            Thread.sleep(20);
            AglDateAndTime t = conn.getPlcClock();
            assertEquals("2024-05-17 10:20:30", t.toString().substring(0, 19));
            // Only about 20 ms pass, so the seconds stay at 30 while the milliseconds have run on
            // to at least 20.
            assertTrue(t.getMillisecond() >= 20);
            // 17 May 2024 is a Friday, which is day 6 when Sunday counts as 1.
            assertEquals(6, t.getDayOfWeek());
            assertEquals(AglErrorCodes.AGL40_WRONG_TIME_FORMAT,
                    errorOf(() -> conn.setPlcClock(new AglDateAndTime(2024, 2, 30, 0, 0, 0, 0))));
            // After syncing, the test expects the PLC clock to carry the host's current year.
            conn.syncPlcClock();
            assertEquals(java.time.LocalDate.now().getYear(), conn.getPlcClock().getYear());
        } finally {
            conn.disConnect();
        }
    }
}
