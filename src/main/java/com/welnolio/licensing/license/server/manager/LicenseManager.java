package com.welnolio.licensing.license.server.manager;

import com.welnolio.licensing.base.GenericUtility;
import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.base.XMLReader;
import com.welnolio.licensing.license.provider.IModuleProvider;
import com.welnolio.licensing.license.server.module.IModule;
import com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator;
import com.welnolio.licensing.license.utils.ValidationInfo;
import com.welnolio.licensing.license.utils.cache.CacheManagerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Class that defines all the methods for performing Licensing operations like
 * add, delete, validate license information. The parsing of XMLs and reading
 * of license files are also controlled from this class. This class basically
 * acts as a Facade to the other licensing objects.
 */
public class LicenseManager {
    public LicenseManager() {
    }

    /**
     * Command-line entry. Mode "0" adds the licences of a licence file, and prints usage when no
     * file name follows it. Mode "1" deletes a licence and needs a type, a module and a value. Mode
     * "2" lists licences. Any other first argument prints usage.
     */
    public static void main(String[] args) {
        LicenseManager licMgr = new LicenseManager();
        LicenseData[] lic = null;

        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();

        if (args.length > 0) {
            if (args[0].equals("0")) {
                if (args.length <= 1) {
                    licMgr.showUsage();
                } else {
                    lic = licMgr.parse(args[1]);
                    ArrayList col = new ArrayList();
                    for (int i = 0; lic != null && i < lic.length; i++) {
                        col.add(new HashMap());
                    }
                    licStatus = licMgr.addLicense(lic, col);
                }
            } else if (args[0].equals("1")) {
                if (args.length > 3) {
                    licStatus = licMgr.deleteLicense(args[1], args[2], args[3]);
                } else {
                    licMgr.showUsage();
                }
            } else if (args[0].equals("2")) {
                lic = null;
                // Set to empty so the closing println prints a blank line instead of "null".
                licStatus.setMessage("");
                licStatus.setErrorCode(0);
                lic = licMgr.getLicenseInformation();

                for (int i = 0; lic != null && i < lic.length; i++) {
                    System.out.println("License : " + lic[i].getLicenseType() + " - " +
                                       lic[i].getModuleName());
                }
            } else {
                licMgr.showUsage();
            }
            // This runs for every mode.
            System.out.println(licStatus.getMessage());
        } else {
            licMgr.showUsage();
        }
    }

   /**
    * First call the licensevalidator.validateLicenseKey() to validate the
    * licences that are coming as a part of value objects. If any licence key
    * is invalid nothing is added. Otherwise every licence is passed to
    * addNewLicense(), which calls the respective module class to enter it into
    * the repository. After insertion the cached license data is validated again.
    *
    * @param lic Licence value object that comes from the licence key file.
    * @param col list of association maps, one per licence
    *
    * @return LicenseMgmtErrorStatus status of the add operation
    *
    * @see com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator
    * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
    */
    public LicenseMgmtErrorStatus addLicense(LicenseData[] lic, ArrayList col) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        LicenseKeyValidator licValidator = CacheManagerFactory.getInstance().getCacheManager().getLicenseKeyValidator();
        // col is converted even when lic is null, so it must not be null. It must hold at least
        // lic.length HashMaps, paired with the licences by index.
        Object[] obj = col.toArray();
        boolean flag = true;
        boolean singleflag = false;

