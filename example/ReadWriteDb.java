import de.zalritec.accon.aglink4.AglByteBuffer;
import de.zalritec.accon.aglink4.AglPlcConnection;

/**
 * Example: connects to PLC 2 of device 0 (with automatic adapter initialisation), writes eight
 * bytes into DB1 from byte 0, reads them back and prints them.
 */
public class ReadWriteDb {

	public static void main(String[] args) {
		AglPlcConnection conn = new AglPlcConnection(0, 2);
		// connect runs before the try, so if it throws, disConnect is never called. Once
		// connected, the finally block disconnects even when the write or read throws.
		conn.connect();
		try {
			AglByteBuffer out = new AglByteBuffer(new byte[] { 10, 20, 30, 40, 50, 60, 70, 80 });
			conn.writeDataBytes(1, 0, out);
			AglByteBuffer in = new AglByteBuffer(8);
			conn.readDataBytes(1, 0, in);
			StringBuilder text = new StringBuilder("DB1.DBB0..7:");
			for (int i = 0; i < in.capacity(); i++) {
				text.append(' ').append(in.getUnsignedByte(i));
			}
			System.out.println(text);
		} finally {
			conn.disConnect();
		}
	}
}
