/*
 * Carries the outcome of one validation as an integer error code paired with a message, and
 * renders both as one readable line for toString.
 */
package com.welnolio.licensing.license.utils;

public class ValidationInfo {
	/**
	 * An unset code reads 0, the value ValidationResponseCode uses for a valid license.
	 */
	private int m_iErrorCode;
	private String m_strMessage;
	
	public void setErrorCode(int iErrorCode) {
		this.m_iErrorCode = iErrorCode;
	}
	
	public int getErrorCode() {
		return this.m_iErrorCode;
	}
	
	public void setMessage(String strMessage) {
		this.m_strMessage = strMessage;
	}
	
	public String getMessage() {
		return this.m_strMessage;
	}
	
	public String toString() {
		return this.parametersToString();
	}
	
	/**
	 * For example, message "Success" with code 0 gives "Message = Success, Error Code = 0", and a
	 * null message is appended as the text "null".
	 */
	protected String parametersToString() {
		String strRet = new StringBuffer().append("Message = ")
										  .append(this.getMessage())
										  .append(", ")
										  .append("Error Code = ")
										  .append(this.getErrorCode())
										  .toString();
		return strRet;
	}
}
