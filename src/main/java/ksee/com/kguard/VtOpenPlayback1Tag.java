/*
 * Playback request holding a period, eight reserved ints, a _LOG_LIST_DATA_ record and a my_tm
 * time; the constructor creates every reference, so none starts null.
 */
package ksee.com.kguard;

class VtOpenPlayback1Tag
{
	 int pb_period;
	 int [] reserved;
	 _LOG_LIST_DATA_	 lld;
	 my_tm	 tm_play;
    
	 VtOpenPlayback1Tag()
	 {
		pb_period=0;
		 reserved= new int[8];
		  lld=new _LOG_LIST_DATA_();
		  tm_play=new my_tm();
	 }
}
