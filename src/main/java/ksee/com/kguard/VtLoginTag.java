/*
 * Login record with a level byte and name and password byte buffers of the same fixed length.
 */
package ksee.com.kguard;

class VtLoginTag
{
	   byte    level ;
	   byte []  name; 
	   byte []  pwd;

	   VtLoginTag()
	   {
		   name  = new byte[Message_H.LOGIN_TEXT_LIMIT];
		   pwd   =  new byte[Message_H.LOGIN_TEXT_LIMIT];
	   }
	   
}
