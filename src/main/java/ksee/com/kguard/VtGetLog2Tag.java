package ksee.com.kguard;

class VtGetLog2Tag {

	/**
	 * Allocated zeroed. The other fields start at false or 0 until they are set.
	 */
	byte[] reserved = new byte[16];
	// 內容以 C Style 所列之 Struct 為主. Table 列表之 Byte Field 是已經過 Paser 之後的
	// for get large system or event log
	boolean isEvent; // 0.0 0. hay read Event hay system
	boolean isReset; // 0.1   update system
	byte eventType; // 0.2 1. EventType
	int actType; // 0.4 2. actType
	int srcId; // 4.0 3. srcId
	int alarm_srcId; // 8.0 0. alarm_srcId
	int readNumber; // 12.0
}
