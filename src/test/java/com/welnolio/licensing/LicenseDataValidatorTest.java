/*
 * Runs LicenseDataValidator.checkLicense on licences keyed by Licenses.license: past and future
 * dates, a STRING compared with the measured value, UNLIMITED values, and a licence whose key was
 * never marked as passed. Each failure returns -2999 and leaves its reason on the licence.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.validator.DataValidator.LicenseDataValidator;

import org.junit.After;
import org.junit.Test;

/**
 * LicenseDataValidator's branches on licences whose key has passed.
 */
public class LicenseDataValidatorTest {
	private final LicenseDataValidator dataValidator = new LicenseDataValidator();

	/**
	 * Sets the validity status to true, as if the key check had passed; without it the data check
	 * stops with Not a Genuine License Key.
	 */
	private LicenseData genuine(String module, String type, String basicType, String category, String value) {
		LicenseData lic = Licenses.license(module, type, basicType, category, value);
		lic.setValidityStatus(true);
		return lic;
	}

	@After
	public void clearActualValues() {
		System.clearProperty("license.actual.Billing.MAXUSERS");
		System.clearProperty("license.actual.Rating.EDITION");
	}

	@Test
	public void dateLicenseExpires() throws Exception {
		LicenseData lic = genuine("Billing", "EXPIRY", "DATE", "DEMO", "01-Jan-2000");
		assertEquals(-2999, dataValidator.checkLicense(lic).getErrorCode());
		assertEquals("License Expired on 01-Jan-2000", lic.getExpiryReason());
		assertEquals(0, dataValidator.checkLicense(genuine("Billing", "EXPIRY", "DATE", "DEMO", "01-Jan-2999")).getErrorCode());
	}

	@Test
	public void stringValueMismatchFails() throws Exception {
		System.setProperty("license.actual.Rating.EDITION", "SILVER");
		LicenseData lic = genuine("Rating", "EDITION", "STRING", "PURCHASE", "GOLD");
		assertEquals(-2999, dataValidator.checkLicense(lic).getErrorCode());
		assertEquals("EDITION license is not valid.", lic.getExpiryReason());
		System.setProperty("license.actual.Rating.EDITION", "gold");
		// The same licence object passes once the measured value is gold, so the comparison
		// ignores case and the earlier failure does not stick.
		assertEquals(0, dataValidator.checkLicense(lic).getErrorCode());
	}

	/**
	 * UNLIMITED passes for COUNT even with a measured million, and it also passes for DATE.
	 */
	@Test
	public void unlimitedPasses() throws Exception {
		System.setProperty("license.actual.Billing.MAXUSERS", "1000000");
		assertEquals(0, dataValidator.checkLicense(genuine("Billing", "MAXUSERS", "COUNT", "PURCHASE", "UNLIMITED")).getErrorCode());
		assertEquals(0, dataValidator.checkLicense(genuine("Billing", "EXPIRY", "DATE", "PURCHASE", "UNLIMITED")).getErrorCode());
	}

	@Test
	public void keyThatFailedIsCorrupted() throws Exception {
		LicenseData lic = Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100");
		assertEquals(-2999, dataValidator.checkLicense(lic).getErrorCode());
		assertEquals("Not a Genuine License Key", lic.getExpiryReason());
	}
}
