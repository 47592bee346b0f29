package com.welnolio.licensing.base;

import java.io.Serializable;
import java.util.Date;

/**
 *  This class holds all data of a licence.
 * 
 * 
 */
public class LicenseData implements Serializable {
	
	private String m_strLicenseType;
	private String m_strBasicType;
	private String m_strModuleName;
	private String m_strLicenseCategory; 
	private String m_strLicenseKey;
	private String m_strLicenseValue;
	private String m_strPublicKey;
	private String m_strOperatingSystem;
	private String m_strMacAddress;
	private String m_strHostName;
	private String m_strDescription;
	private boolean m_bMultiplicity;
	private boolean m_bStatus;
	private boolean m_validityStatus;
	private boolean m_dataValidityStatus;
	private Date m_dtLastUpdateDate;
	private Date m_dtLastValidateDate;
	private String m_strLastCheckValue;
	private String m_strExpiryReason;
		/**
	 * This method is used to store the value of product of license Type from xml file.
	 * @param strLicenseType String value of product.
	 */
	public void setLicenseType(String strLicenseType){
		this.m_strLicenseType = strLicenseType;
	}
	/**
	 * This method is used to get the value of product licence Type from xml file.
	 * @return product name.
	 */
	public String getLicenseType(){
		return this.m_strLicenseType;
	}

	
	/**
	 * This method is used to store the value of basic product name from xml file.
	 * @param strBasicType basic product name.
	 */
	public void setBasicType(String strBasicType){
		this.m_strBasicType = strBasicType;
	}
	/**
	 * This method is used to get the value of basic product name from xml file.
	 * @return basic product name.
	 */
	public String getBasicType(){
		return this.m_strBasicType;
	}
	
	
	
	
	/**
	 * This method is used to store the value of moduleName of License from xml file.
	 * @param strModuleName Name of the module.
	 */
	public void setModuleName(String strModuleName){
		this.m_strModuleName = strModuleName;
	}
	/**
	 * This method is used to get the value of moduleName of License from xml file.
	 * @return strModuleName Name of the module.
	 */
	public String getModuleName(){
		return this.m_strModuleName;
	}
	
	
	
	
	/**
	 * This method is used to store the value of Description of License from xml file.
	 * @param strDescription Description of License.
	 */
	public void setDescription(String strDescription){
		this.m_strDescription = strDescription;
	}
	/**
	 * This method is used to get the value of Description of License from xml file.
	 * @return strDescription Description of License.
	 */
	public String getDescription(){
		return this.m_strDescription;
	}
	
	
	
	
	
	/**
	 * This method is used to set the value of licence category from xml file.
	 * @param strLicenseCategory Category of license.
	 */
	public void setLicenseCategory(String strLicenseCategory){
		this.m_strLicenseCategory = strLicenseCategory;
	}
	/**
	 * This method is used to get the value of licence category from xml file.
	 * @return Category of license.
	 */
	public String getLicenseCategory(){
		return this.m_strLicenseCategory;
	}
	
	
	
	
	
	/**
	 * This method is used to store encrypted key from xml file.
	 * @param strLicenseKey Key of License of name strLicenseKey.
	 */
	public void setLicenseKey(String strLicenseKey){
		this.m_strLicenseKey = strLicenseKey;
	}
	/**
	 * This method is used to get encrypted key from xml file.
	 * @return encryptedKey Encrypted key.
	 */
	public String getLicenseKey(){
		return this.m_strLicenseKey;
	}
	
	
	
	
	/**
	 * This method is used to store license value from xml file.
	 * @param strLicenseValue  Value of license.
	 */
	public void setLicenseValue(String strLicenseValue){
		m_strLicenseValue = strLicenseValue;
	}
	/**
	 * This method is used to get license value from xml file.
	 * @return Value of license.
	 */
	public String getLicenseValue(){
		return this.m_strLicenseValue;
	}
	
	
	
	
	
	/**
	 * This method is used to store public key file name of license from xml file.
	 * @param strPublicKey name of public key.
	 */
	public void setPublicKey(String strPublicKey){		
		this.m_strPublicKey = strPublicKey;
	}
	/**
	 * This method is used to get public key file name of license from xml file.
	 * @return publicKey key value.
	 */
	public String getPublicKey(){
		return this.m_strPublicKey;
	}
		
	
	
	
	
