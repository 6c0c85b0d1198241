/*
 * Carries the same level, name and pwd fields as VtLoginTag, plus serial blocks and a four-by-five
 * protectionKey array. The constructor allocates every array, while level keeps its default of
 * zero.
 */
package ksee.com.kguard;

class VtLoginTag2
{
	   byte    level ;
	   byte []  name; 
	   byte []  pwd;
	   
	   byte[][]serial   ;
	   byte[][]protectionKey   ;

	   VtLoginTag2()
	   {
		   name  = new byte[Message_H.LOGIN_TEXT_LIMIT];
		   pwd   =  new byte[Message_H.LOGIN_TEXT_LIMIT];
		   serial          = new byte[Message_H.SERIAL_BLOCK][Message_H.SERIAL_LEN];
		   protectionKey   = new byte[4][5];
	   }

}
