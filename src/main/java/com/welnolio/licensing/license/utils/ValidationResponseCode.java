/*
 * Defines the integer codes a license validation can produce and a message for each, and maps a
 * code back to its message through a chain of equality tests.
 */
package com.welnolio.licensing.license.utils;

public class ValidationResponseCode {
	/**
	 * Error codes are negative values from -10000 to -10003, and success is 0.
	 */
	public final static int NO_LICENSE_ENTRY_FOUND_ERROR = -10000;
	public final static int INVALID_BASIC_TYPE_ERROR = -10001;
	public final static int VALID_CODE = 0;
	public final static int INVALID_PUBLIC_KEY_ERROR = -10002;
	public final static int INVALID_LICENSE_KEY_ERROR = -10003;
	
	public final static String UNKNOWN_ERROR = "Unknown Error";
	public final static String VALID_LICENSE = "Success";
	public final static String NO_LICENSE_ENTRY_FOUND_ERROR_MSG = "No License entry found in database or could not be retrieved.";
	public final static String INVALID_BASIC_TYPE_ERROR_MSG = "Invalid Basic Type";
	public final static String INVALID_PUBLIC_KEY_ERROR_MSG = "Invalid Public Key";
	public final static String INVALID_LICENSE_KEY_ERROR_MSG = "Invalid License Key";
	
	/**
	 * An int code widens to long before comparison, so the constants match directly. For example,
	 * -10003 yields "Invalid License Key", while a code outside the five defined values, such as
	 * -5, leaves the result null.
	 */
	public static String errorCodeToMessage(long iErrorCode) {
		String strErrorMessage = null;
		
		if(iErrorCode == NO_LICENSE_ENTRY_FOUND_ERROR) {
			strErrorMessage = NO_LICENSE_ENTRY_FOUND_ERROR_MSG;
		} else if(iErrorCode == INVALID_BASIC_TYPE_ERROR) {
			strErrorMessage = INVALID_BASIC_TYPE_ERROR_MSG;
		} else if(iErrorCode == VALID_CODE) {
			strErrorMessage = VALID_LICENSE;
		} else if(iErrorCode == INVALID_PUBLIC_KEY_ERROR) {
			strErrorMessage = INVALID_PUBLIC_KEY_ERROR_MSG;
		} else if(iErrorCode == INVALID_LICENSE_KEY_ERROR) {
			strErrorMessage = INVALID_LICENSE_KEY_ERROR_MSG;
		}
		
		return strErrorMessage;
	}
}
