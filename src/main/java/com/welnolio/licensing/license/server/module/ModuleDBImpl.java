/*
 * Database-backed module operations: save, delete, update and detail requests first check the
 * license type against the subclass's supported map, then hand the request to a new
 * LicenseDBHelper and return its status. Unsupported types get code -9876 and the helper is not
 * called. Every concrete method catches exceptions and turns them into a status with code -1, or a
 * null array for listing, so callers must check the result instead of relying on exceptions.
 * Subclasses supply the supported map, the actual data and the moduleName used for listing.
 */
package com.welnolio.licensing.license.server.module;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.LicenseDBHelper;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

import java.util.HashMap;

public abstract class ModuleDBImpl extends ModuleImpl implements IModule {	
	/**
	 * Hides ModuleImpl's moduleName; getLicenseInformation here passes this field to the helper,
	 * so listing uses whatever value a subclass puts in it.
	 */
	protected String moduleName;

	/*--------- Public Methods ---------*/
    
	public LicenseData[] getLicenseInformation(){
		LicenseDBHelper licHelper = null;
        LicenseData[] licData = null;
		try{
			licHelper = new LicenseDBHelper();
			// The helper's rows are narrowed to supported types; if the helper or the filter
			// throws, licData stays null and null is returned.
			licData = getSupportedLicenses(licHelper.getLicenses(moduleName));
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception is generated in getLicenseInformation of BillingImpl");
		}
		return licData;
	}
	
	public LicenseMgmtErrorStatus saveLicense(LicenseData lic,HashMap map){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		LicenseDBHelper licHelper = null;
		try{
			// A null lic throws here and is caught below, giving code -1.
			if(!isLicenseSupported(lic.getLicenseType())){
				licStatus.setErrorCode(-9876);
				licStatus.setMessage("License "+lic.getLicenseType()+" not supported by "+lic.getModuleName());
			}else{
				licHelper = new LicenseDBHelper();
				// The helper's status replaces the one built above, so its code and message are
				// returned as they are.
				licStatus = licHelper.saveLicense(lic,map);
			}
		}catch(Exception e){
			e.printStackTrace();
			licStatus.setErrorCode(-1);
			licStatus.setMessage("Exception is generated while adding new license");
			System.out.println("Exception is generated in saveLicense of BillingImpl");
		}
		return licStatus;
	}	
	
	public LicenseMgmtErrorStatus deleteLicense(String licenseType,String moduleName, String licenseValue){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		try{
			if(!isLicenseSupported(licenseType)){
				licStatus.setErrorCode(-9876);
				licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
			}else{
				LicenseDBHelper licHelper = new LicenseDBHelper();
				// The parameter moduleName, not the field, is passed to the helper and shown in
				// the error message; the support check looks only at licenseType.
				licStatus = licHelper.deleteLicense(licenseType,moduleName,licenseValue);
			}
		}catch(Exception e){
			e.printStackTrace();
			licStatus.setErrorCode(-1);
			licStatus.setMessage("Exception is generated while deleting license");
			System.out.println("Exception is generated in deleteLicense of BillingImpl");
		}
		return licStatus;
	}
	
	public LicenseMgmtErrorStatus updateLicense(String licenseType,String moduleName, String licenseValue, boolean status){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		try{
			if(!isLicenseSupported(licenseType)){
				licStatus.setErrorCode(-9876);
				licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
			}else{
				LicenseDBHelper licHelper = new LicenseDBHelper();
				licStatus = licHelper.updateLicense(licenseType,moduleName,licenseValue,status);
			}
		}catch(Exception e){
			e.printStackTrace();
			licStatus.setErrorCode(-1);
			licStatus.setMessage("Exception is generated while deleting license");
			System.out.println("Exception is generated in deleteLicense of BillingImpl");
		}
		return licStatus;
	}
	
	public abstract HashMap getSupportedLicenseList();
	
	public abstract Object getActualData(String licenseType);	
	
	public LicenseMgmtErrorStatus getLicenseDetail(String licenseType,String moduleName, String licenseValue){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		LicenseDBHelper licHelper = null;
		try{
			if(!isLicenseSupported(licenseType)){
				licStatus.setErrorCode(-9876);
				licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
			}else{
				licHelper = new LicenseDBHelper();
				licStatus = licHelper.getLicenseDetail(licenseType,moduleName,licenseValue);
			}
		}catch(Exception e){
			// If the helper throws, the status built at the top is reused with code -1, and no
			// stack trace is printed.
			licStatus.setErrorCode(-1);
			licStatus.setMessage("Exception is generated while retrieving license");
			System.out.println("Exception is generated in getLicenseDetail of ModuleImpl");
		}
		return licStatus;
	}

	public LicenseMgmtErrorStatus updateStatus(LicenseData licData){
		LicenseDBHelper licHelper = null;
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		try{
			licHelper = new LicenseDBHelper();
			// Unlike the other write paths, no supported-type check is made before the helper is
			// called.
			licStatus = licHelper.updateStatus(licData);
		}catch(Exception e){
			licStatus.setErrorCode(-1);
			licStatus.setMessage("Exception is generated while retrieving license");
			System.out.println("Exception is generated in getLicenseDetail of ModuleImpl");
		}
		return licStatus;
	}
	
}
