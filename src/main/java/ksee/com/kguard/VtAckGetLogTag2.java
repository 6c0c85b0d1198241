package ksee.com.kguard;

class VtAckGetLogTag2 {

	// 內容以 C Style 所列之 Struct 為主. Table 列表之 Byte Field 是已經過 Paser 之後的

	// for 20 data
	boolean isEvent; // 0.0 0. Data read Event hay system
	int readNumber; // 4.0 1. read Total Number
	/**
	 * Has 20 slots of each kind, so readNumber should not exceed 20.
	 */
	Union_DataTag2 data = new Union_DataTag2();

}
