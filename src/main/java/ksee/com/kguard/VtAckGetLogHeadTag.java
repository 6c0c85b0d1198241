package ksee.com.kguard;

/**
 * Header-only form of VtAckGetLogTag2, with the same two fields but no data.
 */
class VtAckGetLogHeadTag { 
// 內容以 C Style 所列之 Struct 為主. Table 列表之 Byte Field 是已經過 Paser 之後的
	 boolean isEvent; // 0.0 20 Data read Event hay system
	 int readNumber;  // 4.0 21 TOTAL read Number
}
