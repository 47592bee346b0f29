/*
 * Drives LicenseManager.main as a command line and checks its printed answers, using the
 * file-backed Billing module with an empty licences folder for each test. Licence files are
 * written with Licenses.write. Command 0 adds licences from a file, 1 deletes one by type, module
 * and value, and 2 lists them.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.manager.LicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LicenseManager's command line and facade, with the example's file-backed Billing module.
 */
public class LicenseManagerMainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void useEmptyLicenseDirectory() throws Exception {
		Licenses.use(tmp.newFolder("licenses"), "Billing");
	}

	/**
	 * Captures everything main prints. System.out is put back in finally, so a main that throws
	 * does not swallow later output.
	 */
	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			LicenseManager.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private File licenseFile(LicenseData... lics) throws Exception {
		return Licenses.write(File.createTempFile("license", ".xml", tmp.getRoot()), lics);
	}

	@Test
	public void addsListsAndDeletesFromTheCommandLine() throws Exception {
		File file = licenseFile(Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100"),
				Licenses.license("Billing", "EXPIRY", "DATE", "PURCHASE", "UNLIMITED"));

		assertTrue(run("0", file.getPath()).contains("Licenses added successfully"));
		String list = run("2");
		assertTrue(list, list.contains("License : MAXUSERS - Billing"));
		assertTrue(list, list.contains("License : EXPIRY - Billing"));

		assertTrue(run("1", "EXPIRY", "Billing", "UNLIMITED").contains("License Deleted Successfully and Cache Updated"));
		list = run("2");
		assertTrue(list, list.contains("License : MAXUSERS - Billing"));
		assertFalse(list, list.contains("EXPIRY"));
	}

	/**
	 * A missing file is not added. A licence whose value was changed after keying is refused as
	 * invalid, and nothing is stored.
	 */
	@Test
	public void badInputGetsItsAnswer() throws Exception {
		assertTrue(run("0", new File(tmp.getRoot(), "missing.xml").getPath()).contains("License(s) not Added"));

		LicenseData lic = Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100");
		lic.setLicenseValue("200");
		assertTrue(run("0", licenseFile(lic).getPath()).contains("License(s) are Invalid"));
		assertEquals(0, new LicenseManager().getLicenseInformation().length);
	}

	/**
	 * With no licences, the listing is one empty line and module validation returns an empty list.
	 * Pointing at the unknown module Nosuch prints the not-exist message instead.
	 */
	@Test
	public void moduleWithoutLicensesListsNothing() {
		assertEquals("\n", run("2").replace("\r", ""));
		assertEquals(0, ((ArrayList) new LicenseManager().validateAllModuleLicenses("Billing")).size());

		Licenses.use(tmp.getRoot(), "Nosuch");
		assertEquals("Licenses do not exist or Corrupted License File\n\n", run("2").replace("\r", ""));
	}

	/**
	 * After parse and addLicense with one map, getLicenseData returns the single MAXUSERS licence,
	 * already marked valid.
	 */
	@Test
	public void licenseDataIsTheCache() throws Exception {
		LicenseManager licMgr = new LicenseManager();
		licMgr.addLicense(licMgr.parse(licenseFile(Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100")).getPath()),
				new ArrayList(List.of(new HashMap())));

		LicenseData[] lic = licMgr.getLicenseData();
		assertEquals(1, lic.length);
		assertEquals("MAXUSERS", lic[0].getLicenseType());
		assertTrue(lic[0].getValidityStatus());
	}
}
