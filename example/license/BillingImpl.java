/*
 * Example of a host application's module whose licences are kept as files: MAXUSERS (COUNT,
 * mandatory), EXPIRY (DATE, optional) and NODE (optional).
 */
package license;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.license.server.module.ModuleFileImpl;

import java.util.HashMap;

public class BillingImpl extends ModuleFileImpl {

	public BillingImpl() {
		moduleName = "Billing";
	}

	public HashMap getSupportedLicenseList() {
		HashMap map = new HashMap();
		map.put("MAXUSERS", Boolean.TRUE);
		map.put("EXPIRY", Boolean.FALSE);
		map.put("NODE", Boolean.FALSE);
		return map;
	}

	/**
	 * The measured user count comes from the system property license.actual.Billing.MAXUSERS.
	 */
	public Object getActualData(String licenseType) {
		if (licenseType.equalsIgnoreCase("MAXUSERS")) {
			return Integer.getInteger("license.actual.Billing.MAXUSERS", 0);
		}
		return "NIL";
	}

	/**
	 * Licence files keep no validation fields, so there is nowhere to store the result.
	 */
	public LicenseMgmtErrorStatus updateStatus(LicenseData licData) {
		return new LicenseMgmtErrorStatus();
	}
}
