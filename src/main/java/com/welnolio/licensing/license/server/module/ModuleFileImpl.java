/*
 * File-backed module operations: save, delete, update and detail requests are checked against the
 * subclass's supported license map. When the type is supported, they are handed to a new
 * LicenseFileHelper whose status is returned. Unsupported types yield code -2004 and the helper is
 * not called. No exceptions are caught here, so helper failures reach the caller. Listing passes
 * this class's own moduleName field to the helper and keeps only licenses of supported types.
 */
package com.welnolio.licensing.license.server.module;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.LicenseFileHelper;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

import java.util.HashMap;

public abstract class ModuleFileImpl extends ModuleImpl implements IModule {
	/**
	 * Hides ModuleImpl's moduleName; getLicenseInformation here passes this field to the helper.
	 */
	protected String moduleName;

	/*--------- Public Methods ---------*/
	
	public LicenseMgmtErrorStatus saveLicense(LicenseData lic,HashMap map){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		// A null lic throws NullPointerException here, and this class does not catch it.
		if(!isLicenseSupported(lic.getLicenseType())){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+lic.getLicenseType()+" not supported by "+lic.getModuleName());
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			licStatus = licHelper.saveLicense(lic,map);
		}
		return licStatus;
	}	
	
	public LicenseMgmtErrorStatus deleteLicense(String licenseType,String moduleName, String licenseValue){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		if(!isLicenseSupported(licenseType)){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			licStatus = licHelper.deleteLicense(licenseType,moduleName,licenseValue);
		}

		return licStatus;
	}
	
	public LicenseMgmtErrorStatus updateLicense(String licenseType,String moduleName, String licenseValue,boolean status){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		if(!isLicenseSupported(licenseType)){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			licStatus = licHelper.updateLicense(licenseType,moduleName,licenseValue,status);
		}
		return licStatus;
	}
	
	public abstract HashMap getSupportedLicenseList();
	
	public LicenseData[] getLicenseInformation(){
		LicenseFileHelper licHelper = new LicenseFileHelper();
		// A null array from the helper is returned as null; otherwise only entries of supported
		// types remain, in the helper's order.
		return getSupportedLicenses(licHelper.getLicenses(moduleName));
	}

	public abstract Object getActualData(String licenseType);	
	
	public LicenseMgmtErrorStatus getLicenseDetail(String licenseType,String moduleName, String licenseValue){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		if(!isLicenseSupported(licenseType)){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
			// Returns early with the status built here; the supported path returns the helper's
			// status directly.
			return licStatus;
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			return licHelper.getLicenseDetail(licenseType,moduleName,licenseValue);
		}
	}
}
