/*
 * Recomputes a license key from a license's fields and compares it with the key stored in that
 * license. validateLicenseKey dispatches on the basic type to one of four make*LicenseKey methods.
 * Each of them folds the license type, module name and value into one integer by summing
 * characters or bytes, then passes it to the inherited generateLicenseKey. The outcome is a
 * ValidationInfo error code with a message looked up from ValidationResponseCode, and main runs
 * the same check on a license read from an XML file named on the command line.
 */
package com.welnolio.licensing.license.server.validator.keyvalidator;

import asciicrypt.AsciiEncryption;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.base.XMLReader;
import com.welnolio.licensing.license.utils.ValidationInfo;
import com.welnolio.licensing.license.utils.ValidationResponseCode;
import com.welnolio.licensing.publickeygen.utils.PublicKeyUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class LicenseKeyValidator extends BaseKeyValidator{

	
	/**
	 * Expects exactly one argument, the license XML path; it prints the validation message and
	 * then the code, and any other argument count prints the usage text.
	 */
	public static void main(String[] args){
		LicenseData licData=new LicenseData();
		LicenseKeyValidator keyValidator=new LicenseKeyValidator();		
		ValidationInfo validationInfo=new ValidationInfo();
		String FILE_PATH=null;
		int iArgLength=0;
		
		validationInfo.setErrorCode(0);
		try{
			iArgLength=args.length;
			
			if(iArgLength == 1)
			{
				FILE_PATH = args[0];
				
				licData=keyValidator.getKeyFileContents(FILE_PATH);
				validationInfo=keyValidator.validateLicenseKey(licData);	
				System.out.println(validationInfo.getMessage());
				System.out.println(validationInfo.getErrorCode());
			}
			else
			{
				System.out.println("-- USAGE: validateLicense <file_name>");
				System.out.println("*****************************************************");
				System.out.println("-- EXAMPLE 1: validateLicense MAXUSERS_Billing.xml");
			}
		}catch(Exception e){
			System.out.println("Hello");
			e.printStackTrace();
		}
	}

	/**
	 * Error codes: -10000 for null data; -10001 for a missing or empty basic type, a missing
	 * stored key or an unknown type; -10002 for a NODE public key mismatch; -10003 when the
	 * rebuilt key differs; 0 on a match. If a key builder throws, the trace is printed and the
	 * info is returned as it stands, with code 0 and no message.
	 */
	public ValidationInfo validateLicenseKey(LicenseData licData) {

		String strLicenseType = null;
		String strBasicType = null;
		String strNewPublicKey = null;
		String strOldPublicKey = null;
		String strNewLicenseKey = null;
		String strOldLicenseKey = null;
		
		ValidationInfo validationInfo=new ValidationInfo();
		validationInfo.setErrorCode(0);
		
		try{
		
			if(licData != null){				
				
				strBasicType=licData.getBasicType();
				
				if(strBasicType != null && strBasicType.length()!=0 && licData.getLicenseKey()!=null){
					// Here the expected public key is derived from the license value itself,
					// whereas LicenseDataValidator compares it with the validator's
					// generatePublicKey result.
					if(strBasicType.equalsIgnoreCase("NODE"))
					{						
						//calculate the actual public key here
						strNewPublicKey = new PublicKeyUtility().makeStringOfProperLength(licData.getLicenseValue());
						
						//decrypt the original Public Key
						strOldPublicKey = (new AsciiEncryption()).decrypt(licData.getPublicKey());
						
						//compare the actual and original public key here
						if ( (strNewPublicKey != null) && (strNewPublicKey.equals(strOldPublicKey)) )
						{
							strNewLicenseKey = makeNodeLicenseKey(licData);							
						}
						else
						{
							validationInfo.setErrorCode(-10002);							
							validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(-10002L));
							return validationInfo;
						}
					}
					else if(strBasicType.equalsIgnoreCase("STRING"))
					{
						
						strNewLicenseKey = makeStringLicenseKey(licData);
					}
					else if(strBasicType.equalsIgnoreCase("DATE"))
					{
						strNewLicenseKey = makeDateLicenseKey(licData);
					}
					else
					{
						if(strBasicType.equalsIgnoreCase("COUNT"))
						{
							strNewLicenseKey = makeCountLicenseKey(licData);
						}
						else
						{
							validationInfo.setErrorCode(-10001);							
							validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(-10001L));
							return validationInfo;
						}
					}	
				
					strOldLicenseKey = licData.getLicenseKey();						
					
					if ( (strNewLicenseKey != null) && (strNewLicenseKey.equals(strOldLicenseKey)) )
					{
						validationInfo.setErrorCode(0);
						validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(0L));
					}
					else
					{

						validationInfo.setErrorCode(-10003);
						validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(-10003L));
					}
					
				}
				else{
					
					validationInfo.setErrorCode(-10001);
					validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(-10001L));
				}
				
			}else{
				validationInfo.setErrorCode(-10000);
				validationInfo.setMessage(ValidationResponseCode.errorCodeToMessage(-10000L));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return validationInfo;
	}
	
	/**
	 * Adds the bytes of the license type (default charset, signed), the characters of the module
	 * name (skipped if null or empty) and the characters of the license value. For example, type
	 * "AB" gives 131, module "M" gives 77 and value "X" gives 88, so generateLicenseKey(296) is
	 * called. The license value must not be null.
	 */
	public String makeStringLicenseKey(LicenseData licData)
	{
				
		String strLicenseType=null;
		int iLicenseType=0;
		
		String strModuleName=null;		
		int iModuleValue=0;		
		
		//LicenseValue
		String strLimitValue=licData.getLicenseValue();
		int iLimitValue=0;		
		
		int iConcatedKey=0;
		String strValMax=null;
		
		strLicenseType=licData.getLicenseType();
		
		byte[] licenseType = strLicenseType.getBytes();
		for(int maxuse=0;maxuse<licenseType.length;maxuse++)
		{
			iLicenseType += licenseType[maxuse];
		}
		
		strModuleName=licData.getModuleName();				
		
		//Sum the characters of the module name
		if (strModuleName!=null && strModuleName.length()>0){
			for(int i = 0; i<strModuleName.length();i++){
				iModuleValue += strModuleName.charAt(i);
			}
		}
		
		//Sum the characters of the license value
		for(int i = 0; i<strLimitValue.length();i++)
		{
			iLimitValue += strLimitValue.charAt(i);
		}
		
		iConcatedKey=iLicenseType + iModuleValue + iLimitValue;
		
		strValMax = generateLicenseKey(iConcatedKey);
		return strValMax;
	}

	
	/**
	 * The value must be UNLIMITED in any case or parse as an int, or an empty string is returned.
	 * For UNLIMITED its characters are summed as stored, while a number is added as its own value:
	 * type "AB" (131), module "M" (77) and limit "10" give 218.
	 */
	public String makeCountLicenseKey(LicenseData licData){

		String strLicenseType=null;
		String strLicenseValue=null;
		String strModuleName=null;
		
		int licenseTypeInt=0;
		int iModuleValue=0;
		int iLimitValue=0;
		
		int concatedKey=0;
		String strValMax=null;
		
		strLicenseType=licData.getLicenseType();
		
		//LICENSEVALUE
		strLicenseValue=licData.getLicenseValue();

		try
		{
			if (!strLicenseValue.equalsIgnoreCase("UNLIMITED"))
			{
				Integer.parseInt(strLicenseValue);
			}	
		}
		catch(NumberFormatException nfe)
		{
			strValMax = "";
			return strValMax;
		}		
		
		byte[] licenseType = strLicenseType.getBytes();
		for(int maxuse=0;maxuse<licenseType.length;maxuse++)
		{
			licenseTypeInt += licenseType[maxuse];
		}
				
		strModuleName=licData.getModuleName();		
		
		//Sum the characters of the module name
		if (strModuleName!=null && strModuleName.length()>0){
			for(int i = 0; i<strModuleName.length();i++){
				iModuleValue = iModuleValue + strModuleName.charAt(i);
			}
		}				
		
		//UNLIMITED is summed by characters, a numeric limit is used as is
		if(strLicenseValue.equalsIgnoreCase("UNLIMITED"))
		{
			for(int i = 0; i<strLicenseValue.length();i++)
			{
				iLimitValue += strLicenseValue.charAt(i);
			}
		}
		else
		{		
			iLimitValue = new Integer(strLicenseValue);
		}
		

		concatedKey= licenseTypeInt + iModuleValue + iLimitValue;

		strValMax= generateLicenseKey(concatedKey);		
		
		return strValMax;
	}

	
	/**
	 * The category must be PURCHASE, DEMO or LEASE in any case, and UNLIMITED is accepted only
	 * with PURCHASE; a rejected input returns an empty string.
	 */
	public String makeDateLicenseKey(LicenseData licData)
	{
		String strLicenseCategory=null;
		String strLicenseValue=null;
		String strLicenseType=null;
		String part2Str=null;
		String strArgument=null;
		String strYear=null;
		String strModuleName = null;
		
		String concatedKeyValidity=null;
		String strValVal=null;
		
		int iLicenseType=0;
		int valUseNum=0;
		int valModNum=0;
		int intconcatedKeyValidity=0;
		
		StringTokenizer st = null;
		
		Date dateExpiry=null;
	
		strLicenseCategory = licData.getLicenseCategory();
		strLicenseValue = licData.getLicenseValue();

 		if(!strLicenseCategory.toUpperCase().equals("PURCHASE") && !strLicenseCategory.toUpperCase().equals("DEMO") && !strLicenseCategory.toUpperCase().equals("LEASE"))
		{
			System.out.println("Invalid License Category");
			strValVal = "";
			return strValVal;
		}

		// Upper-casing before the byte sums means the letter case of the category and the date has
		// no effect on the key.
		strLicenseCategory = strLicenseCategory.toUpperCase();
		strLicenseValue = strLicenseValue.toUpperCase();
		
		strLicenseType=licData.getLicenseType();
		
		//Sum the bytes of the license type
		byte[] licenseType=strLicenseType.getBytes();
		for(int valuse = 0; valuse<licenseType.length; valuse++)
		{
			iLicenseType =iLicenseType + licenseType[valuse];
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		
		try
		{
			if(!strLicenseValue.equalsIgnoreCase("UNLIMITED"))
			{	
				st = new StringTokenizer(strLicenseValue,"-");
				while(st.hasMoreElements())
				{
					strYear = st.nextToken();
				}
				// strYear holds the last dash-separated token, so a year shorter than four digits
				// is rejected before parsing.
				if(strYear.length() < 4)
				{
					System.out.println("Invalid Year"); 
					strValVal = "";
					return strValVal;
				}
				dateExpiry = sdf.parse(strLicenseValue);
				// Parsing and then formatting again gives one spelling for each date, so a day
				// written without its leading zero yields the same key as the same day written
				// with it.
				strArgument = sdf.format(dateExpiry);
			}
			else
			{
				if(!strLicenseCategory.equalsIgnoreCase("PURCHASE"))
				{
					System.out.println("UNLIMITED usage license is valid only for PURCHASE option"); 
					strValVal = "";
					return strValVal;
				}
				else
					strArgument = strLicenseValue;
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strValVal = "";
			return strValVal;
		}		
		
		part2Str=strLicenseCategory.toUpperCase()+""+strArgument;
		
		//Sum the bytes of the category and date
		byte[] valBnum = part2Str.getBytes();
		for(int valusenum=0; valusenum < valBnum.length; valusenum++)
		{
			valUseNum += valBnum[valusenum];
		}
		
		
		strModuleName = licData.getModuleName();

		//Sum the bytes of the module name
		byte[] valMnum = strModuleName.getBytes();
		for (int valmodnum = 0 ; valmodnum < valMnum.length; valmodnum++)
		{
			valModNum = valModNum + valMnum[valmodnum];
		}
		
		// The two sums are joined as decimal text, not added: a type sum of 131 and a remaining
		// sum of 900 give "131900", which becomes 131900. A joined number too large for an int
		// makes new Integer throw NumberFormatException out of this method.
		concatedKeyValidity = ""+iLicenseType+""+(valUseNum+valModNum);
		
		intconcatedKeyValidity = new Integer(concatedKeyValidity);
		
		strValVal = generateLicenseKey(intconcatedKeyValidity);
 		return strValVal;
	}	
	
	
	
	/**
	 * Sums the bytes of the public key exactly as stored, which is the encrypted form and not the
	 * decrypted one. That sum is then joined as text with the combined type and module byte sum;
	 * for example, 1234 and 208 give 1234208.
	 */
	public String makeNodeLicenseKey(LicenseData licData){

		String strPubKey=null;		
		String strLicenseType=null;
		String strModuleName=null;				
		
		int iTotAcvPubValue=0;
		int iTotAcvLicValue=0;
		int iTotAcvModuleValue=0;
		
		String strConcatedKey=null;
		int iConcatedKey=0;
		String strVal=null;
		
		strPubKey=licData.getPublicKey();
		byte[] pubicKey = strPubKey.getBytes();
		for (int i=0;i<pubicKey.length;i++){
			iTotAcvPubValue += pubicKey[i];
		}
		
		strLicenseType=licData.getLicenseType();
		byte[] licenseType = strLicenseType.getBytes();
		for(int i=0;i<licenseType.length;i++)
		{
			iTotAcvLicValue += licenseType[i];
		}
		
		strModuleName=licData.getModuleName();
 
		//Sum the bytes of the module name
		byte[] moduleName = strModuleName.getBytes();
		for(int innModuleCnt = 0; innModuleCnt < moduleName.length; innModuleCnt++)
		{
			iTotAcvModuleValue = iTotAcvModuleValue + moduleName[innModuleCnt];
		}
		
		strConcatedKey=""+iTotAcvPubValue+""+(iTotAcvLicValue + iTotAcvModuleValue);
		
		// A joined number beyond the int range throws NumberFormatException; validateLicenseKey
		// catches and prints it, while in LicenseDataValidator it propagates and ends the
		// validation loop.
		iConcatedKey = new Integer(strConcatedKey);
		
		strVal = generateLicenseKey(iConcatedKey);
		return strVal;
	}
	
	/**
	 * Delegates to XMLReader.getLicenseDetails and returns its LicenseData unchanged.
	 */
	public LicenseData getKeyFileContents(String fileName) {
		
		XMLReader reader = new XMLReader();
		LicenseData lic = reader.getLicenseDetails(fileName); 
		return lic;
	}
}
