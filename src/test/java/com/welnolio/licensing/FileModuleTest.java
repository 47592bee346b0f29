/*
 * Runs the file-backed Billing module through LicenseManager, LicenseFileHelper and BillingImpl in
 * a temporary licence directory. Each test starts from two licences added in setup, MAXUSERS 100
 * and EXPIRY 31-Dec-2099, and checks listing, reading, disabling, deleting, counting or
 * validation. The measured user count comes from a system property that the teardown clears. The
 * node tests add one licence keyed for this machine and one keyed for another machine.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.LicenseFileHelper;
import com.welnolio.licensing.license.server.manager.LicenseManager;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import license.BillingImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file-backed module (example's BillingImpl) through LicenseManager.
 */
public class FileModuleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final LicenseManager licMgr = new LicenseManager();

	/**
	 * Points the provider at this test's directory with Billing as the only module and adds both
	 * licences in one call, with one empty map per licence in col. Setup fails at once, showing
	 * the returned message, if the add does not give 0.
	 */
	@Before
	public void addCountAndDateLicenses() {
		Licenses.use(tmp.getRoot(), "Billing");
		ArrayList col = new ArrayList(Arrays.asList(new HashMap(), new HashMap()));
		LicenseMgmtErrorStatus licStatus = licMgr.addLicense(new LicenseData[] {
				Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100"),
				Licenses.license("Billing", "EXPIRY", "DATE", "DEMO", "31-Dec-2099") }, col);
		assertEquals(licStatus.getMessage(), 0, licStatus.getErrorCode());
	}

	@After
	public void clearActualValue() {
		System.clearProperty("license.actual.Billing.MAXUSERS");
	}

	/**
	 * Sorted type names, each marked disabled when its status is false, so comparisons don't
	 * depend on the order in which licences are listed.
	 */
	private String types(LicenseData[] lic) {
		String[] names = new String[lic.length];
		for (int i = 0; i < lic.length; i++) {
			names[i] = lic[i].getLicenseType() + (lic[i].getStatus() ? "" : " disabled");
		}
		Arrays.sort(names);
		return String.join(",", names);
	}

	@Test
	public void addedLicensesAreListedAndRead() {
		assertEquals("EXPIRY,MAXUSERS", types(licMgr.getLicenseInformation()));
		assertEquals("EXPIRY,MAXUSERS", types(new LicenseFileHelper().getLicenses("Billing")));

		// Type and module match regardless of case, and a null value is accepted for this
		// file-backed lookup; a freshly added licence reads back as valid.
		LicenseMgmtErrorStatus licStatus = licMgr.getLicense("maxusers", "billing", null);
		assertEquals(0, licStatus.getErrorCode());
		assertEquals("100", licStatus.getLicenseData().getLicenseValue());
		assertTrue(licStatus.getLicenseData().getValidityStatus());
	}

	/**
	 * A licence can be saved straight through BillingImpl or through addLicense with a null map,
	 * and both ways leave the same two licences. A null licence is refused with -2000.
	 */
	@Test
	public void moduleSavesALicenseWithoutAssociationMap() {
		assertEquals(0, licMgr.deleteLicense("EXPIRY", "Billing", null).getErrorCode());
		assertEquals(0, new BillingImpl().saveLicense(Licenses.license("Billing", "EXPIRY", "DATE", "DEMO", "31-Dec-2099")).getErrorCode());
		assertEquals("EXPIRY,MAXUSERS", types(new LicenseFileHelper().getLicenses("Billing")));
		assertEquals(0, licMgr.deleteLicense("EXPIRY", "Billing", null).getErrorCode());
		assertEquals(0, licMgr.addLicense(Licenses.license("Billing", "EXPIRY", "DATE", "DEMO", "31-Dec-2099"), null).getErrorCode());
		assertEquals("EXPIRY,MAXUSERS", types(new LicenseFileHelper().getLicenses("Billing")));
		assertEquals(-2000, licMgr.addLicense(null, new HashMap()).getErrorCode());
	}

	@Test
	public void descriptionWithMarkupIsReadBack() {
		LicenseData lic = Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100");
		// The ampersand and angle brackets must survive being written to the licence file and read
		// back unchanged.
		lic.setDescription("Billing & Rating <all sites>");
		assertEquals(0, licMgr.addLicense(lic, new HashMap()).getErrorCode());
		assertEquals("Billing & Rating <all sites>", licMgr.getLicense("MAXUSERS", "Billing", null).getLicenseData().getDescription());
	}

	@Test
	public void disabledLicenseIsStillListed() {
		assertEquals(0, licMgr.updateLicense("EXPIRY", "Billing", null, false).getErrorCode());
		assertEquals("EXPIRY disabled,MAXUSERS", types(licMgr.getLicenseInformation()));
		assertFalse(licMgr.getLicense("EXPIRY", "Billing", null).getLicenseData().getStatus());
	}

	@Test
	public void updatingAMissingLicenseGivesAnError() {
		LicenseMgmtErrorStatus licStatus = licMgr.updateLicense("NODE", "Billing", "nohost:Linux", false);
		assertEquals(-1, licStatus.getErrorCode());
		assertEquals("No License Found For Updation", licStatus.getMessage());
	}

	/**
	 * Limit 100, tolerance 10: 50 gives 0, and 95, inside the band below the limit, gives 1.
	 * Reaching 100 already fails with -1. At 105, within 10 over the limit, the message says has
	 * just expired; at 115, beyond that, it says has already expired.
	 */
	@Test
	public void countIsGradedWithATolerance() {
		System.setProperty("license.actual.Billing.MAXUSERS", "50");
		assertEquals(0, licMgr.checkLicense("MAXUSERS", "Billing", null, 10).getErrorCode());
		System.setProperty("license.actual.Billing.MAXUSERS", "95");
		assertEquals(1, licMgr.checkLicense("MAXUSERS", "Billing", null, 10).getErrorCode());
		System.setProperty("license.actual.Billing.MAXUSERS", "100");
		assertEquals(-1, licMgr.checkLicense("MAXUSERS", "Billing", null, 10).getErrorCode());
		System.setProperty("license.actual.Billing.MAXUSERS", "105");
		LicenseMgmtErrorStatus licStatus = licMgr.checkLicense("MAXUSERS", "Billing", null, 10);
		assertEquals(-1, licStatus.getErrorCode());
		assertTrue(licStatus.getMessage(), licStatus.getMessage().endsWith("has just expired"));
		System.setProperty("license.actual.Billing.MAXUSERS", "115");
		licStatus = licMgr.checkLicense("MAXUSERS", "Billing", null, 10);
		assertEquals(-1, licStatus.getErrorCode());
		assertTrue(licStatus.getMessage(), licStatus.getMessage().endsWith("has already expired"));
	}

	/**
	 * NODE is optional for Billing, so its absence is only a Warning, with code 0 and no licence
	 * data. MAXUSERS is mandatory, so once it is deleted its check gives a negative code.
	 */
	@Test
	public void missingTypeIsAWarningWhenOptionalAndAnErrorWhenMandatory() {
		LicenseMgmtErrorStatus licStatus = licMgr.checkLicense("NODE", "Billing", null, 10);
		assertEquals(0, licStatus.getErrorCode());
		assertTrue(licStatus.getMessage(), licStatus.getMessage().startsWith("Warning"));
		assertNull(licStatus.getLicenseData());

		assertEquals(0, licMgr.deleteLicense("MAXUSERS", "Billing", null).getErrorCode());
		assertTrue(licMgr.checkLicense("MAXUSERS", "Billing", null, 10).getErrorCode() < 0);
	}

	@Test
	public void deletingTwiceGivesCodeOne() {
		assertEquals(0, licMgr.deleteLicense("EXPIRY", "Billing", null).getErrorCode());
		assertEquals("MAXUSERS", types(licMgr.getLicenseInformation()));
		// Deleting a licence that is already gone gives 1, not a negative code.
		assertEquals(1, licMgr.deleteLicense("EXPIRY", "Billing", null).getErrorCode());
	}

	/**
	 * Adds one NODE licence keyed from this machine's base key and public key and one keyed for
	 * another machine, then returns the local one.
	 */
	private LicenseData addNodeLicenses() throws Exception {
		PublicKeyUtility utility = new PublicKeyUtility();
		LicenseData node = Licenses.node("Billing", utility.getActualBaseKey(), utility.generatePublicKey());
		ArrayList col = new ArrayList(Arrays.asList(new HashMap(), new HashMap()));
		assertEquals(0, licMgr.addLicense(new LicenseData[] { node, Licenses.otherNode("Billing") }, col).getErrorCode());
		return node;
	}

	@Test
	public void nodeLicenseFilesAreCounted() throws Exception {
		addNodeLicenses();
		assertEquals(2, new LicenseFileHelper().getLicenseCount("NODE", "Billing"));
	}

	/**
	 * Validating by the local node's value passes and sets its data validity. Validating by the
	 * other machine's value gives a single status of -2999, whose reason names the Billing public
	 * key as invalid.
	 */
	@Test
	public void nodeLicenseIsValidOnlyOnItsMachine() throws Exception {
		LicenseData node = addNodeLicenses();
		LicenseMgmtErrorStatus licStatus = (LicenseMgmtErrorStatus) ((ArrayList) licMgr.validateAllNodeLicense(node.getLicenseValue())).get(0);
		assertEquals(licStatus.getMessage(), 0, licStatus.getErrorCode());
		assertTrue(licStatus.getLicenseData().getDataValidityStatus());

		ArrayList lstStatus = (ArrayList) licMgr.validateAllNodeLicense(Licenses.otherNode("Billing").getLicenseValue());
		assertEquals(1, lstStatus.size());
		licStatus = (LicenseMgmtErrorStatus) lstStatus.get(0);
		assertEquals(-2999, licStatus.getErrorCode());
		assertTrue(licStatus.getLicenseData().getExpiryReason(),
				licStatus.getLicenseData().getExpiryReason().startsWith("NODE Public Key for Billing module is InValid"));
	}

	/**
	 * A measured 150 exceeds MAXUSERS 100 while EXPIRY lies far ahead, so exactly one of the two
	 * statuses is -2999.
	 */
	@Test
	public void moduleLicensesAreValidated() {
		System.setProperty("license.actual.Billing.MAXUSERS", "150");
		ArrayList lstStatus = (ArrayList) licMgr.validateAllModuleLicenses("Billing");
		assertEquals(2, lstStatus.size());
		int iFailed = 0;
		for (Object licStatus : lstStatus) {
			iFailed += ((LicenseMgmtErrorStatus) licStatus).getErrorCode() == -2999 ? 1 : 0;
		}
		assertEquals(1, iFailed);
	}
}
