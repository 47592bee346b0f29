/*
 * Shared base for license modules. It decides support by matching a license type, ignoring case,
 * against the keys of the subclass's getSupportedLicenseList map. That check gates the file-helper
 * operations and filters listed licenses. Each gated operation builds a status with code -2004 for
 * an unsupported type, or otherwise returns the LicenseFileHelper's status. The same map's Boolean
 * values drive isLicenseMandatory, and subclasses supply the map, the actual data and
 * updateStatus.
 */
package com.welnolio.licensing.license.server.module;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.LicenseFileHelper;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public abstract class ModuleImpl implements IModule {
	protected String moduleName;

	/*--------- Public Methods ---------*/
	
	public LicenseMgmtErrorStatus saveLicense(LicenseData lic){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		if(!isLicenseSupported(lic.getLicenseType())){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+lic.getLicenseType()+" not supported by "+lic.getModuleName());
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			licStatus = licHelper.saveLicense(lic, null);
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
	
	public LicenseData[] getLicenseInformation(){
		LicenseFileHelper licHelper = new LicenseFileHelper();
		return getSupportedLicenses(licHelper.getLicenses(moduleName));
	}

	/**
	 * Keeps input order and drops unsupported types: types A, B, C with only A and C supported
	 * give a new array of length 2 holding A then C. Null input is returned as null, and an empty
	 * array yields a new empty array.
	 */
	protected LicenseData[] getSupportedLicenses(LicenseData lic[]){
		Vector vec = new Vector();
		
		if(lic != null){
			for( int i=0; i<lic.length; i++ ){
				if(isLicenseSupported(lic[i].getLicenseType())){
					vec.add(lic[i]);
				}
			}
			// The parameter is reassigned to the new array, so the caller's array is left as it
			// was.
			lic = new LicenseData[vec.size()];
			for( int j=0; j<vec.size(); j++ ){
				lic[j] = (LicenseData)vec.get(j);
			}
		}
		
		return lic;
	}
	
	protected boolean isLicenseSupported(String licenseType){
		// The map is fetched again on every check; a null map throws NullPointerException at
		// keySet.
		HashMap map = getSupportedLicenseList();
		Collection col = map.keySet();
		Iterator itr = col.iterator();
		while(itr.hasNext()){
			String temp = itr.next().toString();
			// Keys are compared through toString, ignoring case, so a null licenseType never
			// matches and an empty map makes every type unsupported.
			if(temp.equalsIgnoreCase(licenseType)){
				return true;
			}
		}
		return false;
	}
	
	public abstract HashMap getSupportedLicenseList();

	public abstract Object getActualData(String licenseType);	
	
	public LicenseMgmtErrorStatus getLicenseDetail(String licenseType,String moduleName, String licenseValue){
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		if(!isLicenseSupported(licenseType)){
			licStatus.setErrorCode(-2004);
			licStatus.setMessage("License "+licenseType+" not supported by "+moduleName);
			return licStatus;
		}else{
			LicenseFileHelper licHelper = new LicenseFileHelper();
			return licHelper.getLicenseDetail(licenseType,moduleName,licenseValue);
		}
	}

	public void errorNotification(LicenseMgmtErrorStatus licStatus){
		// Both branches print the message, so success and failure produce the same output.
		if(licStatus.getErrorCode() != 0){
			System.out.println(licStatus.getMessage());
		}else{
			System.out.println(licStatus.getMessage());
		}
		
	}	
	/*-- Public Methods -- */
	public abstract LicenseMgmtErrorStatus updateStatus(LicenseData licData);

	public boolean isLicenseMandatory(String licenseType){
		HashMap supportedLicense = getSupportedLicenseList();
		Collection col = supportedLicense.keySet();
		Iterator itr = col.iterator();
		while(itr.hasNext()){
			Object keyObj = itr.next();
			if(keyObj.toString().equalsIgnoreCase(licenseType)){
				
				// The value is fetched by the key's string form and cast to Boolean; a null value
				// throws at booleanValue.
				Boolean value = (Boolean)supportedLicense.get(keyObj.toString());
				// A false flag does not end the loop: with keys Seats mapped to false and SEATS
				// mapped to true, the type seats still returns true.
				if(value.booleanValue()){
					return true;
				}
			}
			
		}
		return false;
	}	
}
