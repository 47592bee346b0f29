/*
 * Thin wrappers that obtain a base public key and a license key derived from an integer, each
 * returning null when its utility call throws.
 */
package com.welnolio.licensing.license.server.validator.keyvalidator;

import com.welnolio.licensing.base.LicenseUtility;
import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

public class BaseKeyValidator {
	
	public String generatePublicKey(){
		String strPublicKey=null;
		
		try{
			// Exceptions are dropped here without output, unlike generateLicenseKey, which prints
			// the stack trace.
			strPublicKey=new PublicKeyUtility().getBaseKey();
		}catch(Exception e){
			
		}
		return strPublicKey;
	}
	
	public String generateLicenseKey(int nNumber) {
		String strLicenseKey = null;
		try {
			strLicenseKey = new LicenseUtility().generateLicense(nNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLicenseKey;
	}

}
