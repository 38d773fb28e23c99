/*
 * Sends and receives block data through one native entry point, BSendBReceiveEx, whose last
 * argument selects the direction: 1 for send, 0 for receive. Both paths pass the AglWsaBuf's
 * length and data buffers, plus a 4-byte little-endian direct buffer that carries the request ID
 * in for a send and a value out for a receive.
 */
package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
    Helper class for AGLink-Java BSend, BReceive functions
 */
class FunctionsBSendBReceive {

    static void BSendEx(AglWsaBuf wsaBuf, int uid, int rID, int timeout) {
        if (wsaBuf == null) {
            throw new IllegalArgumentException("Parameter 'AglWsaBuf wsaBuf' is null.");
        }

        ArgChecker.checkIntRange(rID, "rID", 0);
        ArgChecker.checkIntRange(timeout, "timeout", 1);

        // A direct buffer is used so the native side can reach its memory; little-endian order
        // fixes how the 4 bytes of the ID are laid out.
        ByteBuffer args = ByteBuffer.allocateDirect(4);
        args.order(ByteOrder.LITTLE_ENDIAN);
        args.putInt(0, rID); //store RID at 0-3

        int res = JniMethods.BSendBReceiveEx(uid, timeout, wsaBuf.m_lenBuffer, wsaBuf.m_dataBuffer, args, 1);
        if (res != 0) {
            throw new AglIOException("bSendEx", res);
        }
    }

    static int BReceiveEx(AglWsaBuf wsaBuf, int uid, int timeout) {
        if (wsaBuf == null) {
            throw new IllegalArgumentException("Parameter 'AglWsaBuf wsaBuf' is null.");
        }

        ArgChecker.checkIntRange(timeout, "timeout", 1);

        ByteBuffer args = ByteBuffer.allocateDirect(4);
        args.order(ByteOrder.LITTLE_ENDIAN);

        int res = JniMethods.BSendBReceiveEx(uid, timeout, wsaBuf.m_lenBuffer, wsaBuf.m_dataBuffer, args, 0);
        if (res != 0) {
            throw new AglIOException("bReceiveEx", res);
        }

        //the native call stores the received value at 0-3
        return args.getInt(0);
    }

    static void SetBSendAutoResponse(boolean autoResponse) {
        // The boolean reaches native code as the int 1 or 0.
        JniMethods.SetBSendAutoResponse(autoResponse ? 1 : 0);
    }

}
