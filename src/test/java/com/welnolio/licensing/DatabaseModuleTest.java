/*
 * Runs the database-backed Rating module through LicenseManager and LicenseDBHelper against a live
 * tblmlicense, reached with the example ModuleProvider's connection settings. Before each test the
 * table is dropped and rebuilt, and the provider is pointed at a temporary directory with Rating
 * as its only module, so no rows or cached licences carry over. After each test the measured
 * values are cleared. Tests add licences through the add helper, then read rows back with
 * Licenses.column or through the manager.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.LicenseDBHelper;
import com.welnolio.licensing.license.server.manager.LicenseManager;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import license.utils.ModuleProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database-backed module (example's RatingImpl) through LicenseManager, on tblmlicense.
 */
public class DatabaseModuleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final LicenseManager licMgr = new LicenseManager();

	@Before
	public void createTable() throws Exception {
		Licenses.createTable();
		Licenses.use(tmp.getRoot(), "Rating");
	}

	/**
	 * getActualData reads these properties on every check, so a value left set would change the
	 * outcome of a later test.
	 */
	@After
	public void clearActualValues() {
		System.clearProperty("license.actual.Rating.MAXUSERS");
		System.clearProperty("license.actual.Rating.EDITION");
	}

	/**
	 * Builds a keyed PURCHASE licence for Rating and sets whether several values of the type may
	 * coexist. It then adds the licence with map, whose entries name extra tblmlicense columns and
	 * the values to store in them.
	 */
	private LicenseMgmtErrorStatus add(String type, String basicType, String value, boolean multiplicity, HashMap map) {
		LicenseData lic = Licenses.license("Rating", type, basicType, "PURCHASE", value);
		lic.setMultiplicity(multiplicity);
		return licMgr.addLicense(lic, map);
	}

	@Test
	public void addStoresTheNamedColumnsAndRefusesAnUnknownOne() throws Exception {
		HashMap map = new HashMap();
		map.put("systemgenerated", "Y");
		// An empty map still stores the row, and its keyvalidationstatusid reads Y afterwards, as
		// checked below.
		assertEquals(0, add("MAXUSERS", "COUNT", "10", false, new HashMap()).getErrorCode());
		assertEquals(0, add("EDITION", "STRING", "GOLD", false, map).getErrorCode());
		assertEquals("Y", Licenses.column("systemgenerated", "EDITION", "GOLD"));
		assertEquals("Y", Licenses.column("keyvalidationstatusid", "MAXUSERS", "10"));

		HashMap unknown = new HashMap();
		unknown.put("nosuchcolumn", "Y");
		// A column name the table lacks fails the whole add with -1 and leaves no SILVER row
		// behind.
		assertEquals(-1, add("EDITION", "STRING", "SILVER", false, unknown).getErrorCode());
		assertNull(Licenses.column("name", "EDITION", "SILVER"));

		// a failed add hands its connection back
		int iConnections = connections();
		for (int i = 0; i < 10; i++) {
			add("EDITION", "STRING", "SILVER", false, unknown);
		}
		// Both counts are taken the same way, so the counting connection cancels out; ten failed
		// adds must not leave ten more sessions open.
		assertTrue(connections() < iConnections + 10);
	}

	/**
	 * Counts the server's sessions on the database named test, including the one this query itself
	 * runs on.
	 */
	private int connections() throws Exception {
		try (Connection con = new ModuleProvider().getDBConnection();
				ResultSet rs = con.createStatement().executeQuery("select count(*) from pg_stat_activity where datname = 'test'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Saving the same NODE licence a second time replaces its row instead of adding one, and it
	 * keeps the other machine's row. Node, other, node again leaves 2.
	 */
	@Test
	public void savingANodeLicenseAgainKeepsTheOtherNodes() throws Exception {
		PublicKeyUtility utility = new PublicKeyUtility();
		LicenseData node = Licenses.node("Rating", utility.getActualBaseKey(), utility.generatePublicKey());
		LicenseData other = Licenses.otherNode("Rating");
		LicenseDBHelper licHelper = new LicenseDBHelper();
		assertEquals(0, licHelper.saveLicense(node, null).getErrorCode());
		assertEquals(0, licHelper.saveLicense(other, null).getErrorCode());
		assertEquals(0, licHelper.saveLicense(node, null).getErrorCode());
		assertEquals(2, licHelper.getLicenses("Rating").length);
	}

	/**
	 * With multiplicity set, GOLD and SILVER are stored as separate rows. Adding GOLD again with
	 * multiplicity off clashes with those rows, so the add fails with a message containing
	 * inconsistent, and the stored GOLD row keeps multiplicity Y.
	 */
	@Test
	public void multipleValuesNeedAConsistentMultiplicity() throws Exception {
		assertEquals(0, add("EDITION", "STRING", "GOLD", true, new HashMap()).getErrorCode());
		assertEquals(0, add("EDITION", "STRING", "SILVER", true, new HashMap()).getErrorCode());
		assertEquals("GOLD", Licenses.column("licensevalue", "EDITION", "GOLD"));
		assertEquals("SILVER", Licenses.column("licensevalue", "EDITION", "SILVER"));

		LicenseMgmtErrorStatus licStatus = add("EDITION", "STRING", "GOLD", false, new HashMap());
		assertEquals(-1, licStatus.getErrorCode());
		assertTrue(licStatus.getMessage(), licStatus.getMessage().contains("inconsistent"));
		assertEquals("Y", Licenses.column("multiplicity", "EDITION", "GOLD"));
	}

	@Test
	public void licensesAreReadBack() {
		add("MAXUSERS", "COUNT", "10", false, new HashMap());
		add("EDITION", "STRING", "GOLD", false, new HashMap());
		assertEquals(2, licMgr.getLicenseInformation().length);

		// A row is found by type, module and value; BRONZE was never added and gives -1.
		LicenseMgmtErrorStatus licStatus = licMgr.getLicense("EDITION", "Rating", "GOLD");
		assertEquals(0, licStatus.getErrorCode());
		assertEquals("STRING", licStatus.getLicenseData().getBasicType());
		assertEquals(-1, licMgr.getLicense("EDITION", "Rating", "BRONZE").getErrorCode());
	}

	/**
	 * Limit 100 with tolerance 10: a measured 50 passes with 0, 95 falls just under the limit and
	 * gives 1, and 120 is over it and gives -1. The failed check writes CST02 into
	 * validationstatusid. A STRING mismatch fails with -2999 and stores both the reason and the
	 * measured value on the row.
	 */
	@Test
	public void checkGradesCountsAndRecordsAStringMismatch() throws Exception {
		add("MAXUSERS", "COUNT", "100", false, new HashMap());
		System.setProperty("license.actual.Rating.MAXUSERS", "50");
		assertEquals(0, licMgr.checkLicense("MAXUSERS", "Rating", "100", 10).getErrorCode());
		System.setProperty("license.actual.Rating.MAXUSERS", "95");
		assertEquals(1, licMgr.checkLicense("MAXUSERS", "Rating", "100", 10).getErrorCode());
		System.setProperty("license.actual.Rating.MAXUSERS", "120");
		assertEquals(-1, licMgr.checkLicense("MAXUSERS", "Rating", "100", 10).getErrorCode());
		assertEquals("CST02", Licenses.column("validationstatusid", "MAXUSERS", "100"));

		add("EDITION", "STRING", "GOLD", false, new HashMap());
		System.setProperty("license.actual.Rating.EDITION", "SILVER");
		assertEquals(-2999, licMgr.checkLicense("EDITION", "Rating", "GOLD", 10).getErrorCode());
		assertEquals("EDITION license is not valid.", Licenses.column("invalidreason", "EDITION", "GOLD"));
		assertEquals("SILVER", Licenses.column("lastvalidatedvalue", "EDITION", "GOLD"));
	}

	@Test
	public void updateDisablesALicense() {
		add("MAXUSERS", "COUNT", "10", false, new HashMap());
		// Passing false clears the status but keeps the row, so getLicense still finds it.
		assertEquals(0, licMgr.updateLicense("MAXUSERS", "Rating", "10", false).getErrorCode());
		assertFalse(licMgr.getLicense("MAXUSERS", "Rating", "10").getLicenseData().getStatus());

		LicenseMgmtErrorStatus licStatus = licMgr.updateLicense("MAXUSERS", "Rating", "20", false);
		assertEquals(-1, licStatus.getErrorCode());
		assertEquals("No License Found For Updation", licStatus.getMessage());
	}

	@Test
	public void deleteRemovesALicenseOnce() throws Exception {
		add("MAXUSERS", "COUNT", "10", false, new HashMap());
		assertEquals(0, licMgr.deleteLicense("MAXUSERS", "Rating", "10").getErrorCode());
		assertNull(Licenses.column("name", "MAXUSERS", "10"));
		// A second delete of the same row gives -1 here, while the file-backed module answers 1.
		assertEquals(-1, licMgr.deleteLicense("MAXUSERS", "Rating", "10").getErrorCode());
	}

	/**
	 * Three values under multiplicity count 3. SILVER is then disabled by status, and BRONZE keeps
	 * its status but is marked invalid and persisted with updateStatus. Both drop out of the
	 * count, leaving only GOLD.
	 */
	@Test
	public void countTakesActiveKeyValidRowsOnly() {
		add("EDITION", "STRING", "GOLD", true, new HashMap());
		add("EDITION", "STRING", "SILVER", true, new HashMap());
		add("EDITION", "STRING", "BRONZE", true, new HashMap());
		LicenseDBHelper licHelper = new LicenseDBHelper();
		assertEquals(3, licHelper.getLicenseCount("EDITION", "Rating"));

		licMgr.updateLicense("EDITION", "Rating", "SILVER", false);
		LicenseData bronze = licMgr.getLicense("EDITION", "Rating", "BRONZE").getLicenseData();
		bronze.setValidityStatus(false);
		licHelper.updateStatus(bronze);
		assertEquals(1, licHelper.getLicenseCount("EDITION", "Rating"));
	}
}
