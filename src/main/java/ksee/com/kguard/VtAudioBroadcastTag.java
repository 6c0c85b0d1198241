package ksee.com.kguard;

/**
 * icmd is the only field and stays 0 until it is set.
 */
class VtAudioBroadcastTag { // 20.0 0.
	// 內容以 C Style 所列之 Struct 為主. Table 列表之 Byte Field 是已經過 Paser 之後的

		int icmd;

}
