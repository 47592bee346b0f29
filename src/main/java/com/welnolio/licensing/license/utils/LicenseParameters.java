/*
 * Holds a license file path and a validation repeat interval, which is stored in minutes and
 * returned in milliseconds.
 */
package com.welnolio.licensing.license.utils;

public class LicenseParameters {
	private String m_licenseFilePath;
	/**
	 * Defaults to one minute until a setter replaces it.
	 */
	private long m_repeatInterval = 1;
	
	public LicenseParameters() 	{	}
	
	public void setLicenseFilePath(String licenseFilePath) {
		this.m_licenseFilePath = licenseFilePath;
	}
	
	public String getLicenseFilePath() {
		return this.m_licenseFilePath;
	}
	
	public void setValidationRepeatInterval(long repeatInterval) {
		this.m_repeatInterval = repeatInterval;
	}
	
	/**
	 * Converts minutes to milliseconds, e.g. a stored 5 gives 5 * 1000 * 60 = 300000.
	 */
	public long getValidationRepeatInterval() {
		return this.m_repeatInterval * 1000 * 60;
	}
}