        if (lic != null) {
            // Every key is checked before any licence is saved. One bad key therefore stops the
            // whole batch with nothing stored, and the failing licence is returned in the status.
            for (int i = 0; i < lic.length; i++) {
                ValidationInfo validInfo = licValidator.validateLicenseKey(lic[i]);

                //Check valid license key
                if (validInfo.getErrorCode() != 0) {
                    licStatus.setLicenseData(lic[i]);
                    licStatus.setErrorCode(-2002);
                    licStatus.setMessage("License(s) are Invalid");
                    return licStatus;
                }
            }

            // Each licence is saved with the map at the same index. A later failure does not undo
            // licences already saved in this loop.
            for (int i = 0; i < lic.length; i++) {
                HashMap map = (HashMap) obj[i];
                licStatus = addNewLicense(lic[i], map);

                // Code -9876 is tolerated: it neither fails the batch nor counts as a saved
                // licence.
                if (!(licStatus.getErrorCode() == 0 || licStatus.getErrorCode() == -9876)) {
                    flag = false;
                }

                if (licStatus.getErrorCode() == 0) {
                    singleflag = true;
                }
            }
        }

        // Success needs no failing licence and at least one saved one. For a null or empty array
        // singleflag stays false and the result is "not Added". The cache is revalidated once for
        // the whole batch.
        if (flag && singleflag) {
            CacheManagerFactory.getInstance().getCacheManager().validateLicenseData();
            licStatus.setLicenseData(null);
            licStatus.setErrorCode(0);
            licStatus.setMessage("Licenses added successfully");
        } else {
            // Code -2002 is used both when nothing was saved and when some were saved but another
            // failed. Only the message differs.
            if (!singleflag) {
                licStatus.setLicenseData(null);
                licStatus.setErrorCode(-2002);
                licStatus.setMessage("License(s) not Added");
            } else {
                licStatus.setLicenseData(null);
                licStatus.setErrorCode(-2002);
                licStatus.setMessage("License(s) are Invalid");
            }
        }

