/*
 * Supplies module names, database connections to obtain and release, a repeat interval and the
 * license file path.
 */
package com.welnolio.licensing.license.provider;

import java.sql.Connection;
import java.sql.SQLException;

public interface IModuleProvider {

	public String[] getModuleList();
	
	public Connection getDBConnection();
	
	public void releaseConnection(Connection con) throws SQLException;
	
	public long getRepeatInterval();
	
	public String getLicenseFilePath(); 
}
