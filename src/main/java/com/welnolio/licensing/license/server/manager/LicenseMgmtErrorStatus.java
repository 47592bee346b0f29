package com.welnolio.licensing.license.server.manager;

import com.welnolio.licensing.base.LicenseData;

import java.io.Serializable;

/**
 * Contains the details of results of a license operation that needs to be
 * send back from the LicenseManager.
 */
public class LicenseMgmtErrorStatus implements Serializable {
    /**
     * Code 0 means success and is also the default of a new instance. The manager uses negative
     * codes for errors and 1 for a near-limit warning.
     */
    private int m_iErrorCode;
    private String m_strMessage;
    private LicenseData m_licenseData;
    public LicenseMgmtErrorStatus() {

    }
    public void setErrorCode(int iErrorCode)   {     m_iErrorCode = iErrorCode;}
    public int getErrorCode()                  {     return m_iErrorCode;      }
    public void setMessage(String strMessage)  {     m_strMessage = strMessage;}
    public String getMessage()                 {     return m_strMessage;      }
    public void setLicenseData(LicenseData licenseData)  {     m_licenseData = licenseData;}
    public LicenseData getLicenseData()        {     return m_licenseData;      }
}
