/*
 * Tests XMLReader against licence XML files built in a temporary folder. A two-entry list is
 * written through the Licenses helper and read back both as a whole and as its first entry. A
 * missing path must give null from both readers and must let main return without throwing.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.base.XMLReader;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsEveryLicenseOfALicenseList() throws Exception {
		File file = Licenses.write(tmp.newFile("licenses.xml"),
				Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100"),
				Licenses.license("Billing", "EXPIRY", "DATE", "DEMO", "31-Dec-2099"));

		LicenseData[] lic = new XMLReader().getAllLicenseDetails(file.getPath());

		assertEquals(2, lic.length);
		assertEquals("MAXUSERS", lic[0].getLicenseType());
		assertEquals("100", lic[0].getLicenseValue());
		assertEquals("DATE", lic[1].getBasicType());
		assertEquals("31-Dec-2099", lic[1].getLicenseValue());
		assertEquals(true, lic[1].getStatus());
		// getLicenseDetails on the same file yields the first entry, the MAXUSERS one.
		assertEquals("MAXUSERS", new XMLReader().getLicenseDetails(file.getPath()).getLicenseType());
	}

	@Test
	public void missingFileGivesNull() {
		String path = new File(tmp.getRoot(), "missing.xml").getPath();
		assertNull(new XMLReader().getAllLicenseDetails(path));
		assertNull(new XMLReader().getLicenseDetails(path));
	}

	@Test
	public void mainWithoutArgumentsOrFileReturns() {
		XMLReader.main(new String[0]);
		String path = new File(tmp.getRoot(), "missing.xml").getPath();
		// Mode arguments 1 and 2 each point main at the missing file; the test passes as long as
		// neither call throws.
		XMLReader.main(new String[] { "1", path });
		XMLReader.main(new String[] { "2", path });
	}
}
