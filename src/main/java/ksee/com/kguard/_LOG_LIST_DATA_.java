/*
 * Log-list query fields: time of day, channel, log flag, disk, source and event bytes, node id and
 * pre-alarm seconds.
 */
package ksee.com.kguard;

class _LOG_LIST_DATA_
{
	   int time;        //24:00:00 -> 235959
		short ch;          //-1:ALL
		 boolean  with_log;
	
	     byte       hdd_id;
	     byte 	    source_id;
	     byte        event_type;
	     byte        reserved;
	     int       node_id;    //0 root
	     /**
	      * A Java byte stops at 127, so values up to 255 read back negative unless masked with
	      * 0xFF.
	      */
	     byte 	  prealarm_time;  //1~255sec


}
