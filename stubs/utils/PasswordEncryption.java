/*
 * Stand-in for the outside class utils.PasswordEncryption, which no registry serves. Only the
 * member this project calls: mode 2 is the MD5 digest as hex, mode 3 a CRC32 as hex; any other
 * mode throws. The same input always gives the same output, since licence keys are computed again
 * and compared.
 */
package utils;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.CRC32;

public class PasswordEncryption {

	public static String crypt(String text, int mode) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		if (mode == 2) {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
		} else if (mode == 3) {
			CRC32 crc = new CRC32();
			crc.update(bytes);
			return Long.toHexString(crc.getValue());
		}
		throw new IllegalArgumentException("Unsupported encryption mode " + mode);
	}
}
