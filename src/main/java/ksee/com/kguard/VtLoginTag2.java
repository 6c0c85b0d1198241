package ksee.com.kguard;

class VtLoginTag2
{
	   byte    level ;
	   byte []  name; 
	   byte []  pwd;
	   
	   byte[][]serial   ;
	   byte[][]protectionKey   ;

	   /**
	    * Same fixed shapes as VtLoginTag, plus 4 rows of 7 and 4 rows of 5 bytes.
	    */
	   VtLoginTag2()
	   {
		   name  = new byte[15];
		   pwd   =  new byte[15];
		   serial          = new byte[4][7];
		   protectionKey   = new byte[4][5];
	   }

}
