/*
 * Stand-in for the outside class base64.Base64, which no registry serves. Only the member this
 * project calls; the encoding is handed on to java.util.Base64.
 */
package base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
