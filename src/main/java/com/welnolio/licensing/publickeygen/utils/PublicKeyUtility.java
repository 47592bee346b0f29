/*
 * Builds a machine-specific key by joining host name (or host id, or local IP), OS name and, on
 * Linux only, a natively read MAC address with colons. The result is shortened to ten characters
 * plus a character sum and passed through AsciiEncryption. generatePublicKey is the entry point,
 * while getBaseKey and getActualBaseKey expose the intermediate strings. Each helper rereads the
 * os.name property on its own.
 */
package com.welnolio.licensing.publickeygen.utils;

import asciicrypt.AsciiEncryption;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PublicKeyUtility { 
	
	public final String generatePublicKey() throws UnsupportedPlatformException {
		String strOSName = System.getProperty("os.name");
		boolean isValidPlatform = false;
		// Every non-null os.name sets the flag, so only a missing os.name property leads to the
		// exception.
		if(strOSName != null){
		 if(strOSName.toUpperCase().startsWith("WIN")){
		     	isValidPlatform = true;
			}
		 else if(strOSName.toUpperCase().startsWith("LINU")){
		    	isValidPlatform = true;
       }
		else if(strOSName.toUpperCase().startsWith("SUN")){
		    	isValidPlatform = true;
       }
		else{
		     	isValidPlatform = true;
       }		
		}
		if (isValidPlatform){ 
			return new AsciiEncryption().crypt(getBaseKey());
		}else{
			throw new UnsupportedPlatformException(" Unsupported Platform " + strOSName);
		}
	}

	/*
	 * Generates Base Key
	 * 
	 * Base key is in following format:
	 * < HostName : OS Name : MacAddress> 
	 * 
	 * Or 
	 * 
	 * <HostName : OS Name>, if Mac Address is not available
	 */
	public final String getBaseKey(){ 
		String strBaseKey = getActualBaseKey();
		strBaseKey = makeStringOfProperLength(strBaseKey);		
		return strBaseKey;
	}

	public final String getActualBaseKey(){
		String strActualBaseKey = "";
		String strMacAddress = "";
		// A null host name is concatenated as the text "null".
		strActualBaseKey = getHostName() + ":" + getOSName();		
		strMacAddress = getMacAddress();
		// The MAC segment is appended only when non-empty, so keys from platforms other than Linux
		// have two fields.
		if(strMacAddress != null && strMacAddress.length() > 0 ){
		strActualBaseKey = strActualBaseKey + ":" + strMacAddress;
		}  
		return strActualBaseKey;
	}
		

	public final String makeStringOfProperLength(String strKey){
		int iTotalVal = 0;
		String strNewKey = null;
		// Null, and keys of ten characters or fewer, pass through unchanged.
		if (strKey == null || strKey.length() <= 10){
			return strKey;
		}else{
			// Keeps the first ten characters and replaces the rest with the sum of their char
			// codes; for "abcdefghijkl" the tail "kl" gives 107+108=215, yielding "abcdefghij215".
			strNewKey = strKey.substring(0,10);
			for (int i=10;i<strKey.length();i++){
				iTotalVal += strKey.charAt(i);
			} 

			strKey = strNewKey + iTotalVal;
			return strKey;
		}
	}
	
	/*
	 * This method returns host name depending on
	 * operating system name.
	 * Windows and Linux use "hostname", Solaris uses "hostid";
	 * other platforms return the local IP address.
	 * 
	 * @return Host name
	 */
	public String getHostName(){ 
		String strCommand = null; 
		String strOSName = System.getProperty("os.name");
		String strHostName = null;
		 
		if(strOSName != null){ 
			if(strOSName.toUpperCase().startsWith("WIN")){
		    	strCommand = "hostname";
		    }else if(strOSName.toUpperCase().startsWith("LINU")){
		    	strCommand = "hostname";
		    }else if(strOSName.toUpperCase().startsWith("SUN")){
		    	strCommand = "hostid";
		    }else{  
		    	String strMacAddress="";
		    	try{  
		        InetAddress inetadd = InetAddress.getLocalHost();
		        strMacAddress = inetadd.getHostAddress();
		    	}catch(UnknownHostException e){  
		        e.printStackTrace();
		    	} 
		    return strMacAddress;
		    }
			
		} 
		
		// Command output is read one char at a time until end of stream, and trimming drops the
		// trailing line break.
		StringBuffer stringBuffer = new StringBuffer();
		if (strCommand != null){
			try {
				Runtime runtime = Runtime.getRuntime();
				Process ps = runtime.exec(strCommand);
				String buffer = null;
				int charRead = -1;				
				char[] charBuffer = new char[1];
				BufferedReader bin = new BufferedReader(new InputStreamReader(ps.getInputStream()));
				while ((charRead = bin.read(charBuffer))!= -1 ){
					stringBuffer.append(String.valueOf(charBuffer));				
				}
				bin.close();
			}
			catch (Exception exp){
				// On failure the error is printed and whatever output was read so far is still
				// returned, possibly empty.
				System.out.println("Error executing " + strCommand + "  " + exp.getMessage());				
			} 	
			strHostName = stringBuffer.toString().trim();
		}
		return strHostName;
	}

	/*
	 * This method returns Mac Address depending on
	 * operating system name.
	 * Only Linux is supported, through the native library;
	 * other platforms return an empty string.
	 * 
	 */
	public String getMacAddress(){ 
		String strMacAddress = ""; 
		String strOSName = System.getProperty("os.name");
		String strHostName = null;
		 
		if(strOSName != null){ 
			if(strOSName.toUpperCase().startsWith("LINU")){
				try{
					char mac[] = new char[100];
					new MACAddress().getMacAddress(mac);
					// Unfilled positions of the new array stay '\0', which trim strips because it
					// removes every char up to the space code.
					strMacAddress = new String(mac).trim();
				}
				
				catch(Exception exp){
					// Only Exception is caught; an Error such as a failed native library load is
					// not handled here.
					System.out.println("Error while getting Mac Address : "+exp.getMessage());
					}
			}
		}		  		
		return strMacAddress;
	}
	
	public String getOSName()	{
		return System.getProperty("os.name");
	}
	
	
}
