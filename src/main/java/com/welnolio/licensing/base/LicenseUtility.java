package com.welnolio.licensing.base;

import base64.Base64;

import utils.PasswordEncryption;

/**
 *  This is an important class of core Encryption and Decryption 
 * mechanism. Users are not allow to make any changes anywhere in this file.</p>
 * This class is used to generate encrypted password for applying protection 
 * to program objects.
 * 
 * 
 */
public class LicenseUtility {

	/**
	 * This methos is used to get the sum of ascii values of character  of String parameter.
	 * @param strName String value to get the sum of ascii values.
	 * @return int sum of ascii values.
	 */ 
	private int getAsciiSum(String strName){
		int nSum = 0;
		for(int i = 0 ; i < strName.length() ; i++){
			char chInput = strName.charAt(i);			
			nSum += chInput;			
		}
		return nSum;
	}
	
	
	/**
	 * This method is used to generate License according strName parameter.
	 * @param strName Name of product for which the license is generated.
	 * @param nValue value on which license is generated. 
	 * @return String generated license.
	 */
	String generateLicense(String strName, int nValue){
		strName = strName.toUpperCase();
		int nAsciiSum = getAsciiSum(strName);
		int nNumber = nAsciiSum + nValue;		
		return generateLicense(nNumber);
	}

	
	/**
	 * This method is used to generate password using crypt algorithm.
	 * @param strPassword String value for which the password is generated.
	 * @return String generated crypt password.
	 * 
	 * 
	 */
	String getCRCPassword(String strPassword){	
		String strEncPassword = strPassword;		
		try{
			strEncPassword = PasswordEncryption.crypt(strPassword,3);
		}catch(Exception e){
		    //Ignoring this exception
			e.printStackTrace();
		}
		return strEncPassword;
	}	

	/**
	 * This methos is used to generate md5 password of strPassword parameter.
	 * @param strPassword parameter string to generate password.
	 * @return String md5 password of strPassword.
	 * 
	 * 
	 */
	String getMD5Password(String strPassword){
		String strEncPassword = strPassword;		
		try{
			strEncPassword = PasswordEncryption.crypt(strPassword,2);
		}catch(Exception e){
			//Ignoring this exception
            e.printStackTrace();
		}
		return strEncPassword;		
	}
	
	/**
	 * This method is used to apply equation to given nValue parameter.
	 * eq :  S = pow(nValue, 1.33) - 11
	 * @param nValue value on which equation is applied.
	 * @return String converted value for given nValue.
	 */	    
	String applyEquation(int nValue){	
	    double dVal = Math.pow(nValue,1.33);
	    double finalVal=(dVal-11);
	    return String.valueOf(finalVal);
	}

	/**
	 * This method is used to generate license according to nNumber parameter.
	 * @param nNumber number for which the license is generated.
	 * @return String generated license for nNumber parameter.
	 * 
	 * 
	 */
	public String generateLicense(int nNumber){
		String strVal = applyEquation(nNumber);	  		
		String strMD5Pass = getMD5Password(strVal);
		String strCRCPass = getCRCPassword(strMD5Pass);
		strCRCPass = getCRCPassword(strCRCPass);
		String strEncodedVal = Base64.encode(strCRCPass.getBytes());
		int length = strEncodedVal.length() - 1;		
		strEncodedVal = strEncodedVal.substring(0 , length);
		return strEncodedVal;
	}

	/**
	 * This method is used to authenticate the produced license parameter according to strLicenseName and nNumber.
	 * @param strLicenseName Name of product.
	 * @param nNumber number on which the license is generated.
	 * @param strKey Key to be authenticate.
	 * @return true if authenticated other wise false.  
	 */
	boolean checkLicenseValidity(String strLicenseName, int nNumber, String strKey){
		strLicenseName = strLicenseName.toUpperCase();			
		nNumber = nNumber + getAsciiSum(strLicenseName);
		return checkLicenseValidity(nNumber,strKey);
	}

	/**
	 * This methos is used to authenticate the produced license parameter according to nNumber.
	 * @param nNumber value on which authentication is checked.
	 * @param strKey key to be authenticate.
	 * @return true if authenticated otherwise false.
	 */
	boolean checkLicenseValidity(int nNumber, String strKey){
		boolean bFlag = false;
		String strgenVal = generateLicense(nNumber);
		if(strgenVal.equalsIgnoreCase(strKey))
			bFlag = true;
		return bFlag;
	}
}
