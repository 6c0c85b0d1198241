/*
 * Language list with a count that starts at zero and a fixed-size array of short codes.
 */
package ksee.com.kguard;

class VtLanInfoTag
{
	int numOfLang ;
	short code[];   
	
	VtLanInfoTag()
	{
		numOfLang = 0;
		code      =  new short[Message_H.NUM_OF_VT_LANGS];
	}
}
