/*
 * Moves bytes through a 4 KB buffer, either into another stream or into a UTF-8 string after
 * reading to end.
 */
package mn.nominholding.nominemployee.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

	public static void copy(InputStream inputStream, OutputStream outputStream) throws Exception {
		// Silently does nothing if either stream is null; neither stream is closed here.
		if (inputStream != null && outputStream != null) {
			int len = 0;
			byte[] buffer = new byte[4096];
			// Stops at end of stream (-1) and also on any read that returns zero bytes.
			while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
				outputStream.write(buffer, 0, len);
			}
		}
	}

	public static String read(InputStream inputStream) throws Exception {
		int len = 0;
		byte[] buffer = new byte[4096];
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			// Decoding happens only after all bytes are gathered, so a multi-byte character split
			// across chunks still decodes whole.
			return new String(outputStream.toByteArray(), "utf-8");
		}
	}
}
