/*
 * Example of the host application's module provider, which the library loads by the fixed name
 * license.utils.ModuleProvider. Every value comes from a system property whose default points at
 * this machine.
 */
package license.utils;

import com.welnolio.licensing.license.provider.IModuleProvider;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ModuleProvider implements IModuleProvider {

	public String[] getModuleList() {
		return System.getProperty("license.modules", "Billing,Rating").split(",");
	}

	public Connection getDBConnection() {
		try {
			return DriverManager.getConnection(System.getProperty("license.db.url", "jdbc:postgresql://localhost:5432/test"),
					System.getProperty("license.db.user", "postgres"), System.getProperty("license.db.password", ""));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void releaseConnection(Connection con) throws SQLException {
		con.close();
	}

	public long getRepeatInterval() {
		return Long.getLong("license.interval", 60000);
	}

	/**
	 * The directory must end with a separator; it is made when missing.
	 */
	public String getLicenseFilePath() {
		String strLicenseDir = System.getProperty("license.dir", "target/licenses/");
		new File(strLicenseDir).mkdirs();
		return strLicenseDir;
	}
}
