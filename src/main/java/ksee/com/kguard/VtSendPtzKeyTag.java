/*
 * Bare holder for channel, key code, key state and parameter; with no constructor, every field
 * starts at zero.
 */
package ksee.com.kguard;

class   VtSendPtzKeyTag
	{
	 short ch ;
	 short keyCode;
	 byte 	 keyState;
	 int param;
		
	}
