/*
 * Checks LicenseKeyValidator.validateLicenseKey against keys made by Licenses.license and
 * Licenses.node, comparing only the error codes it returns.
 */
package com.welnolio.licensing;

import static org.junit.Assert.assertEquals;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator;
import com.welnolio.licensing.license.utils.ValidationResponseCode;

import org.junit.Test;

public class LicenseKeyValidatorTest {
	private final LicenseKeyValidator keyValidator = new LicenseKeyValidator();

	private int validate(LicenseData lic) {
		return keyValidator.validateLicenseKey(lic).getErrorCode();
	}

	@Test
	public void acceptsKeysOfEachBasicType() {
		assertEquals(0, validate(Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100")));
		assertEquals(0, validate(Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "UNLIMITED")));
		assertEquals(0, validate(Licenses.license("Rating", "EDITION", "STRING", "PURCHASE", "GOLD")));
		assertEquals(0, validate(Licenses.license("Billing", "EXPIRY", "DATE", "LEASE", "31-Dec-2099")));
	}

	/**
	 * Changing the value or the category after keying breaks the key, so both are covered by it.
	 * With basic type SIZE the answer is the basic-type error even though the value is also
	 * changed, so the type is judged first. A null licence gives the no-entry error.
	 */
	@Test
	public void refusesChangedValueUnknownTypeAndNull() {
		LicenseData lic = Licenses.license("Billing", "MAXUSERS", "COUNT", "PURCHASE", "100");
		lic.setLicenseValue("1000");
		assertEquals(ValidationResponseCode.INVALID_LICENSE_KEY_ERROR, validate(lic));

		LicenseData date = Licenses.license("Billing", "EXPIRY", "DATE", "DEMO", "31-Dec-2099");
		date.setLicenseCategory("FREE");
		assertEquals(ValidationResponseCode.INVALID_LICENSE_KEY_ERROR, validate(date));

		lic.setBasicType("SIZE");
		assertEquals(ValidationResponseCode.INVALID_BASIC_TYPE_ERROR, validate(lic));
		assertEquals(ValidationResponseCode.NO_LICENSE_ENTRY_FOUND_ERROR, validate(null));
	}

	/**
	 * A NODE key passes while its public key was made from its own value. Changing the value while
	 * keeping the old public key fails with the public-key error rather than the key error.
	 */
	@Test
	public void nodeKeyNeedsAPublicKeyOfItsValue() {
		LicenseData lic = Licenses.otherNode("Billing");
		assertEquals(0, validate(lic));
		lic.setLicenseValue("thirdhost:Linux:02:00:00:00:00:02");
		assertEquals(ValidationResponseCode.INVALID_PUBLIC_KEY_ERROR, validate(lic));
	}
}
