package ksee.com.kguard;

class TSync_Tag {
	boolean isEnable; // 12.0 0. Set Time Sync Enable
	/**
	 * Fixed at 65 bytes, and the address must fit within that size.
	 */
	byte[] TSP = new byte[Message_H.TSP_LEN]; // 12.0 1. Time Server Ip

}
