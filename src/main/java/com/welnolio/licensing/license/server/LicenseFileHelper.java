/*
 * Keeps each license as its own small XML file inside the directory returned by the cache
 * manager's getLicenseFilePath, and reads, creates, updates, deletes and counts those files. Every
 * public method fetches that path again from CacheManagerFactory and calls validatePath first,
 * checking read access for lookups and write access for changes. File names come from
 * GenericUtility.getLicenseFileName, and for NODE licenses the host and operating system are taken
 * from the license value. makeFile is the single writer, and XMLReader.getLicenseDetails is the
 * reader. Failures come back as a LicenseMgmtErrorStatus, or are printed to standard output with a
 * null or -1 result.
 */
package com.welnolio.licensing.license.server;

import com.welnolio.licensing.base.GenericUtility;
import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.base.XMLReader;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.license.utils.cache.CacheManagerFactory;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class LicenseFileHelper extends LicenseHelper
{
	/**
	 * Command-line check: args[0] is the module name, and the type of each matching license is
	 * printed. With no arguments, nothing happens.
	 */
	public static void main(String args[])
	{
		LicenseFileHelper licHelper = new LicenseFileHelper();
		

	    if(args.length>0)
	    {
		    LicenseData lic[] = licHelper.getLicenses(args[0]);
		    if( lic != null)
		    {
				for(int i=0;i<lic.length;i++) {
					System.out.println("License : "+lic[i].getLicenseType());
				}
		    } 
		    else 
		    {
			    System.out.println("No Records Found....");
		    }
	    }
	}

	/**
	 * Scans the license directory for files whose names belong to the module. Each readable file
	 * becomes a LicenseData with its validity flag set. The result is null when nothing matches or
	 * on any error, never an empty array.
	 */
	@Override
	public LicenseData[] getLicenses(String moduleName) {

		String filePath = "";
		try {
			filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();

			LicenseMgmtErrorStatus licStatus = validatePath(filePath, 1);
			if (licStatus.getErrorCode() < 0) {
				System.out.println(licStatus.getMessage());
				return null;
			}

			File dir = new File(filePath);
			// File.list returns null when the path is not a readable directory, so the loop below
			// throws NullPointerException, which the first catch turns into the "does not exist"
			// message.
			String[] fileNames = dir.list();
			XMLReader reader = new XMLReader();
			Vector licenseVec = new Vector();
			LicenseData lic = new LicenseData();

			for (int i = 0; i < fileNames.length; i++) {
				// A file matches if its name contains "_" + InitCaps(module) + ".xml" or "NODE_" +
				// InitCaps(module) + "_". This is a substring test, so a module whose name ends
				// with the same text also matches.
				if (fileNames[i].indexOf(new StringBuffer().append(
						"_").append(
						GenericUtility.InitCaps(moduleName)).append(".xml").toString()) != -1
						|| fileNames[i].indexOf(new StringBuffer().append(
								"NODE_").append(
								GenericUtility.InitCaps(moduleName)).append("_").toString()) != -1) {
					// The directory path and file name are joined with no separator, so the
					// configured path must already end in one.
					lic = reader.getLicenseDetails(new StringBuffer().append(
							CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath())
							.append(fileNames[i]).toString());
					if (lic != null) {
						// A license is still returned when its key fails validation; only its
						// validity flag is false.
						lic.setValidityStatus(CacheManagerFactory.getInstance().getCacheManager().getLicenseKeyValidator()
								.validateLicenseKey(lic).getErrorCode() == 0);
						licenseVec.add(lic);
					} else {
						System.out.println(new StringBuffer().append(
								fileNames[i]).append(
								" file is Corrupted or Unreadable.")
								.toString());
					}
				}
			}
			// The Vector is copied into a typed array. With zero matches, null is returned instead
			// of the empty array.
			LicenseData[] licArray = new LicenseData[licenseVec.size()];
			if (licenseVec.size() > 0) {
				for (int j = 0; j < licenseVec.size(); j++) {
					licArray[j] = (LicenseData) licenseVec.get(j);
				}
				return licArray;
			}
			return null;
		} catch (NullPointerException e) {
			// This message is also printed when a null list or a null module name caused the
			// exception, not only for a missing directory.
			System.out.println(
					new StringBuffer().append("Error : License Directory with path ").append(
							filePath).append(" does not exist or is not accessible").toString());
			return null;
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Error : ").append(e).toString());
			return null;
		}
	}

	/**
	 * Create or update license information into License File
	 *
	 */
	public LicenseMgmtErrorStatus saveLicense(LicenseData license, HashMap map) {
		// Must equal the number of name/value pairs filled in below (indices 0 to 10), because
		// makeFile writes one parameters element per slot.
		int arrSize = 11;
		String fileName = "";
		String filePath = "";
		

		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		licStatus.setErrorCode(0);
		licStatus.setMessage("License Successfully Created");

		try {
			String[] name = new String[arrSize];
			String[] value = new String[arrSize];

			name[0] = "LicenseType";
			value[0] = license.getLicenseType();

			name[1] = "BasicType";
			value[1] = license.getBasicType();

			name[2] = "ModuleName";
			value[2] = license.getModuleName();

			name[3] = "Description";
			value[3] = license.getDescription();

			name[4] = "LicenseCategory";
			value[4] = license.getLicenseCategory();

			name[5] = "PublicKey";
			value[5] = license.getPublicKey();

			name[6] = "LicenseKey";
			value[6] = license.getLicenseKey();

			name[7] = "LicenseValue";
			value[7] = license.getLicenseValue();

			// Boolean fields are stored as "1" or "0".
			name[8] = "Multiplicity";
			if (license.getMultiplicity())
				value[8] = "1";
			else
				value[8] = "0";

			name[9] = "Status";
			if (license.getStatus())
				value[9] = "1";
			else
				value[9] = "0";

			name[10] = "LastUpdateDate";
			value[10] = GenericUtility.getDateToString(license.getLastUpdateDate());

			// NODE licenses get one file per host. The license value is expected to look like
			// "host:os", and any other type uses one file per type and module.
			if(license.getLicenseType().equalsIgnoreCase("NODE")){
		        String licenseValue = license.getLicenseValue();
		        StringTokenizer st = new StringTokenizer(licenseValue,":");
		        String hostName = "";
		        String operatingSystem = "";
		        // For example, "srv01:Linux" gives hostName "srv01" and operatingSystem "Linux",
		        // and extra tokens are ignored. With fewer than two tokens, both stay empty and
		        // are passed as empty strings.
		        if(st.countTokens() > 1) {
					hostName = st.nextToken();
					operatingSystem = st.nextToken();
				}
				fileName = GenericUtility.getLicenseFileName(license.getLicenseType(),
						license.getModuleName(), hostName, operatingSystem);
				// Spaces are stripped so the name matches the one deleteLicense, updateLicense and
				// getLicenseDetail rebuild the same way.
				fileName = fileName.replaceAll(" ", "");
			}else{
				fileName = GenericUtility.getLicenseFileName(license.getLicenseType(),license.getModuleName());
			}
			filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();
			// The status from makeFile replaces the initial success status, so a directory that
			// cannot be written to returns makeFile's negative code.
			licStatus = makeFile(name, value, filePath,fileName);
			filePath = new StringBuffer().append(
					CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath()).append(fileName).toString();
		} catch (NullPointerException e) {
			// On NullPointerException (for example a null license type or license) this method
			// returns null rather than the status it built, so callers must check for null.
			licStatus.setErrorCode(e.hashCode());
			e.printStackTrace();
			licStatus.setMessage(new StringBuffer().append(
					"Error : License Directory with path ").append(filePath).append(
					" does not exist or is not accessible").toString());
			return null;
		}catch (Exception e) {
			// The error code here is the exception's hash code, so its sign and value are
			// arbitrary. A non-zero value is the only reliable failure signal.
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(e.getMessage());
		}
		return licStatus;
	}

	/**
	 * Delete license information from License file
	 *
	 */
	public LicenseMgmtErrorStatus deleteLicense(String licenseType,
			String moduleName, String licenseValue) {

		String fileName = "";
		String filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();

		// Deleting changes the directory, so write access to it is checked.
		LicenseMgmtErrorStatus licStatus = validatePath(filePath, 2);
		if (licStatus.getErrorCode() < 0)
			return licStatus;

		licStatus.setErrorCode(0);
		licStatus.setMessage("License Successfully Deleted");

        // The file name is derived exactly as in saveLicense. A NODE type with an empty value
        // falls back to the two-argument name. A null licenseType throws before the try block and
        // reaches the caller.
        if(licenseType.equalsIgnoreCase("NODE") && (licenseValue == null || licenseValue.equalsIgnoreCase(""))){
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }else if(licenseType.equalsIgnoreCase("NODE") && licenseValue != null && !licenseValue.equalsIgnoreCase("")){
            StringTokenizer st = new StringTokenizer(licenseValue, ":");
            String hostName = "";
            String operatingSystem = "";
            if(st.countTokens() > 1) {
                hostName = st.nextToken();
                operatingSystem = st.nextToken();
            }
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName, hostName, operatingSystem);
            fileName = fileName.replaceAll(" ", "");
        }else{
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }

		try {
			filePath = new StringBuffer().append(filePath).append(fileName).toString();
			File file = new File(filePath);
			// File.delete returns false for a missing file as well as a locked one. Both cases
			// give the positive code 1, not a negative one.
			if (file.delete()) {
				licStatus.setErrorCode(0);
				licStatus.setMessage("License Successfully Deleted");
			} else {
				licStatus.setErrorCode(1);
				licStatus.setMessage("File Cannot be deleted");
			}
		}catch (NullPointerException e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(new StringBuffer().append(
					"Error : License Directory with path ").append(filePath).append(
					" does not exist or is not accessible").toString());
			// As in saveLicense, a NullPointerException yields null instead of a status.
			return null;
		} catch (Exception e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(e.getMessage());
		}
		return licStatus;
	}

	/**
	 *
	 * This method creates the license file for the respective module,
	 * which comprises of license information..
	 */
	private LicenseMgmtErrorStatus makeFile(String[] name, String[] value, String pathName,String fileName)
	{
		String property_name = "";
		String property_value = "";

		// Write access to the target directory is checked before any file is opened.
		LicenseMgmtErrorStatus licStatus = validatePath(pathName, 2);
		if (licStatus.getErrorCode() < 0)
			return licStatus;

		licStatus.setErrorCode(0);
		licStatus.setMessage("License Successfully Created");

		try {
			// UTF-8, as the declaration below names no encoding and XMLReader then reads UTF-8.
			FileWriter out = new FileWriter(new StringBuffer().append(pathName).append(fileName).toString(), StandardCharsets.UTF_8);
			// The FileWriter was opened without append, so an existing file with this name is
			// overwritten completely. This is how saveLicense updates a license.
			out.write("<?xml version=\"1.0\"?>\n");
			out.write("<license-list>\n");
			out.write("<license>\n");

			// value is indexed by name's positions, so it must be at least as long as name.
			for (int i = 0; i < name.length; i++) {
				property_name = name[i];
				property_value = value[i];

				// A missing field is written as an empty Parameter-Value element rather than being
				// left out.
				if (property_value == null) {
					property_value = "";
				}
				// Markup characters are written as entities, which XMLReader reads back as they were.
				property_value = property_value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

				out.write("\t<parameters>\n");
				out.write("\t\t<Parameter-Name>");
				out.write(property_name);
				out.write("</Parameter-Name>\n");
				out.write("\t\t<Parameter-Value>");
				out.write(property_value);
				out.write("</Parameter-Value>\n");
				out.write("\t</parameters>\n");
			}
			out.write("</license>\n");
			out.write("</license-list>\n");
			out.close();
		} catch (Exception e) {
			// Any write failure is reported with the directory-access message and the exception's
			// hash code.
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(new StringBuffer().append(
					"Error : License Directory with path ").append(pathName).append(
					" does not exist or is not accessible").toString());
		}
		return licStatus;
	}

	/**
	 * Update license entry to Active or Passive
	 *
	 */
	public LicenseMgmtErrorStatus updateLicense(String licenseType,
			String moduleName, String licenseValue, boolean status) {

		String fileName = "";
		String filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();

		// Updating rewrites the file, so write access is checked here, not read access.
		LicenseMgmtErrorStatus licStatus = validatePath(filePath, 2);
		if (licStatus.getErrorCode() < 0)
			return licStatus;

		licStatus.setErrorCode(0);
		licStatus.setMessage("License Successfully Updated");

        if(licenseType.equalsIgnoreCase("NODE") && (licenseValue == null || licenseValue.equalsIgnoreCase(""))){
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }else if(licenseType.equalsIgnoreCase("NODE") && licenseValue != null && !licenseValue.equalsIgnoreCase("")){
            StringTokenizer st = new StringTokenizer(licenseValue, ":");
            String hostName = "";
            String operatingSystem = "";
            if(st.countTokens() > 1) {
                hostName = st.nextToken();
                operatingSystem = st.nextToken();
            }
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName, hostName, operatingSystem);
            fileName = fileName.replaceAll(" ", "");
        }else{
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }
		// fileName now holds the full path and is used only to read the existing license.
		fileName	=	new StringBuffer().append(filePath).append(fileName).toString();
		try {
			XMLReader reader = new XMLReader();
			LicenseData lic = reader.getLicenseDetails(fileName);

			// A null result from XMLReader here gives -1 with "No License Found For Updation", and
			// nothing is written.
			if (lic == null) {
				licStatus.setErrorCode(-1);
				licStatus.setMessage("No License Found For Updation");
				return licStatus;
			}
			// Only the status flag changes. Every other field is written back as it was read.
			lic.setStatus(status);

			// saveLicense rebuilds the file name from the license's own fields rather than reusing
			// fileName.
			licStatus =	saveLicense(lic, null);

		} catch (NullPointerException e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(new StringBuffer().append(
					"Error : License Directory with path ").append(filePath).append(
					" does not exist or is not accessible").toString());
			return null;
		} catch (Exception e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(e.getMessage());
		}
		return licStatus;
	}

	/**
	 * Read license from License File
	 *
	 */
	public LicenseMgmtErrorStatus getLicenseDetail(String licenseType,String moduleName, String licenseValue) {
		String fileName = "";
		String filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();
		LicenseData lic = null;

		// Read access to the directory is enough for a lookup.
		LicenseMgmtErrorStatus licStatus = validatePath(filePath, 1);
		if (licStatus.getErrorCode() < 0)
			return licStatus;

		licStatus.setErrorCode(0);
		licStatus.setMessage("License Successfully Retrieved");

        if(licenseType.equalsIgnoreCase("NODE") && (licenseValue == null || licenseValue.equalsIgnoreCase(""))){
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }else if(licenseType.equalsIgnoreCase("NODE") && licenseValue != null && !licenseValue.equalsIgnoreCase("")){
            StringTokenizer st = new StringTokenizer(licenseValue, ":");
            String hostName = "";
            String operatingSystem = "";
            if(st.countTokens() > 1) {
                hostName = st.nextToken();
                operatingSystem = st.nextToken();
            }
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName, hostName, operatingSystem);
            fileName = fileName.replaceAll(" ", "");
        }else{
            fileName = GenericUtility.getLicenseFileName(licenseType, moduleName);
        }

		try {
			filePath = new StringBuffer().append(filePath).append(fileName).toString();
			XMLReader reader = new XMLReader();
			lic = reader.getLicenseDetails(filePath);

			// The license is attached to the status only when its key validates with code 0. The
			// validator is called even when the reader returned null.
			if (CacheManagerFactory.getInstance().getCacheManager().getLicenseKeyValidator()
					.validateLicenseKey(lic).getErrorCode() == 0) {
				lic.setValidityStatus(true);
				licStatus.setLicenseData(lic);
				licStatus.setErrorCode(0);
				licStatus.setMessage("License Successfully Retrieved");
			} else {
				// A key that fails validation gives this fixed negative code, and no license data
				// is attached.
				licStatus.setErrorCode(-249477);
				licStatus.setMessage("License is Invalid, hence cannot be retrieved");
			}
		} catch (NullPointerException e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(new StringBuffer().append(
					"Error : License Directory with path ").append(filePath).append(
					" does not exist or is not accessible").toString());
			// A NullPointerException, such as a null licenseType, returns null instead of a
			// status.
			return null;
		} catch (Exception e) {
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(e.getMessage());
		}
		return licStatus;
	}

	/**
	 * Validate the read and write permission for the respective file and folder
	 *
	 */
	private LicenseMgmtErrorStatus validatePath(String path, int access)
	{
		// The status starts as success with code 0, and one of the two checks below may replace
		// it.
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		licStatus.setErrorCode(0);
		licStatus.setMessage("Permission allowed");

		try {
			File file = new File(path);
			// access 1 checks read and access 2 checks write, and any other value checks nothing.
			// File.canRead and canWrite return false for a path that does not exist, so a missing
			// directory is reported as not accessible.
			if (access == 1 && !file.canRead()) {
				licStatus.setErrorCode(-20071);
				licStatus.setMessage(new StringBuffer().append(
						"Error : License Directory with path ").append(path).append(
						" is not accessible for Reading").toString());
			} else if (access == 2 && !file.canWrite()) {
				licStatus.setErrorCode(-20072);
				licStatus.setMessage(new StringBuffer().append(
						"Error : License Directory with path ").append(path).append(
						" is not accessible for Writing").toString());
			}
		} catch (NullPointerException e) {
			// new File throws NullPointerException only for a null path, which is reported with
			// its own code.
			licStatus.setErrorCode(-20070);
			licStatus.setMessage(new StringBuffer().append(
							"Error : License Directory with path ").append(path).append(
							" does not exist").toString());
		}
		return licStatus;
	}


	/**
	 * Counts the files for one license type and module. A result of 0 means no files matched, and
	 * -1 means the directory could not be read or an error occurred.
	 */
	public int getLicenseCount(String licenseType, String moduleName){

		String filePath = "";
		try {
			filePath = CacheManagerFactory.getInstance().getCacheManager().getLicenseFilePath();

			LicenseMgmtErrorStatus licStatus = validatePath(filePath, 1);
			if (licStatus.getErrorCode() < 0) {
				System.out.println(licStatus.getMessage());
				return -1;
			}

			File dir = new File(filePath);
			String[] fileNames = dir.list();
			
			int count = 0;

			for (int i = 0; i < fileNames.length; i++) {
				// The pattern is TYPE_Module_, with the type upper-cased and the module passed
				// through InitCaps. For "node", that is "NODE_" + InitCaps(module) + "_", so only
				// names with a trailing part after the module are counted.
				if (fileNames[i].indexOf(new StringBuffer().append(licenseType.toUpperCase()).append(
						"_").append(
						GenericUtility.InitCaps(moduleName)).append("_").toString()) != -1) {
					count++;
				}
			}
			return count;
		} catch (NullPointerException e) {
			// A null directory listing or a null argument ends here and returns -1.
			System.out.println(
					new StringBuffer().append("Error : License Directory with path ").append(
							filePath).append(" does not exist or is not accessible").toString());
			return -1;
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Error : ").append(e).toString());
			return -1;
		}
	}
}
