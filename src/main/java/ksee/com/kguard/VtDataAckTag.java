package ksee.com.kguard;

/**
 * dwSendNo is a long here, unlike the int in the stream headers, so values above 0x7FFFFFFF stay
 * positive.
 */
class VtDataAckTag { // 0.0
 // 內容以 C Style 所列之 Struct 為主. Table 列表之 Byte Field 是已經過 Paser 之後的

 long dwSendNo;        // 0.0 0.

 byte[] tp = new byte[12];    // 0.4 1. 

} // end of class header
