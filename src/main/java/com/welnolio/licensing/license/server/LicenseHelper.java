package com.welnolio.licensing.license.server;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

/**
 * Used to provide functionality for reading the license Entries from the LicenseFile.
 *
 */
public class LicenseHelper
{

	/**
	 * Read license Information from License file
	 *
	 */
	public LicenseData[] getLicenses(String moduleName) {
		// Every method here returns null. LicenseFileHelper overrides this one, but its
		// saveLicense and deleteLicense take other parameters and overload instead.
		return null;
	}

	/**
	 * Create or update license information into License File
	 */
	public LicenseMgmtErrorStatus saveLicense(LicenseData license) {
		return null;
	}

	/**
	 * Delete license information from License file
	 *
	 */
	public LicenseMgmtErrorStatus deleteLicense(String licenseType,
			String moduleName) {
		return null;
	}

}
