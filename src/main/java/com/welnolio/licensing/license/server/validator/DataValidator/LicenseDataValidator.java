/*
 * Revalidates the cached licenses against live module data and records each outcome through a
 * module implementation class loaded by name as license.<moduleName>Impl. validateLicenseData
 * walks every license the cache manager returns and skips those whose license type is NODE. For
 * each of the rest it calls performLicenseValidation, then updateStatus, then the module's
 * errorNotification with the resulting status. performLicenseValidation branches on the basic type
 * (NODE, STRING, COUNT or DATE) and changes the passed LicenseData in place. checkLicense runs the
 * same validate-then-update path for a single license, and each of these steps creates a fresh
 * module instance.
 */
package com.welnolio.licensing.license.server.validator.DataValidator;

import asciicrypt.AsciiEncryption;

import com.welnolio.licensing.base.GenericUtility;
import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.license.server.module.IModule;
import com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator;
import com.welnolio.licensing.license.utils.cache.CacheManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseDataValidator 
{
	public void validateLicenseData()
	{
		// A null array and a null entry are handled separately: the first only prints a message,
		// the second is reported and the loop moves on.
		LicenseData[] lic = CacheManagerFactory.getInstance().getCacheManager().getAllValidLicenses();	
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		IModule mod = null;
		// The index is declared outside the loop so the ClassNotFoundException handler below can
		// name the module of the license that failed.
		int i = 0;
		try
		{
			if(lic != null)
			{
				for (i = 0; i < lic.length; i++)
				{
					if (lic[i] != null)
					{
						try
						{
							// The skip tests the license type, while performLicenseValidation
							// branches on the basic type, so a NODE basic type with another
							// license type is still validated here.
							if(!lic[i].getLicenseType().equalsIgnoreCase("NODE"))
							{
								licStatus = performLicenseValidation(lic[i]);
								// The returned status carries the same LicenseData object, now
								// updated, so this write puts back the object that was already in
								// the slot.
								lic[i] = licStatus.getLicenseData();
								updateStatus(lic[i]);
								mod = (IModule) Class.forName("license." + lic[i].getModuleName() + "Impl").newInstance();
								mod.errorNotification(licStatus);								
							}
						}
						catch(ClassCastException cce)
						{
							// Reached when the loaded class is not an IModule, or when the
							// module's actual data is not the String or Integer that
							// performLicenseValidation casts it to; the license is marked invalid
							// and the loop continues with the next one.
							System.out.println(lic[i].getLicenseType() + " License is Invalid" + " for " + lic[i].getModuleName() + " module.");
							lic[i].setDataValidityStatus(false);
							lic[i].setExpiryReason("License is Invalid");
							updateStatus(lic[i]);
						}
					}
					else
					{
						System.out.println("License is Corrupted");
					}
				}
			}
			else
			{
				System.out.println("There are no Licenses or License Cache is not Initialized");
			}
		}
		catch(ClassNotFoundException e)
		{
			// A ClassNotFoundException is not caught inside the loop, so one module without an
			// Impl class ends processing of all later licenses; so does any other exception, such
			// as a date that will not parse.
			System.out.println("Error : Implementation of " + lic[i].getModuleName() + " not provided");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Exception : " + e);
		}
	}

	/**
	 * Clears the hours, minutes and seconds of the current time, but not its milliseconds, and
	 * reports expired unless that time is strictly before expiryDate; a null date counts as
	 * expired. With an expiry date parsed as midnight, the day before it is not expired, while on
	 * the expiry day itself the truncated time is at or after midnight and so counts as expired.
	 */
	private boolean isDateExpired(Date expiryDate)
	{
		if(expiryDate == null)
			return true;

		Date currentDate = new Date();
		currentDate.setHours(0);
		currentDate.setMinutes(0);
		currentDate.setSeconds(0);

		if(currentDate.before(expiryDate))
			return false;
		else 
			return true;
	}

	/**
	 * Marks the license invalid at once if its validity status is already false; otherwise it runs
	 * the check for the basic type. Returns a status holding the same lic object and the built
	 * message, with error code -2999 only when a check failed. A basic type that matches no branch
	 * leaves the license untouched and the message empty. A missing module class, an unparsable
	 * DATE value or a non-numeric COUNT limit throws out of this method.
	 */
	private LicenseMgmtErrorStatus performLicenseValidation(LicenseData lic) throws Exception
	{
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		boolean flag = true;
		String strLicenceType = null;
		String strBasicType = null;
		String strModuleName = null;
		String strLicenceValue = null;
		String strStatus = null;
		String strLicense = "[License]";		
		String strPrint = "";
		String strActualValue = null;
		String strNewPublicKey = "";
		String strOldPublicKey = "";
		String strNewLicenseKey = "";
		String strOldLicenseKey = "";

		IModule mod = null;	
		// The module is loaded before the type dispatch even though only the STRING and COUNT
		// branches use it, so a missing Impl class fails licenses of every type.
		mod = (IModule) Class.forName("license." + lic.getModuleName() + "Impl").newInstance();

		strLicenceType = lic.getLicenseType();
		strBasicType = lic.getBasicType();				
		strModuleName = lic.getModuleName();    			
		strLicenceValue = lic.getLicenseValue();
		if(!lic.getValidityStatus())
		{
			flag = false;
			lic.setExpiryReason("Not a Genuine License Key");
			lic.setDataValidityStatus(flag);
			strPrint = lic.getLicenseType() + " license is Corrupted for " + lic.getModuleName() + " Module with value " + lic.getLicenseValue() + ".";
		}
		else if(lic.getBasicType().equalsIgnoreCase("NODE"))
		{ 
			LicenseKeyValidator licValidator = CacheManagerFactory.getInstance().getCacheManager().getLicenseKeyValidator();
			strNewPublicKey = licValidator.generatePublicKey();
			// The stored public key is kept encrypted; it is decrypted and compared with the key
			// the cache's validator generates now.
			strOldPublicKey = (new AsciiEncryption()).decrypt(lic.getPublicKey());

			if ( (strNewPublicKey != null) && (strNewPublicKey.equals(strOldPublicKey)) )
			{						
				// The license key is rebuilt from the license's own fields and must equal the
				// stored key for the NODE license to stay valid.
				strNewLicenseKey = licValidator.makeNodeLicenseKey(lic);				
				strOldLicenseKey = lic.getLicenseKey();	
				flag = true;								
			}
			else
			{
				flag = false;
				strPrint = "NODE Public Key for " + lic.getModuleName() + " module is InValid for Node : " + lic.getLicenseValue();
				lic.setExpiryReason(strPrint);
			}

			if (flag)
			{						
				if ( (strNewLicenseKey != null) && (strNewLicenseKey.equals(strOldLicenseKey)) )
				{
					strPrint = "NODE License for " + lic.getModuleName() + " module is Valid for Node : " + lic.getLicenseValue();
				}
				else
				{
					flag = false;
					strPrint = "NODE License for " + lic.getModuleName() + " module is InValid for Node : " + lic.getLicenseValue();
					lic.setExpiryReason(strPrint);
				}		
			}	
			lic.setLastValidateDate(new Date());
			lic.setDataValidityStatus(flag);		
		}
		else if(lic.getBasicType().equalsIgnoreCase("STRING"))
		{
			String data = (String) mod.getActualData(lic.getLicenseType());
			// A module answer of "NIL" means there is nothing to compare, so the license keeps its
			// earlier data validity status and only the message and the last-validate date change.
			if(!"NIL".equals(data))
			{
				strActualValue = data;
				// A null answer fails, and so does any answer that differs from the licensed value
				// other than by letter case.
				if(data == null)
				{
					flag = false;
				}
				else if(!data.equalsIgnoreCase(lic.getLicenseValue()))
				{
					flag = false;
				}
				lic.setLastCheckValue(data);
				lic.setLastValidateDate(new Date());
				if(!flag)
				{
					lic.setDataValidityStatus(false);
					strPrint = strLicenceType + " license is not valid for " + lic.getModuleName() + " Module.";
					lic.setExpiryReason(strLicenceType + " license is not valid.");
				}
				else 
				{
					lic.setDataValidityStatus(true);
					strPrint = strLicenceType + " license is valid for " + lic.getModuleName() + " Module.";
				}
			}
			else
			{
				strPrint = strLicenceType + " license is valid for " + lic.getLicenseValue() + ".";
			}
			lic.setLastValidateDate(new Date());		
		}
		else if(lic.getBasicType().equalsIgnoreCase("COUNT"))
		{
			Integer data = (Integer) mod.getActualData(lic.getLicenseType());
			if(data == null)
			{
				flag = false;
				strPrint = "No value is supplied.";
			}
			else
			{
				strActualValue = data.toString();
				// UNLIMITED skips the comparison. Otherwise only a value strictly above the limit
				// fails: with a limit of 10, an actual value of 10 passes and 11 fails.
				if (!lic.getLicenseValue().equalsIgnoreCase("UNLIMITED"))
				{
					if(data.intValue() > Integer.parseInt(lic.getLicenseValue()))
					{
						flag = false;
						strPrint = "Current Value " + strActualValue + " is exceeded the limit of " + strLicenceValue;
						lic.setExpiryReason("Current Value " + strActualValue + " is exceeded the limit of " + strLicenceValue);
					}
				}
			}	
			if(data != null)
				lic.setLastCheckValue(String.valueOf(data.intValue()));
			lic.setLastValidateDate(new Date());
			if(!flag)
			{
				lic.setDataValidityStatus(false);
				// On failure the type line is placed before the detail line, which may name the
				// exceeded limit or say that no value was supplied.
				strPrint = strLicenceType + " license is not valid for " + lic.getModuleName() + " Module. \n" + strPrint;
			}
			else 
			{
				lic.setDataValidityStatus(true);
				strPrint = strLicenceType + " license is valid for " + lic.getModuleName() + " Module.";
				if (!lic.getLicenseValue().equalsIgnoreCase("UNLIMITED"))
				{					
					strPrint = strPrint + " Current Value " + strActualValue + " is within the limit of " + strLicenceValue;
				}
				else
				{
					strPrint = strPrint + " Current Value " + strActualValue + " is within the limit.";
				}					
			}
		}	
		else if(lic.getBasicType().equalsIgnoreCase("DATE"))
		{
			Date expiryDate = null;
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

			// UNLIMITED never expires, because flag stays true. Any other value must parse as
			// dd-MMM-yyyy, or a ParseException leaves this method.
			if (!lic.getLicenseValue().equalsIgnoreCase("UNLIMITED"))
			{
				expiryDate = sdf.parse(lic.getLicenseValue());						
				if(isDateExpired(expiryDate))
				{
					flag = false;
				}
				strActualValue = (new Date()).toLocaleString();
			}
			if(!flag)
			{
				lic.setDataValidityStatus(false);
				// strPrint is still empty on this path, so the message is just the expiry text.
				strPrint = strPrint + "License Expired on " + strLicenceValue + " for " + lic.getModuleName() + " Module.";
				lic.setExpiryReason("License Expired on " + strLicenceValue);
			}
			else 
			{
				lic.setDataValidityStatus(true);
				if (!lic.getLicenseValue().equalsIgnoreCase("UNLIMITED"))
				{					
					strPrint = strPrint + "Expiry Date License is Valid and will Expire on " + strLicenceValue + " for " + lic.getModuleName() + " Module.";
				}
				else
				{
					strPrint = strPrint + "Expiry Date License is Valid for " + lic.getModuleName() + " Module.";
				}				
			}
			lic.setLastCheckValue(GenericUtility.getDateToString(new Date()));
			lic.setLastValidateDate(new Date());

		}		
		licStatus.setMessage(strPrint);			
		// The error code is only set on failure; on success it keeps the default that
		// LicenseMgmtErrorStatus gives it.
		if (!flag)
		{
			licStatus.setErrorCode(-2999);
		}				
		licStatus.setLicenseData(lic);		

		return licStatus;		
	}


	/**
	 * Single-license form of the loop body in validateLicenseData, without the NODE skip or
	 * errorNotification; exceptions reach the caller instead of being printed.
	 */
	public LicenseMgmtErrorStatus checkLicense(LicenseData lic) throws Exception
	{
		IModule mod = null;

		LicenseMgmtErrorStatus licStatus = performLicenseValidation(lic);
		updateStatus(licStatus.getLicenseData());
		return licStatus;
	}

	/**
	 * Returns null when the module class cannot be loaded or its updateStatus throws, after
	 * printing the stack trace; the callers shown ignore the returned status.
	 */
	private LicenseMgmtErrorStatus updateStatus(LicenseData licData)
	{

		IModule mod = null;
		LicenseMgmtErrorStatus licMgmtStatus = null;
		try
		{
			mod = (IModule) Class.forName("license." + licData.getModuleName() + "Impl").newInstance();
			licMgmtStatus = mod.updateStatus(licData);		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return licMgmtStatus;
	}								
}
