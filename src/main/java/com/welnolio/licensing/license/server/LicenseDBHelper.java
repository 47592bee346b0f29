/*
 * Stores and reads module licence records, turning rows of tblmlicense into LicenseData objects
 * and back. On the way in and out, stored code columns become booleans: CST01, and Y for the key
 * and multiplicity columns, read as true, and writes encode the same booleans back into those
 * codes. saveLicense is the one multi-step path. It inspects existing rows for the licence name
 * and module, checks any extra column names with checkColumns, builds the INSERT with
 * createInsertQuery and binds it with setValues, then rejects, replaces or adds rows according to
 * the multiplicity flags. The class declares no fields, and each public method obtains and
 * releases its own connection within the call, so calls need no particular order.
 */
package com.welnolio.licensing.license.server;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.provider.IModuleProvider;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Reads and writes licence rows in tblmlicense. Each public method loads
 * license.utils.ModuleProvider by name, takes a connection from it and hands it back through
 * releaseConnection even when the work fails. Results report 0 for success and -1 for failure;
 * exceptions are turned into a -1 status, or into null or 0 where the return type has no status.
 */
public class LicenseDBHelper extends LicenseHelper {

    /**
     * Used to get List of the licenses from the database for the particular module 
     * By default it will return Verified and Expired as well as Not Verified and Expired Licenses 
     */
    public LicenseData[] getLicenses(String moduleName) {
        Connection con = null;
        // Rows are gathered here because their count is only known once the cursor is exhausted;
        // they are copied into a sized array after the loop.
        Vector licVector = null;
        String strQuery = null;
        PreparedStatement stmtExe = null;
        ResultSet resultSet = null;
        LicenseData licData = null;
        LicenseData[] licenseData = null;



        String strLicenseType = null;
        String strBasicType = null;
        String strModuleName = null;
        String strLicenseCategory = null;
        String strLicenseKey = null;
        String strLicenseValue = null;
        String strPublicKey = null;
        String strDescription = null;
        String strStatus = null;
        String strValidityStatus = null;
        String strKeyValidityStatus = null;
        Date dateLastModifiedDate = null;
        
        IModuleProvider moduleProvider = null;
        try
        {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            // The provider is looked up by name through the current thread's context class loader,
            // so its implementation comes from whatever that loader can see at runtime; a missing
            // class or a failed cast falls into the generic Exception handler and the method
            // returns null.
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            // If the provider throws here, con stays null and releaseConnection in the finally
            // block skips the release.
            con = moduleProvider.getDBConnection();
            // No status column is filtered, so every row of the module comes back, active or not,
            // valid or not; with modulename fixed by the parameter the ordering is effectively by
            // name, then licence value.
            strQuery = "select name,basictype,modulename,licensecategory,licensekey,licensevalue,publickey,description,"
                + "commonstatusid,lastmodifieddate,validationstatusid,keyvalidationstatusid from tblmlicense "
                + "where modulename = ? order by modulename,name,licensevalue";
            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, moduleName);
            resultSet = stmtExe.executeQuery();
            licVector = new Vector();
            while (resultSet.next())
            {
                strLicenseType = resultSet.getString("name");
                strBasicType = resultSet.getString("basictype");
                strModuleName = resultSet.getString("modulename");
                strLicenseCategory = resultSet.getString("licensecategory");
                strLicenseKey = resultSet.getString("licensekey");
                strLicenseValue = resultSet.getString("licensevalue");
                strPublicKey = resultSet.getString("publickey");
                strDescription = resultSet.getString("description");
                strStatus = resultSet.getString("commonstatusid");
                // getDate yields a date-only value, whereas getLicenseDetail reads the same column
                // with getTimestamp and keeps the time of day.
                dateLastModifiedDate = resultSet.getDate("lastmodifieddate");
                strValidityStatus = resultSet.getString("validationstatusid");
                strKeyValidityStatus = resultSet.getString("keyvalidationstatusid");
                
                licData = new LicenseData();
                licData.setLicenseType(strLicenseType);
                licData.setBasicType(strBasicType);
                licData.setModuleName(strModuleName);
                licData.setLicenseCategory(strLicenseCategory);
                licData.setLicenseKey(strLicenseKey);
                licData.setLicenseValue(strLicenseValue);
                licData.setPublicKey(strPublicKey);
                // A description stored as the literal text null, in any case and with surrounding
                // spaces, is treated the same as a SQL NULL.
                if (strDescription != null&& !strDescription.trim().equalsIgnoreCase("null")) {
                    licData.setDescription(strDescription);
                } else {
                    licData.setDescription(null);
                }
                // Only the exact code CST01 after trimming marks the licence active; a NULL
                // commonstatusid makes trim throw NullPointerException, which the generic handler
                // turns into a null result for the whole call rather than a partial list.
                if (strStatus.trim().equals("CST01")) {
                    licData.setStatus(true);
                } else {
                    licData.setStatus(false);
                }
                licData.setLastUpdateDate(dateLastModifiedDate);
                //Hidden fields
                if (strValidityStatus.trim().equalsIgnoreCase("CST01")) {
                    licData.setDataValidityStatus(true);
                } else {
                    licData.setDataValidityStatus(false);
                }
                // The key flag is true only for Y; any other value, such as N, gives false, and a
                // NULL value ends the call through the generic handler.
                if (strKeyValidityStatus.trim().equals("Y")) {
                    licData.setValidityStatus(true);
                } else {
                    licData.setValidityStatus(false);
                }
                licVector.add(licData);
            }
            // An empty result set gives a zero-length array, so null from this method always means
            // an exception occurred.
            licenseData = new LicenseData[licVector.size()];
            for (int i = 0; i < licenseData.length; i++) {
                licenseData[i] = (LicenseData)licVector.elementAt(i);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("Error : SQLException is generated while execution the query");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error : Exception is generated");
            return null;
        } finally {
            // The finally block also runs after the return null statements in the catch blocks, so
            // the connection goes back to the provider on every path.
            releaseConnection(moduleProvider, con);
        }
        return licenseData;
    }

