/*
 * Checked exception thrown by generatePublicKey; the no-argument constructor supplies a default
 * message.
 */
package com.welnolio.licensing.publickeygen.utils;

public class UnsupportedPlatformException extends Exception {

	public UnsupportedPlatformException(){
		this("This platform is not supported ...");
	}
	
    public UnsupportedPlatformException(String message){
		super(message);
	}
    
}
