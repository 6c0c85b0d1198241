/*
 * One POS model: an id, a char name buffer sized by MaxPOSModelLen, and serial line settings.
 */
package ksee.com.kguard;

class vtPOSModelTag
{
	 int     id;
     char   [] POSModel;
	 int    BaudRate;
	 char  DataBits;
     char  Parity;
     char  StopBits;
     
     vtPOSModelTag()
     {
    	 POSModel = new char[Message_H.MaxPOSModelLen];
     }
}
