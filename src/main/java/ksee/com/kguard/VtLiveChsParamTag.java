/*
 * Holds two integer counts, liveChs and liveAuds, both zeroed at construction.
 */
package ksee.com.kguard;

class VtLiveChsParamTag
{
	int liveChs ;
	int liveAuds ;	
	
	
	VtLiveChsParamTag()
	{
		liveChs   = 0;
		liveAuds  = 0;
	}
	
	
}
