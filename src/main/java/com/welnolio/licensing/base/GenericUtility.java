package com.welnolio.licensing.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * * This class provides the utility method for generating the 
 * license file name according to its type and module name.
 * 
 *
 */
public class GenericUtility {
	/**
	 * This method is used to convert String to InitCaps.
	 * <li>Input : EliteAAA </li>
	 * <li>Output : Eliteaaa </li>
	 * @param name String value of which init caps is required.
	 * @return String init capped value.
	 */
	public static String InitCaps(String name){
		if(name.length() <= 0){
			return "";
		}else if(name.length() == 1){
			return name.toUpperCase();
		}else{
			return new StringBuffer().append(name.substring(0 , 1).toUpperCase()).append(name.substring(1).toLowerCase()).toString();
		}
	}
	
	/**
	 * This method is used to generate the name of License File according to license type and the 
	 * module name. The generated name are similar to PROD_Eliteaaa_value.xml based 
	 * on license type. 
	 * <p> 
	 * The license file name also appends the license value.
	 * 
	 * @param licenseType Type of license.
	 * @param ModuleName Name of module for which the file is generated.
	 * @param licenseValue Value of the license.
	 * @return Generated file name.
	 */
	public static String getLicenseFileName(String licenseType, String ModuleName, String licenseValue){
        return new StringBuffer().append(licenseType.toUpperCase()).append("_").append(InitCaps(ModuleName)).append("_").append(licenseValue).append(".xml").toString();
	}

	/**
	 * This method is used to generate the name of License File according to license type and the 
	 * module name. The generated name are similar to PROD_Eliteaaa.xml based 
	 * on license type. 
	 * 
	 * @param licenseType Type of license.
	 * @param ModuleName Name of module for which the file is generated.
	 * @return Generated file name.
	 */
	public static String getLicenseFileName(String licenseType, String ModuleName){
        return new StringBuffer().append(licenseType.toUpperCase()).append("_").append(InitCaps(ModuleName)).append(".xml").toString();
	}

	/**
	 * This method is used to generate the name of License File according to license type and the 
	 * module name. The generated name are similar to PROD_Eliteaaa_hostName_operatingSystem.xml based 
	 * on license type. 
	 * <p> 
	 * The license file name also appends the host name and the operating system.
	 * 
	 * @param licenseType Type of license.
	 * @param ModuleName Name of module for which the file is generated.
	 * @param hostName Host name appended to the name.
	 * @param operatingSystem Operating system appended to the name.
	 * @return Generated file name.
	 */
	public static String getLicenseFileName(String licenseType, String ModuleName, String hostName, String operatingSystem){
	    return new StringBuffer().append(licenseType.toUpperCase()).append("_").append(InitCaps(ModuleName)).append("_").append(hostName).append("_").append(operatingSystem).append(".xml").toString();
	}
	
	//This method is used to convert String to java Date type, trying the date-time format first and then the date-only format.
	public static Date getStringToDate(String strDate){
        SimpleDateFormat myDateFormat = new SimpleDateFormat(PropertiesConstant.STRING_DATETIME_FORMAT);
        Date myDate = null;
        try{
            myDate = myDateFormat.parse(strDate);
            return myDate;
        }catch(ParseException e){
            try{
                myDateFormat = new SimpleDateFormat(PropertiesConstant.STRING_DATE_FORMAT);
                return myDateFormat.parse(strDate);
            }catch(ParseException ex){
                System.out.println("String cannotbe parsed for date ");
                return null;
            }    
        }        
	}
		
	//This method is used to convert java date type to formated string according to the date-time format.
	public static String getDateToString(Date dDate){
        SimpleDateFormat myDateFormat = new SimpleDateFormat(PropertiesConstant.STRING_DATETIME_FORMAT);
		String sDate = null;
		try{			
			sDate = myDateFormat.format(dDate);			
			return sDate;
		}catch(Exception e){
			System.out.println("Unable to format Date");
            return null;
		}
	}
}
