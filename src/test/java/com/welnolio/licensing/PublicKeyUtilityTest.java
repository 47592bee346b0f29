/*
 * Checks PublicKeyUtility against the machine it runs on. The public key must decrypt back to the
 * base key, and the actual base key must join the host name, OS name and MAC address.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import asciicrypt.AsciiEncryption;

import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class PublicKeyUtilityTest {

	@Test
	public void publicKeyDecryptsToTheBaseKey() throws Exception {
		PublicKeyUtility utility = new PublicKeyUtility();
		assertEquals(utility.getBaseKey(), new AsciiEncryption().decrypt(utility.generatePublicKey()));
	}

	@Test
	public void actualBaseKeyIsHostOsAndMacAddress() throws Exception {
		PublicKeyUtility utility = new PublicKeyUtility();
		String strMacAddress = utility.getMacAddress();
		assertTrue(strMacAddress, strMacAddress.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
		assertEquals(utility.getHostName() + ":" + System.getProperty("os.name") + ":" + strMacAddress, utility.getActualBaseKey());

		boolean found = false;
		// Reads each interface's address file under /sys/class/net, so this test only runs on
		// Linux. Case is ignored because the files need not use the upper-case form that the
		// pattern above demands.
		for (Path dir : Files.list(Paths.get("/sys/class/net")).toArray(Path[]::new)) {
			found |= Files.readString(dir.resolve("address")).trim().equalsIgnoreCase(strMacAddress);
		}
		assertTrue("no interface has " + strMacAddress, found);
	}
}