        return licStatus;
    }

   /**
    * First call the licensevalidator.validateLicenseKey() to validate the licence
    * that comes as a part of value objects.After validating
    * the license accecpt it and pass the valid licence to addNewLicense()
    *
    * @param lic Licence value object that comes from the licence key file.
    * @param map association map for the licence
    *
    * @return LicenseMgmtErrorStatus status of the add operation
    *
    * @see com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator
    * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
    */
    public LicenseMgmtErrorStatus addLicense(LicenseData lic, HashMap map) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        LicenseKeyValidator licValidator = CacheManagerFactory.getInstance().getCacheManager().getLicenseKeyValidator();

        // A null map is passed on to the module, which then stores no extra fields. A null lic is
        // refused with -2000, as addNewLicense does.
        if (lic != null) {
            ValidationInfo validInfo = licValidator.validateLicenseKey(lic);

            if (validInfo.getErrorCode() == 0) {
                licStatus = addNewLicense(lic, map);
            } else {
                licStatus.setLicenseData(lic);
                licStatus.setErrorCode(-2002);
                licStatus.setMessage("License is Invalid");
            }
        } else {
            licStatus.setErrorCode(-2000);
            licStatus.setMessage("Invalid or Corrupt License File");
        }

        // Any non-zero code from addNewLicense skips the cache refresh, including an exception
        // hash code.
        if (licStatus.getErrorCode() == 0) {
            CacheManagerFactory.getInstance().getCacheManager().validateLicenseData();
        }

        return licStatus;
    }

   /**
    * Based on the module name specified in the licence, loads the
    * respective class by reflection and calls it's saveLicense() method to
    * perform actual operation of insertion into the repository.
    *
    * @param lic Licence value object that comes from the licence key validator.
    * @param map association map for the licence
    *
    * @return LicenseMgmtErrorStatus status of the add operation
    *
    * @see com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator
    * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
    */
    public LicenseMgmtErrorStatus addNewLicense(LicenseData lic, HashMap map) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        IModule mod = null;

        try {
            if (lic != null) {
                if ((lic.getLicenseType() != null) && (lic.getModuleName() != null)) {
                    // The update date is stamped on the caller's object before saving. It is
                    // therefore set even if the module class cannot be loaded.
                    lic.setLastUpdateDate(new Date());
                    Thread t = Thread.currentThread();

                    ClassLoader cl = t.getContextClassLoader();
                    // The module name is used exactly as given here, without the InitCaps step
                    // that delete, update and get apply. Module "Billing" loads
                    // license.BillingImpl through the thread's context class loader. newInstance
                    // needs a public no-argument constructor.
                    Class toRun = cl.loadClass("license." + lic.getModuleName() + "Impl");
                    mod = (IModule) toRun.newInstance();
                    licStatus = mod.saveLicense(lic, map);
                    // The licence is attached to whatever status the module returns.
                    licStatus.setLicenseData(lic);
                } else {
                    licStatus.setLicenseData(null);
                    licStatus.setErrorCode(-2000);
                    licStatus.setMessage("Invalid or Corrupt License File");
                }
            } else {
                licStatus.setLicenseData(null);
                licStatus.setErrorCode(-2000);
                licStatus.setMessage("Invalid or Corrupt License File");
            }
        } catch (ClassNotFoundException e) {
            // The exception's hash code becomes the error code. It is not a fixed value, so
            // callers can only tell zero from non-zero.
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage("Invalid License Type or Module Name");
            licStatus.setLicenseData(lic);
        } catch (Exception e) {
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage(e.getMessage());
            licStatus.setLicenseData(lic);
        }

        // On success the module's own message is replaced.
        if (licStatus.getErrorCode() == 0) {
            licStatus.setMessage("License Generated Successfully and Cache Updated");
        }

        return licStatus;
    }

   /**
    * Based on the module name, loads the respective class by reflection and
    * calls it's deleteLicense() method to perform actual operation of deletion
    * from the repository. On successful deletion the cached license data is
    * validated again.
    *
    * @param licenseType Contains the Literal which is specified in the file of modules.
    * @param moduleName Contains the Module Name String
    * @param licenseValue Contains the value of the license.
    *
    * @return LicenseMgmtErrorStatus status of the delete operation
    *
    * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
    */
    public LicenseMgmtErrorStatus deleteLicense(String licenseType,
                                                String moduleName,
                                                String licenseValue) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        IModule mod = null;

        try {
            // licenseValue is not checked and is passed on as given, possibly null.
            if ((licenseType != null) && (moduleName != null)) {
                Thread t = Thread.currentThread();

                ClassLoader cl = t.getContextClassLoader();

                // The module name goes through InitCaps for both the class name and the argument,
                // and the type is upper-cased. Callers may therefore pass either case.
                Class toRun = cl.loadClass("license." + GenericUtility.InitCaps(moduleName) + "Impl");
                mod = (IModule) toRun.newInstance();
                licStatus = mod.deleteLicense(licenseType.toUpperCase(),
                                              GenericUtility.InitCaps(moduleName),
                                              licenseValue);
            } else {
                // -2001 marks a missing type or module. It is distinct from -2000 for a corrupt
                // licence object and -2002 for an invalid key.
                licStatus.setErrorCode( -2001);
                licStatus.setMessage("Invalid License Type or Module Name");
            }
        } catch (ClassNotFoundException e) {
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage("Invalid License Type or Module Name");
            licStatus.setLicenseData(null);
        } catch (Exception e) {
            System.out.println("Error : " + e.getMessage());
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage(e.getMessage());
        }

        // The cache is revalidated only after a delete the module reports as code 0.
        if (licStatus.getErrorCode() == 0) {
            CacheManagerFactory.getInstance().getCacheManager().validateLicenseData();
            licStatus.setMessage("License Deleted Successfully and Cache Updated");
        }

        return licStatus;
    }

   /**
    * Method for parsing XML Licensing files. These files need to be parsed for
    * getting the details of the license files that need to be inserted into the
    * repository.
    *
    * @param fileName Contains the name of the file that needs to be parsed
    *
    * @return LicenseData[] Value Object containing the actual license details
    * from the license key file
    *
    * @see com.welnolio.licensing.base.LicenseData
    */
    public LicenseData[] parse(String fileName) {
        // The file is only read here. Key validation is left to addLicense.
        XMLReader reader = new XMLReader();
        return reader.getAllLicenseDetails(fileName);
    }

    public LicenseData[] getLicenseData() {
        return CacheManagerFactory.getInstance().getCacheManager().getAllValidLicenses();
    }

   /**
    * Retrieves all the licenses of the modules listed by the module provider.
    * Enabled licenses are only included when they are valid.
    *
    * @return LicenseData[] Contains all the license details.
    *
    * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
    */
    public LicenseData[] getLicenseInformation() {
        Vector licenseVec = null;
        LicenseData[] lic = null;
        IModule mod = null;
        String[] modules = null;
        IModuleProvider moduleProvider = null;

        try {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();

            // The module provider is looked up by a fixed class name through the context class
            // loader. Each module below is loaded with Class.forName, which uses the loader of
            // this class instead.
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider) toRun.newInstance();
            modules = moduleProvider.getModuleList();

            licenseVec = new Vector<LicenseData>();

            int i;

            for ( i = 0; i < modules.length; i++) {
                mod = (IModule) Class.forName("license." + modules[i] + "Impl").newInstance();
                lic = mod.getLicenseInformation();
                if (lic == null)
                    lic = new LicenseData[0];

                // Only entries naming this module, compared case-insensitively, are kept. Disabled
                // licences (getStatus false) are always listed. Enabled ones are listed only when
                // their validity status is true.
                for (int j = 0; j < lic.length; j++) {
                    if ((lic[j] != null) && modules[i].equalsIgnoreCase(lic[j].getModuleName())) {
                        if (lic[j].getStatus()) {
                            if (lic[j].getValidityStatus()) {
                                licenseVec.add(lic[j]);
                            }
                        } else {
                            licenseVec.add(lic[j]);
                        }
                    }
                }
            }

            // The result is copied into an exactly sized array. With no modules or no matching
            // entries it is empty, not null.
            lic = new LicenseData[licenseVec.size()];

            for ( i = 0; i < licenseVec.size(); i++) {
                lic[i] = (LicenseData) licenseVec.get(i);
            }
        } catch (Exception e) {
             e.printStackTrace();
             System.out.println("Licenses do not exist or Corrupted License File");
        }

        return lic;
    }

    /**
     * Method that gets invoked on an invalid input and a list of valid inputs
     * and their order is shown as a reference.
     */
    public void showUsage() {
        System.out.println("-- Usage:Count: LicenseManager 0/1 <File Name>/<License Type> /<Module Name>/  /<License Value>/");
        System.out.println("*******************************************************************************");
        System.out.println("-- Example 1: LicenseManager 0 D:/License/MAXUSERS_Rating.xml ");
        System.out.println("-- Example 2: LicenseManager 1 MAXUSERS Billing \"node01.example:Windows XP\" ");
        System.out.println("-- Example 2: LicenseManager 2 ");
    }

    public LicenseMgmtErrorStatus updateLicense(String licenseType,
                                                String moduleName,
                                                String licenseValue,
                                                boolean status) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        IModule mod = null;

        try {
            // Same lookup rules as deleteLicense: the type is upper-cased and the module name goes
            // through InitCaps. The cache is revalidated only when the module reports code 0.
            if ((licenseType != null) && (moduleName != null)) {
                Thread t = Thread.currentThread();

                ClassLoader cl = t.getContextClassLoader();

                Class toRun = cl.loadClass("license." + GenericUtility.InitCaps(moduleName) + "Impl");
                mod = (IModule) toRun.newInstance();
                licStatus = mod.updateLicense(licenseType.toUpperCase(),
                                              GenericUtility.InitCaps(moduleName),
                                              licenseValue,
                                              status);
            } else {
                licStatus.setErrorCode( -2001);
                licStatus.setMessage("Invalid License Type or Module Name");
            }
        } catch (ClassNotFoundException e) {
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage("Invalid License Type or Module Name");
            licStatus.setLicenseData(null);
        } catch (Exception e) {
            System.out.println("Error**********************" + e.getMessage());
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage(e.getMessage());
        }

        if (licStatus.getErrorCode() == 0) {
            CacheManagerFactory.getInstance().getCacheManager().validateLicenseData();
            licStatus.setMessage("License Updated Successfully and Cache Updated");
        }

        return licStatus;
    }


    /**
     * Checks one licence and grades COUNT licences against their limit. tolerenceLimit is a
     * percentage of the limit used as the warning and expiry margin. Returns 0 when within limits,
     * 1 as a near-limit warning, and -1 once the limit is passed.
     */
    public LicenseMgmtErrorStatus checkLicense(String licenseType,
                                               String moduleName,
                                               String licenseValue,
                                               int tolerenceLimit) {
        IModule mod = null;
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        boolean mandatoryFlag = true;

        try {
            licStatus = getLicense(licenseType, moduleName, licenseValue);

            // Any non-zero lookup result, whether not found or an error, becomes a code 0 warning
            // with no licence data when the module says the type is optional. For a mandatory type
            // the lookup status is returned unchanged.
            if (licStatus.getErrorCode() != 0) {
                Thread t = Thread.currentThread();

                ClassLoader cl = t.getContextClassLoader();

                Class toRun = cl.loadClass("license." + GenericUtility.InitCaps(moduleName) + "Impl");
                mod = (IModule) toRun.newInstance();

                mandatoryFlag = mod.isLicenseMandatory(licenseType);

                if (!mandatoryFlag) {
                    licStatus.setErrorCode(0);
                    licStatus.setMessage("Warning : License " + licenseType + " for " + moduleName +
                                         " module does not exist");
                    licStatus.setLicenseData(null);
                }
            } else {
                licStatus = CacheManagerFactory.getInstance().getCacheManager().getLicenseDataValidator().checkLicense(licStatus.getLicenseData());

                // Negative validator codes end the check, except for a genuine key with a check
                // value: a COUNT over its limit then goes on to the count grading.
                if (licStatus.getErrorCode() < 0 && !(licStatus.getLicenseData().getValidityStatus()
                        && licStatus.getLicenseData().getLastCheckValue() != null)) {
                    return licStatus;
                }

                // Only COUNT licences are graded further. Other types return the validator's
                // status.
                if (licStatus.getLicenseData().getBasicType().equalsIgnoreCase("COUNT")) { //Type is Count

                    // UNLIMITED skips the numeric parse. Any other non-numeric value makes
                    // parseInt throw and ends in the catch below.
                    if (licStatus.getLicenseData().getLicenseValue().equalsIgnoreCase(
                            "UNLIMITED")) {
                        licStatus.setErrorCode(0);

                        return licStatus;
                    }

                    // limValue is the licensed count and actValue the count seen at the last
                    // check.
                    int limValue = Integer.parseInt(licStatus.getLicenseData().getLicenseValue());
                    int actValue = Integer.parseInt(licStatus.getLicenseData().getLastCheckValue());

                    if (licStatus.getLicenseData().getDataValidityStatus() && (limValue > actValue)) {
                        // The margin is limValue * tolerenceLimit / 100 with integer division.
                        // With limit 100 and tolerance 10 the margin is 10. A last count of 85
                        // leaves 15 > 10 and returns 0; a last count of 92 leaves 8 and returns
                        // warning code 1.
                        if (((limValue * tolerenceLimit) / 100) < (limValue - actValue)) {
                            licStatus.setErrorCode(0);

                            return licStatus;
                        } else {
                            licStatus.setErrorCode(1);
                            licStatus.setMessage("Warning : License of " +
                                                 licenseType + " for module " +
                                                 moduleName +
                                                 " is just about to expire");

                            return licStatus;
                        }
                    } else if (licStatus.getLicenseData().getDataValidityStatus() &&
                                (limValue != actValue)) {
                        // Reached only with valid data and actValue above limValue, and the
                        // validator's status is returned as it came. The later branches see
                        // invalid data, or a count equal to the limit.
                        return licStatus;
                    } else if (((limValue * tolerenceLimit) / 100) <= (actValue - limValue)) {
                        // usage exceeds the limit by at least the tolerance
                        licStatus.setMessage("Error : License of " + licenseType +
                                             " for module " + moduleName +
                                             " has already expired");
                        // Both over-limit outcomes return -1; only the message differs. With limit
                        // 100 and tolerance 10, a count of 115 exceeds by 15 >= 10 and is "already
                        // expired", while 105 exceeds by 5 and is "just expired".
                        licStatus.setErrorCode( -1);

                        return licStatus;
                    } else {
                        licStatus.setMessage("Warning : License of " + licenseType +
                                             " for module " + moduleName +
                                             " has just expired");
                        licStatus.setErrorCode( -1);

                        return licStatus;
                    }
                }
            }
        } catch (Exception ex) {
            licStatus.setErrorCode(ex.hashCode());
            licStatus.setMessage(ex.getMessage());
        }

        return licStatus;
    }


    /**
     * Runs validateNodeLicense for each provided module whose supported list has a NODE key,
     * giving one status per such module. On failure the list built so far is returned, or null if
     * the provider could not be created.
     */
    public Object validateAllNodeLicense(String strLicenseValue) {
        ArrayList lstStatus = null;
        IModuleProvider moduleProvider = null;
        String[] strModuleName = null;
        LicenseMgmtErrorStatus licMgmtStatus = null;
        IModule mod = null;
        HashMap mapSupportedLicense = null;

        try {
            moduleProvider = (IModuleProvider) Class.forName(
                    "license.utils.ModuleProvider").newInstance();
            lstStatus = new ArrayList();
            strModuleName = moduleProvider.getModuleList();

            for (int i = 0; i < strModuleName.length; i++) {
                mod = (IModule) Class.forName("license." + strModuleName[i] +
                                              "Impl").newInstance();
                mapSupportedLicense = mod.getSupportedLicenseList();

                if (mapSupportedLicense.containsKey("NODE")) {
                    licMgmtStatus = validateNodeLicense(strModuleName[i],
                                                        strLicenseValue);
                    lstStatus.add(licMgmtStatus);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return lstStatus;
    }


    private LicenseMgmtErrorStatus validateNodeLicense(String moduleName,
            String licenseValue) {
        String licenseType = "NODE";
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        try {

            licStatus = getLicense(licenseType, moduleName, licenseValue);

            if (licStatus.getErrorCode() == 0) {
                // The licence is marked valid before the validator checks it. The validator's
                // status then replaces the lookup status.
                licStatus.getLicenseData().setValidityStatus(true);
                licStatus = CacheManagerFactory.getInstance().getCacheManager()
                        .getLicenseDataValidator().checkLicense(licStatus
                        .getLicenseData());
            } else {
                // Lookup failures are returned without marking anything.
                return licStatus;
            }
        } catch (NullPointerException npe) {
            // A NullPointerException from the check is handled as an invalid NODE licence. The
            // data is marked invalid with a reason and stored back through the module's
            // updateStatus, and the error code is not changed here. If the licence data itself is
            // null, the nested exception is only printed.
            try {
                licStatus.setMessage("[License]: NODE License is not valid for " +
                        licenseValue + " for " + moduleName + " module.");

                licStatus.getLicenseData().setDataValidityStatus(false);
                licStatus.getLicenseData().setExpiryReason(
                        "License is invalid");

                Thread t = Thread.currentThread();

                ClassLoader cl = t.getContextClassLoader();

                Class toRun = cl.loadClass("license." +
                        GenericUtility.InitCaps(moduleName) +
                        "Impl");
                IModule mod = (IModule) toRun.newInstance();
                mod.updateStatus(licStatus.getLicenseData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
			e.printStackTrace();
			licStatus.setErrorCode(e.hashCode());
			licStatus.setMessage(e.getMessage());
		}
        return licStatus;
    }


    /**
     * Retrieves the details of the license that matches all the criteria
     *
     * @param licenseType Contains the Literal which is specified in the file of modules.
     * @param moduleName Contains the Module Name String
     * @param licenseValue Contains the value of the license.
     * @return LicenseMgmtErrorStatus Contains the object with the license details
     * @see com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus
     */
    public LicenseMgmtErrorStatus getLicense(String licenseType,
                                                String moduleName,
                                                String licenseValue) {
        LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
        IModule mod = null;

        try {
            if ((licenseType != null) && (moduleName != null)) {
                Thread t = Thread.currentThread();

                ClassLoader cl = t.getContextClassLoader();

                // The type is upper-cased and the module name goes through InitCaps, as in
                // deleteLicense. licenseValue is passed on unchanged.
                Class toRun = cl.loadClass("license." + GenericUtility.InitCaps(moduleName) + "Impl");
                mod = (IModule) toRun.newInstance();
                licStatus = mod.getLicenseDetail(licenseType.toUpperCase(),
                                              GenericUtility.InitCaps(moduleName),
                                              licenseValue);
            } else {
                licStatus.setErrorCode( -2001);
                licStatus.setMessage("Invalid License Type or Module Name");
            }
        } catch (ClassNotFoundException e) {
            licStatus.setErrorCode(e.hashCode());
            licStatus.setMessage("Invalid License Type or Module Name");
            licStatus.setLicenseData(null);
        } catch (Exception e) {
        	System.out.println("Error : " + e.getMessage());
        	licStatus.setErrorCode(e.hashCode());
        	licStatus.setMessage(e.getMessage());
        }

        return licStatus;
    }

    /**
     * Checks every licence of one module whose validity status is true and returns their statuses
     * as a list. The module name is used as given, without InitCaps. An unknown module yields a
     * list with one status holding the class-not-found hash code.
     */
    public Object validateAllModuleLicenses(String moduleName) {
        ArrayList lstStatus = null;
        LicenseData[] lic = null;
        IModule mod = null;
        Class toRun = null;
        LicenseMgmtErrorStatus licMgmtStatus = new LicenseMgmtErrorStatus();


        try {
            lstStatus = new ArrayList();
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();

            try {
                toRun = cl.loadClass("license." + moduleName + "Impl");
            } catch (ClassNotFoundException ce) {
                licMgmtStatus.setErrorCode(ce.hashCode());
                licMgmtStatus.setMessage("Invalid Module Name");
                licMgmtStatus.setLicenseData(null);
                lstStatus.add(licMgmtStatus);
                return lstStatus;
            }

            try {
                mod = (IModule) toRun.newInstance();
            } catch (NullPointerException ce) {
                licMgmtStatus.setErrorCode(ce.hashCode());
                licMgmtStatus.setMessage("Nothing to Initialize");
                licMgmtStatus.setLicenseData(null);
                lstStatus.add(licMgmtStatus);
                return lstStatus;
            }

            lic = mod.getLicenseInformation();
            if (lic == null)
                lic = new LicenseData[0];

            for (int i = 0; i < lic.length; i++) {
                // Licences whose validity status is false are left out of the result.
                if (lic[i].getValidityStatus()) {
                    licMgmtStatus = CacheManagerFactory.getInstance().getCacheManager().getLicenseDataValidator().checkLicense(lic[i]);
                    lstStatus.add(licMgmtStatus);
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
			licMgmtStatus.setErrorCode(e.hashCode());
			licMgmtStatus.setMessage("Error : " + e.getMessage());
			licMgmtStatus.setLicenseData(null);
			lstStatus.add(licMgmtStatus);
		}

        return lstStatus;
    }
}
