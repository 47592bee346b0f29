/*
 * Defines the operations a licensing module offers: saving, deleting, updating, looking up and
 * listing licenses through a status-returning API, plus support and mandatory checks keyed by
 * license type. ModuleImpl and its file-backed and database-backed subclasses implement it.
 */
package com.welnolio.licensing.license.server.module;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

import java.util.HashMap;

public interface IModule {

	/*--------- Public Methods For Accessing Module Specific Data ---------*/

	public LicenseMgmtErrorStatus saveLicense(LicenseData lic, HashMap map);

	public LicenseMgmtErrorStatus deleteLicense(String licenseType,String moduleName, String licenseValue);

	public LicenseMgmtErrorStatus updateLicense(String licenseType,String moduleName, String licenseValue,boolean status);

	public LicenseData[] getLicenseInformation();

	public Object getActualData(String licenseType);

	/**
	 * ModuleImpl treats the keys of this map as the supported license types, matched ignoring
	 * case, and reads each value as a Boolean mandatory flag.
	 */
	public HashMap getSupportedLicenseList();

	public LicenseMgmtErrorStatus getLicenseDetail(String licenseType,String moduleName, String licenseValue);

	public LicenseMgmtErrorStatus updateStatus(LicenseData licData);

	/*--------- Public Methods For Notification ---------*/

	public void errorNotification(LicenseMgmtErrorStatus licStatus);

	public boolean isLicenseMandatory(String licenseType);
}
