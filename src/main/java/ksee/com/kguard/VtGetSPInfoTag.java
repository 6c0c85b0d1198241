/*
 * Plain data holder whose serial blocks, four-by-five protectionKey array and four reserved chars
 * are all allocated in the constructor.
 */
package ksee.com.kguard;

class VtGetSPInfoTag
{
	char [][]serial   ;
	char [][]protectionKey   ;
	char []reserved   ;
	VtGetSPInfoTag()
	{
		serial = new char[Message_H.SERIAL_BLOCK][Message_H.SERIAL_LEN];
		protectionKey = new char[4][5];
		reserved = new char[4];
	}
	
}
