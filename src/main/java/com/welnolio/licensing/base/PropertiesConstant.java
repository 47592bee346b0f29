/*
 * Holds the parameter names used in license XML, the date patterns GenericUtility parses and
 * formats with, and CSV header text.
 */
package com.welnolio.licensing.base;

/**
 * This class is used to store final static properties.
 * It contains constants of XML tag names and CSV header.
 * 
 * 
 */
public class PropertiesConstant {
    	
	/**
	 * XMLReader matches these names as its own literal strings, ignoring case, so editing a value
	 * here does not change how files are read.
	 */
	public static final String HOST_NAME				= "Host";
	public static final String OPERATING_SYSTEM     	= "OS";
	public static final String MACHINE_ADDRESS			= "MacAddress";
	public static final String PUBLIC_KEY				= "PublicKey";
	public static final String LICENSE_KEY 				= "LicenseKey";
	public static final String LICENSE_TYPE				= "LicenseType";
	public static final String MODULE_NAME				= "ModuleName";
	public static final String LICENSE_CATEGORY 		= "LicenseCategory";
	public static final String LICENSE_VALUE			= "LicenseValue";
	public static final String BASIC_LICENSE_TYPE		= "BasicType";
	public static final String MULTIPLICITY				= "Multiplicity";
	public static final String STATUS       			= "Status";
	public static final String STRING_DATE_FORMAT		= "dd-MMM-yyyy";
	/**
	 * getDateToString formats with this pattern, including both spaces; getStringToDate tries it
	 * first, then the date-only pattern.
	 */
	public static final String STRING_DATETIME_FORMAT 	= "dd-MMM-yyyy  HH:mm:ss";
	public static final String DESCRIPTION 				= "Description";
	public static final String LAST_UPDATE_DATE 		= "LastUpdateDate";
	
		
	public static final String SR_NO_HEADER             = "Sr.No.";
	public static final String PUBLIC_KEY_FILE_NAME     = "Public Key File";
	
	/**
	 * Repeats the header constants as literal text joined by commas, so a change to one must also
	 * be made here.
	 */
	public static final String CSV_VALID_LICENSE_HEADER = "Sr.No.,LicenseType,ModuleName,LicenseCategory,LicenseValue,Public Key File";
}
