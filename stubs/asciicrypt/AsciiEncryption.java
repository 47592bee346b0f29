/*
 * Stand-in for the outside class asciicrypt.AsciiEncryption, which no registry serves: the
 * encoding of the public key inside licence files. Only the members this project calls. The text
 * is written as the hex digits of its UTF-8 bytes, so the output holds letters and digits alone;
 * decrypt reverses it and gives null for text that is no such encoding.
 */
package asciicrypt;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class AsciiEncryption {

	public String crypt(String text) {
		return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decrypt(String text) {
		try {
			return new String(HexFormat.of().parseHex(text), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
