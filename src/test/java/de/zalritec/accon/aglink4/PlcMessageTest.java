/*
 * Sends and receives data blocks and reads open alarm messages on PLCs of device 5. A block sent
 * with bSendEx comes back from bReceiveEx under the same request id. Whether a received block is
 * consumed depends on the global auto-response switch on AgLink. Alarm messages can be read only
 * between initAlarmMsg and exitAlarmMsg.
 */
package de.zalritec.accon.aglink4;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PlcMessageTest {

    /**
     * Wraps the given bytes in a buffer of exactly their length, written from index 0.
     */
    private static AglWsaBuf block(byte... data) {
        AglWsaBuf buf = new AglWsaBuf(data.length);
        buf.getByteBuffer().put(0, data);
        return buf;
    }

    @Test
    void plcSendsBackWhatItReceivedUnderTheSameRid() {
        AglPlcConnection conn = new AglPlcConnection(5, 3);
        conn.connect();
        try {
            conn.bSendEx(block((byte) 7, (byte) 8, (byte) 9), 42);
            AglWsaBuf in = new AglWsaBuf(16);
            // The receive returns the request id and fills the buffer with the 3 bytes sent.
            assertEquals(42, conn.bReceiveEx(in));
            assertEquals(3, in.getUsedLen());
            assertEquals(9, in.getByteBuffer().get(2));
            // The echoed block has been consumed, so a second receive times out.
            AglIOException e = assertThrows(AglIOException.class, () -> conn.bReceiveEx(in));
            assertEquals(AglErrorCodes.AGL40_TIMEOUT, e.getErrorCode());
        } finally {
            conn.disConnect();
        }
    }

    @Test
    void withoutAutoResponseAReceivedBlockComesAgain() {
        AglPlcConnection conn = new AglPlcConnection(5, 4);
        conn.connect();
        try {
            conn.bSendEx(block((byte) 1), 5);
            // The switch is global on AgLink, so finally turns it back on to keep it from reaching
            // other tests.
            AgLink.setBSendAutoResponse(false);
            AglWsaBuf in = new AglWsaBuf(4);
            assertEquals(5, conn.bReceiveEx(in));
            // With auto response off, the same block is delivered again.
            assertEquals(5, conn.bReceiveEx(in));
            AgLink.setBSendAutoResponse(true);
            // With the switch back on, this receive takes the block one last time, and the next
            // one throws.
            assertEquals(5, conn.bReceiveEx(in));
            assertThrows(AglIOException.class, () -> conn.bReceiveEx(in));
        } finally {
            AgLink.setBSendAutoResponse(true);
            conn.disConnect();
        }
    }

    @Test
    void openAlarmMessagesNeedInitAlarmMsg() {
        AglPlcConnection conn = new AglPlcConnection(5, 5);
        conn.connect();
        List<AglOpenMsgState> msgs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            msgs.add(new AglOpenMsgState());
        }
        try {
            // Reading before initAlarmMsg fails with AGL40_NO_QUEUE.
            AglIOException e = assertThrows(AglIOException.class, () -> conn.readOpenMsg(AglMsgType.MSG_ALARM_S, msgs));
            assertEquals(AglErrorCodes.AGL40_NO_QUEUE, e.getErrorCode());
            assertEquals(AglOpState.OPSTATE_RUN, conn.initAlarmMsg());
            // Four empty slots are passed in and filled; the return value is the number of open
            // messages, two.
            assertEquals(2, conn.readOpenMsg(AglMsgType.MSG_ALARM_S, msgs));
            AglOpenMsgState first = msgs.get(0);
            assertEquals(0x00010001, first.getEventId());
            assertEquals("2024-03-14 09:26:53.589", first.getTimeStampC().toString());
            // 14 March 2024 is a Thursday, which is day 5 when Sunday counts as 1.
            assertEquals(5, first.getTimeStampC().getDayOfWeek());
            // The first message has no getTimeStampG value, while the second one has one.
            assertNull(first.getTimeStampG());
            assertEquals(2, first.getDataLenC());
            assertEquals(500, first.getDataC().getShort(0));
            assertNotNull(msgs.get(1).getTimeStampG());
            conn.exitAlarmMsg();
        } finally {
            conn.disConnect();
        }
    }
}