    /**
     * Saves one licence, plus optional extra columns given in mapField as column name to String
     * value. The result is a status carrying the licence on both rejection and success; a
     * rejection leaves the table untouched, while a success deletes the matching rows and then
     * inserts the new one.
     */
    public LicenseMgmtErrorStatus saveLicense(LicenseData license, HashMap mapField) {
        LicenseMgmtErrorStatus licMgmtErrorStatus = null;
        String strQuery = null;
        String strQueryDelete = null;
        Connection con = null;
        IModuleProvider moduleProvider = null;
        String strLicenseType = null;
        String strModuleName = null;
        String strLicenseValue = null;
        // These flags record whether any matched row has multiplicity Y and whether any has
        // another value; if both end up set, the existing rows disagree with each other.
        int iDetectTrue = 0;
        int iDetectFalse = 0;
        String strMultiplicity = null;
        boolean bMultiplicity = false;
        PreparedStatement stmtExe = null;
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        int iCount = 0;
        try
        {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            con = moduleProvider.getDBConnection();
            strLicenseType = license.getLicenseType();
            strModuleName = license.getModuleName();
            strLicenseValue = license.getLicenseValue();
            // For NODE licences the existing rows are matched on the licence value as well, so
            // multiplicity is compared only against rows with the same value, and only that row is
            // replaced. For other types every row with this name and module counts.
            if (license.getLicenseType().equalsIgnoreCase("NODE")) {
                strQuery = "select name,multiplicity from tblmlicense where name=?"
                    + " and modulename=? and licensevalue=?";
            } else {
                strQuery = "select name,multiplicity from tblmlicense where name=?"
                    + " and modulename=?";
            }
            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, strLicenseType);
            stmtExe.setString(2, strModuleName);
            // The third parameter is bound only for NODE, matching the three-placeholder query
            // chosen above; binding it for the two-placeholder query would throw.
            if (strLicenseType.equalsIgnoreCase("NODE")) {
                stmtExe.setString(3, strLicenseValue);
            }
            resultSet = stmtExe.executeQuery();
            while (resultSet.next()) {
                iCount++;
                // A NULL multiplicity column makes equalsIgnoreCase throw, and the save ends with
                // the generic -1 status.
                strMultiplicity = resultSet.getString("multiplicity");
                if (strMultiplicity.equalsIgnoreCase("Y")) {
                    bMultiplicity = true;
                    iDetectTrue = 1;
                } else {
                    iDetectFalse = 1;
                }
            }
            // The extra column names are checked before anything is deleted or inserted, so a bad
            // name stops the save with the SQLException status and leaves the table as it was.
            if (mapField != null) {
                checkColumns(con, mapField.keySet());
            }
            // The INSERT is prepared and bound before the branch decision, even when the licence
            // is then rejected; it is executed only in the two success branches.
            strQuery = createInsertQuery(mapField);
            pStmt = con.prepareStatement(strQuery);
            pStmt = setValues(license, mapField,pStmt);
            // The incoming flag is compared with bMultiplicity, which is true when any matched row
            // has multiplicity Y.
            boolean multiplicity = license.getMultiplicity();
            // Example: two existing rows with multiplicity Y and N set both flags, so the save is
            // rejected whatever the new licence says.
            if (iCount != 0 && iDetectTrue == 1 && iDetectFalse == 1) {
                licMgmtErrorStatus = new LicenseMgmtErrorStatus();
                licMgmtErrorStatus.setErrorCode(-1);
                licMgmtErrorStatus.setMessage("Configuration of the License being uploaded is inconsistent with already existing License. \nPlease delete the already existing one and then upload the new one");
                licMgmtErrorStatus.setLicenseData(license);
            } else if ((iCount != 0) && (multiplicity != bMultiplicity)) {
                licMgmtErrorStatus = new LicenseMgmtErrorStatus();
                licMgmtErrorStatus.setErrorCode(-1);
                licMgmtErrorStatus.setMessage("Configuration of the License being uploaded is inconsistent with already existing License. \nPlease delete the already existing one and then upload the new one");
                licMgmtErrorStatus.setLicenseData(license);
            } else if (iCount != 0 && !multiplicity && !strLicenseType.equalsIgnoreCase("NODE")) {
                strQueryDelete = "DELETE FROM TBLMLICENSE where name=?"
                    + " and modulename=?";
                stmtExe = con.prepareStatement(strQueryDelete);
                stmtExe.setString(1, strLicenseType);
                stmtExe.setString(2, strModuleName);
                // iCount is reused for the number of deleted rows; nothing reads it afterwards.
                iCount = stmtExe.executeUpdate();
                pStmt.executeUpdate();
                licMgmtErrorStatus = new LicenseMgmtErrorStatus();
                licMgmtErrorStatus.setErrorCode(0);
                licMgmtErrorStatus.setMessage("Successfully Created License");
                licMgmtErrorStatus.setLicenseData(license);
            } else {

                // A record with the same name, module and license value is deleted
                // before the new one is inserted.
                strQuery = "Select name from tblmlicense where name=?"
                    + " and modulename=? and licensevalue=?";
                stmtExe = con.prepareStatement(strQuery);
                stmtExe.setString(1, strLicenseType);
                stmtExe.setString(2, strModuleName);
                stmtExe.setString(3, strLicenseValue);
                resultSet = stmtExe.executeQuery();
                // The counter is reset because it still holds the match count from the first
                // query.
                iCount = 0;
                while(resultSet.next()){ iCount++; }
                if(iCount > 0)
                {
                    strQueryDelete = "DELETE FROM TBLMLICENSE where name=?"
                    + " and modulename=? and licensevalue=?";
                    stmtExe = con.prepareStatement(strQueryDelete);
                    stmtExe.setString(1, strLicenseType);
                    stmtExe.setString(2, strModuleName);
                    stmtExe.setString(3, strLicenseValue);
                    iCount = stmtExe.executeUpdate();
                }
                // The insert runs whether or not a row was deleted, so an exact duplicate is
                // replaced rather than doubled.
                pStmt.executeUpdate();
                licMgmtErrorStatus = new LicenseMgmtErrorStatus();
                licMgmtErrorStatus.setErrorCode(0);
                licMgmtErrorStatus.setMessage("Successfully Created License");
                licMgmtErrorStatus.setLicenseData(license);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the rejection statuses, the exception statuses carry no licence data.
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus.setMessage("SQLException is generated while adding new License");
            System.out.println("Error : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus.setMessage("Exception is generated while adding new License");
            System.out.println("Error : " + e);
        } finally {
            releaseConnection(moduleProvider, con);
        }
        return licMgmtErrorStatus;
    }

    /**
     * Binds the INSERT from createInsertQuery: thirteen fixed parameters, then one per extra field
     * starting at index 14. The same statement is returned for the caller to execute.
     */
    private PreparedStatement setValues(LicenseData license,HashMap mapField,PreparedStatement pStmt){
        Collection colValues = null;
        String strLicenseType=null;
        String strBasicType=null;
        String strModuleName=null;
        String strLicenseCategory=null;
        String strLicenseKey=null;
        String strLicenseValue=null;
        String strPublicKey=null;
        String strDescription=null;
        String strMultiplicity=null;
        String strStatus=null;

        try{
            strLicenseType = license.getLicenseType(); 
            strBasicType = license.getBasicType(); 
            strModuleName = license.getModuleName(); 
            strLicenseCategory = license.getLicenseCategory(); 
            strLicenseKey = license.getLicenseKey(); 
            strLicenseValue = license.getLicenseValue(); 
            strPublicKey = license.getPublicKey();
            strDescription = license.getDescription(); 
            // Multiplicity is stored as Y or N, and the active flag as CST01 or CST02, which are
            // the codes the read methods turn back into booleans.
            if(license.getMultiplicity()){
                strMultiplicity="Y"; // multiplicity if Y then can have more than one values  
            }
            else{
                strMultiplicity="N";
            }
            if(license.getStatus()){
                strStatus="CST01"; // Status Map 
            }
            else{
                strStatus="CST02";
            }
            
            // These positions follow the column list in createInsertQuery. Every value is bound as
            // a string, so reordering either side would store values in the wrong columns without
            // any error.
            pStmt.setString(1,strLicenseType);
            pStmt.setString(2,strBasicType);
            pStmt.setString(3,strModuleName);
            pStmt.setString(4,strLicenseCategory);
            pStmt.setString(5,strLicenseKey);
            pStmt.setString(6,strLicenseValue);
            pStmt.setString(7,strPublicKey);
            pStmt.setString(8,strDescription);
            pStmt.setString(9,strStatus);
            // A new licence always starts with validationstatusid CST01, which the readers report
            // as data valid.
            pStmt.setString(10,"CST01");
            pStmt.setString(11,strMultiplicity);
            // The current time is passed as text to TO_DATE with the pattern DD-Mon-YY HH24:MI:SS.
            // SimpleDateFormat built from a pattern alone uses the JVM default locale, so the
            // month abbreviation must be one the database accepts.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
            pStmt.setString(12,sdf.format(new java.util.Date()));
            pStmt.setString(13,"Y"); // key validation status starts as valid
            if (mapField != null) {
                colValues = mapField.values();
                Iterator itr=colValues.iterator();
                // values() of the same unchanged HashMap iterates in the same order as the
                // keySet() that createInsertQuery wrote into the column list, so the i-th extra
                // column receives the i-th value. For example, two entries are bound at 14 and 15.
                for(int i=14;i < (14 + colValues.size());i++){
                    pStmt.setString(i, (String)itr.next());
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("Exception is generated while setting the values is prepared statement");
        }
        return pStmt;
    }

    /**
     * Builds the INSERT text: the fixed thirteen columns, any extra column names, and one
     * placeholder per column. Example: a map with entries a and b gives columns ending
     * keyvalidationstatusid,a,b and fifteen placeholders, with the date placeholder wrapped in
     * TO_DATE.
     */
    private String createInsertQuery(HashMap mapField)
    {
        String strQuery = "INSERT INTO tblmlicense (name,basictype,modulename,licensecategory,licensekey,licensevalue,publickey,description,commonstatusid,validationstatusid,multiplicity,lastmodifieddate,keyvalidationstatusid";
        if (mapField != null) {
            // getQueryField supplies the leading comma itself, and for a non-null but empty map it
            // returns an empty string, which leaves the column list unchanged.
            strQuery = strQuery + getQueryField(mapField.keySet()) + (") VALUES(");
        } else {
            strQuery = strQuery + (") VALUES(");
        }

        strQuery = strQuery
            + ("?,?,?,?,?,?,?,?,?,?,?,TO_DATE(?,'DD-Mon-YY HH24:MI:SS'),?,");
        if (mapField != null) {
            for (int i = 0; i < mapField.size(); i++) {
                strQuery = strQuery + "?,";
            }
        }

        // The placeholder text always ends in a comma, from the fixed part or from the extra loop,
        // so exactly one trailing comma is removed before the closing parenthesis.
        strQuery = strQuery.substring(0, strQuery.length() - 1);
        strQuery = strQuery + ")";
        return strQuery;
    }

    private void checkColumns(Connection con, Set fields) throws SQLException {
        Set columns = new HashSet();
        // The condition 1=0 returns no rows, but the result metadata still lists every column of
        // the table.
        PreparedStatement ps = con.prepareStatement("select * from tblmlicense where 1=0");
        try {
            ResultSetMetaData md = ps.executeQuery().getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                // Names are upper-cased with the English locale so the comparison does not depend
                // on the default locale's case rules.
                columns.add(md.getColumnName(i).toUpperCase(java.util.Locale.ENGLISH));
            }
        } finally {
            // The statement is closed in finally so that it is released even if reading the
            // metadata throws.
            ps.close();
        }
        Iterator i = fields.iterator();
        while (i.hasNext()) {
            String field = (String)i.next();
            // A key is rejected if it is null, is not a column of tblmlicense (compared without
            // regard to case) or has leading or trailing spaces. The keys are later concatenated
            // into the INSERT text exactly as given, so only real column names reach it.
            if (field == null || !columns.contains(field.trim().toUpperCase(java.util.Locale.ENGLISH))
                    || !field.trim().equals(field)) {
                throw new SQLException("Unknown column in tblmlicense: " + field);
            }
        }
    }

    /**
     * Joins the names into a comma-prefixed list. Example: a and b give ,a,b, then the final comma
     * is removed to leave ,a,b; an empty set gives just a comma, which the substring reduces to an
     * empty string.
     */
    private String getQueryField(Set set) {
        String ret = ",";
        Iterator i = set.iterator();
        while (i.hasNext()) {
            ret = ret + (String)i.next() +",";
        }
        ret = ret.substring(0, ret.length() - 1);
        return ret;
    }

    private String getQueryValues(Collection set) {
        String ret = "";
        Iterator i = set.iterator();
        while (i.hasNext()) {
            ret = ret + "\'" + (String)i.next() + "\',";
        }
        return ret;
    }
    
    /**
     * Changes only the active flag, commonstatusid, of rows matching name, module and licence
     * value exactly; true is stored as CST01 and false as CST02.
     */
    public LicenseMgmtErrorStatus updateLicense(String licenseType, String moduleName,String licenseValue,boolean status) {
        LicenseMgmtErrorStatus licMgmtErrorStatus = null;
        String strQuery = null;
        PreparedStatement stmtExe = null;
        String strStatus = null;
        Connection con = null;
        int iCount = 0;
        IModuleProvider moduleProvider = null;
        
        try {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            con = moduleProvider.getDBConnection();
            
            if (status) {
                strStatus = "CST01";
            } else {
                strStatus = "CST02";
            }
            strQuery = "UPDATE TBLMLICENSE SET commonstatusid = ?"
                    + " where name = ? and moduleName=?"
                    + " and licensevalue=?";

            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, strStatus);
            stmtExe.setString(2, licenseType);
            stmtExe.setString(3, moduleName);
            stmtExe.setString(4, licenseValue);
            iCount = stmtExe.executeUpdate();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            // A zero update count means no row matched, and it is reported as error -1 rather than
            // success.
            if (iCount == 0) {
                licMgmtErrorStatus.setErrorCode(-1);
                licMgmtErrorStatus.setMessage("No License Found For Updation");
            } else {
                licMgmtErrorStatus.setErrorCode(0);
                licMgmtErrorStatus.setMessage("Successfully Updated License");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus
                    .setMessage("SQLException is generated while updating License");
            System.out.println("Error : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus
                    .setMessage("Exception is generated while updating License");
            System.out.println("Error : " + e);
        } finally {
            releaseConnection(moduleProvider, con);
        }
        return licMgmtErrorStatus;
    }

    /**
     * Deletes every row matching name, module and licence value. Several matching rows are all
     * removed and reported as one success; a null licenceValue compares to NULL, which matches no
     * row under SQL rules, so the result is -1.
     */
    public LicenseMgmtErrorStatus deleteLicense(String licenseType,
            String moduleName,String licenseValue) {
        LicenseMgmtErrorStatus licMgmtErrorStatus = null;
        String strQuery = null;
        PreparedStatement stmtExe = null;
        Connection con = null;
        int iCount = 0;
        IModuleProvider moduleProvider = null;
        
        try {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            con = moduleProvider.getDBConnection();
            
            strQuery = "DELETE FROM tblmlicense where name=?"
                    + " and modulename=? and licensevalue=?";
            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, licenseType);
            stmtExe.setString(2, moduleName);
            stmtExe.setString(3, licenseValue);
            iCount = stmtExe.executeUpdate();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            if (iCount == 0) {
                licMgmtErrorStatus.setErrorCode(-1);
                licMgmtErrorStatus.setMessage("No License Found For Deletion");
            } else {
                licMgmtErrorStatus.setErrorCode(0);
                licMgmtErrorStatus.setMessage("Successfully Deleted License");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus
                    .setMessage("SQLException is generated while updating License");
            System.out.println("Error : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus
                    .setMessage("Exception is generated while updating License");
            System.out.println("Error : " + e);
        } finally {
            releaseConnection(moduleProvider, con);
        }
        return licMgmtErrorStatus;
    }

   
    /**
     * Returns one licence with all its stored fields, including the validation details written by
     * updateStatus, wrapped in a status. It reports -1 with no licence data when nothing matches.
     */
    public LicenseMgmtErrorStatus getLicenseDetail(String licenseType, String moduleName,String licenseValue) {
        LicenseMgmtErrorStatus licMgmtErrorStatus = null;

        String strQuery = null;
        PreparedStatement stmtExe = null;
        ResultSet resultSet = null;
        Connection con = null;
        LicenseData licData = null;
        IModuleProvider moduleProvider = null;
        
        String strLicenseType=null;
        String strDescription=null;
        String strBasicType=null;
        String strModuleName=null;
        String strLicenseCategory=null;
        String strLicenseKey=null;
        String strLicenseValue=null;
        String strPublicKey=null;
        String strMultiplicity=null;
        String strStatus=null;
        java.util.Date dateLastModifiedDate=null;
        String strSystemGenerated=null;
        String strValidationStatusId=null;
        String strInvalidReason=null;
        java.util.Date dateLastValidatedDate = null;
        String strLastValidatedValue = null;
        String strKeyValidationStatusId = null;
        
        try {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            con = moduleProvider.getDBConnection();
            // For a non-NODE type with no value given, every active row of the name and module is
            // fetched in licence value order; otherwise an exact value match is required. A null
            // licenceType throws here and ends with the generic -1 status.
            if (!licenseType.equalsIgnoreCase("NODE") && licenseValue == null) {
                strQuery = "SELECT * FROM tblmlicense where name=? and modulename=?"
                            + " and commonstatusid='CST01' order by licensevalue";
            } else {
                strQuery = "SELECT * FROM tblmlicense where name=? and modulename=?"
                            + " and licensevalue=?";
            }

            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, licenseType);
            stmtExe.setString(2, moduleName);
            // This condition is the exact negation of the one above, so the third parameter is
            // bound precisely when the chosen query has one. For NODE with a null value, the
            // comparison licencevalue = NULL matches nothing, so the result is not found.
            if (licenseType.equalsIgnoreCase("NODE") || licenseValue != null) {
                stmtExe.setString(3, licenseValue);
            }
            resultSet = stmtExe.executeQuery();
            
            // Each row overwrites licData and the status, so the last row wins. For the
            // active-rows query that is the row with the highest licence value in the database's
            // sort order.
            while(resultSet.next()){
                strLicenseType = resultSet.getString("name");
                strDescription = resultSet.getString("description");
                strBasicType = resultSet.getString("basictype");
                strModuleName = resultSet.getString("modulename");
                strLicenseCategory = resultSet.getString("licensecategory");
                strLicenseKey = resultSet.getString("licensekey");
                strLicenseValue = resultSet.getString("licensevalue");
                strPublicKey = resultSet.getString("publickey");
                strMultiplicity = resultSet.getString("multiplicity");
                strStatus = resultSet.getString("commonstatusid");
                dateLastModifiedDate = resultSet.getTimestamp("lastmodifieddate");
                strSystemGenerated = resultSet.getString("systemgenerated");
                strValidationStatusId = resultSet.getString("validationstatusid");
                strInvalidReason = resultSet.getString("invalidreason");
                dateLastValidatedDate = resultSet.getTimestamp("lastvalidateddate");
                strLastValidatedValue = resultSet.getString("lastvalidatedvalue");
                strKeyValidationStatusId = resultSet.getString("keyvalidationstatusid");
                licData = new LicenseData();
                licData.setLicenseType(strLicenseType);
                if (strDescription != null&& !strDescription.trim().equalsIgnoreCase("null")) {
                    licData.setDescription(strDescription);
                } else {
                    licData.setDescription(null);
                }
            licData.setBasicType(strBasicType);
            licData.setModuleName(strModuleName);
            licData.setLicenseCategory(strLicenseCategory);
            licData.setLicenseKey(strLicenseKey);
            licData.setLicenseValue(strLicenseValue);
            licData.setPublicKey(strPublicKey);
            // Multiplicity, status, validation and key codes are compared exactly without
            // trimming, and a NULL in any of them throws and ends with the generic -1 status.
            if(strMultiplicity.equals("Y")){
                licData.setMultiplicity(true);
            }
            else{
                licData.setMultiplicity(false);
            }
            if(strStatus.equals("CST01")){
                licData.setStatus(true);
            }
            else{
                licData.setStatus(false);
            }
            licData.setLastUpdateDate(dateLastModifiedDate);
            //Hidden fields
            if(strValidationStatusId.equals("CST01")){
                licData.setDataValidityStatus(true);
            }
            else{
                licData.setDataValidityStatus(false);
            }
            if(strKeyValidationStatusId.equals("Y")){
                licData.setValidityStatus(true);
            }
            else
            {
                licData.setValidityStatus(false);
            }
            // These three fields are read only here; updateStatus is where they are written.
            licData.setExpiryReason(strInvalidReason);
            licData.setLastValidateDate(dateLastValidatedDate);
            licData.setLastCheckValue(strLastValidatedValue);
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(0);
            licMgmtErrorStatus.setMessage("Succesfully retrived License");
            licMgmtErrorStatus.setLicenseData(licData);
             }
            // A null status at this point means the loop never ran, which is how a missing licence
            // is detected.
            if(licMgmtErrorStatus == null){
                licMgmtErrorStatus = new LicenseMgmtErrorStatus();
                licMgmtErrorStatus.setErrorCode(-1);
                licMgmtErrorStatus.setMessage(licenseType + " license for " + moduleName +" module not found....");
                licMgmtErrorStatus.setLicenseData(null);
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus.setMessage("SQLException is generated while getting details of  License");
            System.out.println("Error : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            licMgmtErrorStatus = new LicenseMgmtErrorStatus();
            licMgmtErrorStatus.setErrorCode(-1);
            licMgmtErrorStatus.setMessage("Exception is generated while getting details of License");
            System.out.println("Error : " + e);
        } finally {
            releaseConnection(moduleProvider, con);
        }
        return licMgmtErrorStatus;
    }
    /**
     * Counts the licences of a name and module that are both active (CST01) and key-valid (Y), the
     * same codes the other methods write.
     */
    public int getLicenseCount(String licenseType,String moduleName){

        int count =0;
        String strQuery = null;
        PreparedStatement stmtExe = null;
        ResultSet resultSet = null;
        Connection con = null;
        IModuleProvider moduleProvider = null;
        
        try {
            Thread t = Thread.currentThread();
            ClassLoader cl = t.getContextClassLoader();
            Class toRun = cl.loadClass("license.utils.ModuleProvider");
            moduleProvider = (IModuleProvider)toRun.newInstance();
            con = moduleProvider.getDBConnection();
            
            strQuery = "SELECT count(*) as moduleCount FROM tblmlicense where name=?"
                + " and modulename=?"
                + " and commonstatusid like 'CST01' and keyvalidationstatusid = 'Y'";
            stmtExe = con.prepareStatement(strQuery);
            stmtExe.setString(1, licenseType);
            stmtExe.setString(2, moduleName);
            resultSet = stmtExe.executeQuery();

            // count(*) returns exactly one row, so the loop reads the total once, and 0 is
            // returned when nothing matches.
            while (resultSet.next()) {
                count =  resultSet.getInt("moduleCount");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("SQLException is generated while getting details of  License");
            System.out.println("Error : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception is generated while getting details of License");
            System.out.println("Error : " + e);
        } finally {
            releaseConnection(moduleProvider, con);
        }
        // Errors also leave count at 0, so a caller cannot tell a failure from a module with no
        // usable licences.
        return count;
    }
    
    /**
     * Writes the outcome of a validation check onto one stored licence: the data and key flags,
     * the invalid reason, the last checked value and the current time. It returns error code 0 or
     * -1 with no message set.
     */
    public LicenseMgmtErrorStatus updateStatus(LicenseData licData){
        
        String strUpdateQuery = null;
        LicenseMgmtErrorStatus licMgmtStatus = null;
        Connection con = null;
        PreparedStatement pStmt = null;
        IModuleProvider moduleProvider = null;
        String strStatus = null;
        String strKeyStatus = null;
        String strLicenseType = null;
        String strModuleName = null;
        String strLicenseValue = null;
        String strExpiryReason = null;
        String strLastCheckValue = null;

        try{
            // Class.forName resolves the provider through this class's own loader, not through the
            // thread context loader used by the other public methods.
            moduleProvider = (IModuleProvider)Class.forName("license.utils.ModuleProvider").newInstance();
            con = moduleProvider.getDBConnection();
            // The data flag maps to CST01 or CST02 and the key flag to Y or N, the codes
            // getLicenses and getLicenseDetail read back.
            if(licData.getDataValidityStatus())
                strStatus = "CST01";
            else
                strStatus = "CST02";
            if(licData.getValidityStatus())
                strKeyStatus = "Y";
            else
                strKeyStatus = "N";
                strExpiryReason = licData.getExpiryReason();
                strLastCheckValue = licData.getLastCheckValue();
                strLicenseType = licData.getLicenseType();
                strModuleName = licData.getModuleName();
                strLicenseValue = licData.getLicenseValue();
                strUpdateQuery = "UPDATE TBLMLICENSE SET validationstatusid = ?," +
                " lastvalidateddate= TO_DATE(?,'DD-Mon-YY HH24:MI:SS') ,invalidreason= ? ,lastvalidatedvalue= ?, keyvalidationstatusid = ? where name = ?"
                + " and moduleName=? and licensevalue=?";
                pStmt = con.prepareStatement(strUpdateQuery);
                pStmt.setString(1, strStatus);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
                pStmt.setString(2, sdf.format(new java.util.Date()));
                pStmt.setString(3, strExpiryReason);
                pStmt.setString(4, strLastCheckValue);
                pStmt.setString(5, strKeyStatus);
                pStmt.setString(6, strLicenseType);
                pStmt.setString(7, strModuleName);
                pStmt.setString(8, strLicenseValue);
                // The update count is not checked, so error code 0 is returned even when no row
                // matches the name, module and value.
                pStmt.executeUpdate();
                licMgmtStatus = new LicenseMgmtErrorStatus();
                licMgmtStatus.setErrorCode(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
            licMgmtStatus = new LicenseMgmtErrorStatus();
            licMgmtStatus.setErrorCode(-1);
        }
        catch(ClassNotFoundException e){
            e.printStackTrace();
            licMgmtStatus = new LicenseMgmtErrorStatus();
            licMgmtStatus.setErrorCode(-1);
            System.out.println("Error : Implementation of " + licData.getModuleName() + " not provided");
        }
        catch (Exception e) {
            e.printStackTrace();
            licMgmtStatus = new LicenseMgmtErrorStatus();
            licMgmtStatus.setErrorCode(-1);
            System.out.println("Exception : " + e);
      } finally {
            releaseConnection(moduleProvider, con);
        }
        return licMgmtStatus;
    }

    /**
     * Hands a connection back to the provider. Nothing is done when either is missing, and a
     * failure here is only printed.
     */
    private void releaseConnection(IModuleProvider moduleProvider, Connection con) {
        try {
            // con is null when creating the provider or opening the connection failed, and the
            // provider is null when the class lookup failed; both cases skip the release.
            if (moduleProvider != null && con != null) {
                moduleProvider.releaseConnection(con);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