	/**
	 * This method is used to store the OS type on which it is applied.
	 * @param strOperatingSystem name of OS of license.
	 */
	public void setOperatingSystem(String strOperatingSystem){
			this.m_strOperatingSystem = strOperatingSystem;	
	}
	/**
	 * This method is used to get the OS type on which it is applied.
	 * @return operatingSystem type of operating system on which the product is generated.
	 */
	public String getOperatingSystem(){
		return this.m_strOperatingSystem;
			
	}
	
	
	
	
	/**
	 * This method is used to set Mac Address for which the license is generated.
	 * @param strMacAddress Mac address for which license is generated. 
	 */
	public void setMacAddress(String strMacAddress){
		this.m_strMacAddress = strMacAddress;
	}
	/**
	 * This method is used to get Mac Address for which the license is generated.
	 * @return MacAddress Mac address.
	 */
	public String getMacAddress(){
		return this.m_strMacAddress;
	}
		
	
	
	/**
	 * This method is used to set Host Name for which license is generated.
	 * @param strHostName Host name for which license is generated.
	 */
	public void setHostName(String strHostName){
		this.m_strHostName = strHostName;
	}
	/**
	 * This method is used to get Host Name for which license is generated.
	 * @return strHostName host name for which license is generated.
	 */
	public String getHostName(){
		return this.m_strHostName;
	}
	
	
	
	
	
	/**
	 * This method is used to set the multiplicity of licence.
	 * @param bMultiplicity Multiplicity of license.
	 */ 
	public void setMultiplicity(boolean bMultiplicity){
		this.m_bMultiplicity  = bMultiplicity;
	}
	/**
	 *  This method is used to get the multiplicity of license.
	 *  @return value for multiplicity of license.
	 */
	public boolean getMultiplicity(){
		return this.m_bMultiplicity;
	} 
	
	
	
	
	/**
	 * This method is used to set the status of licence.
	 * @param bStatus Status of license.
	 */ 
	public void setStatus(boolean bStatus){
		this.m_bStatus  = bStatus;
	}
	/**
	 *  This method is used to get the status of license.
	 *  @return bStatus value for Status of license.
	 */
	public boolean getStatus(){
		return this.m_bStatus;
	} 
	
	
	/**
	 * This method is used to set the validity status of licence.
	 * @param bStatus Status of license(true if valid otherwise false).
	 */ 
	public void setValidityStatus(boolean bStatus){
		this.m_validityStatus  = bStatus;
	}
	/**
	 *  This method is used to get the status of license.
	 *  @return bStatus value for Status of license(valid or invalid).
	 */
	public boolean getValidityStatus(){
		return this.m_validityStatus;
	} 
	
	/**
	 * This method is used to set the data validity status of licence.
	 * @param bStatus Status of license(true if valid otherwise false).
	 */ 
	public void setDataValidityStatus(boolean bStatus){
		this.m_dataValidityStatus  = bStatus;
	}
	/**
	 *  This method is used to get the data validity status of license.
	 *  @return true if license data is valid.
	 */
	public boolean getDataValidityStatus(){
		return this.m_dataValidityStatus;
	} 
	
	
	/**
	 * This method is used to set the last update date of licence.
	 * @param dtLastUpdateDate last update date value.
	 */ 
	public void setLastUpdateDate(Date dtLastUpdateDate){
		this.m_dtLastUpdateDate = dtLastUpdateDate;
	}
	/**
	 *  This method is used to get the Last Update date of license.
	 *  @return last Update date.
	 */
	public Date getLastUpdateDate(){
		return this.m_dtLastUpdateDate;
	}

	/**
	 * This method is used to set the last validation date of licence.
	 *  @param dtLastValidateDate Last date on which validation is performed.
	 */
	public void setLastValidateDate(Date dtLastValidateDate){
		this.m_dtLastValidateDate = dtLastValidateDate;	
	}
	
	/**
	 * This method is used to get the last validation date of licence.
	 *  @return Date Date of last validation.
	 */
	public Date getLastValidateDate(){
		return this.m_dtLastValidateDate ;	
	}
	
	/**
	 * Sets the last check value of license.
	 * @param strLastCheckValue last check value.
	 */
	public void setLastCheckValue(String strLastCheckValue){
		this.m_strLastCheckValue = strLastCheckValue;	
	}
	/**
	 * Returns the last check value of license.
	 * @return strLastCheckValue last check value.
	 */
	public String getLastCheckValue(){
		return this.m_strLastCheckValue;
	}
	
	/**
	 * set the Expiry reason of license.
	 */
	public void setExpiryReason(String strExpiryReason){
		m_strExpiryReason = strExpiryReason;
	}
	/**
	 * returns the Expiry reason of license.
	 * @return strExpiryReason Expiry reason for license.
	 */
	public String getExpiryReason(){
		return this.m_strExpiryReason;
	}
}
