/*
 * Example of a host application's module whose licences are kept in the table tblmlicense:
 * MAXUSERS (COUNT, mandatory) and EDITION (STRING, optional).
 */
package license;

import com.welnolio.licensing.license.server.module.ModuleDBImpl;

import java.util.HashMap;

public class RatingImpl extends ModuleDBImpl {

	public RatingImpl() {
		moduleName = "Rating";
	}

	public HashMap getSupportedLicenseList() {
		HashMap map = new HashMap();
		map.put("MAXUSERS", Boolean.TRUE);
		map.put("EDITION", Boolean.FALSE);
		return map;
	}

	/**
	 * The measured values come from the system properties license.actual.Rating.MAXUSERS and
	 * license.actual.Rating.EDITION.
	 */
	public Object getActualData(String licenseType) {
		if (licenseType.equalsIgnoreCase("MAXUSERS")) {
			return Integer.getInteger("license.actual.Rating.MAXUSERS", 0);
		} else if (licenseType.equalsIgnoreCase("EDITION")) {
			return System.getProperty("license.actual.Rating.EDITION");
		}
		return "NIL";
	}
}
