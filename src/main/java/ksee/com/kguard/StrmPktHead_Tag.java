/*
 * Header record whose Init zeroes the four int fields and all twelve tp bytes. The constructor
 * calls Init, and calling it again resets a reused instance.
 */
package ksee.com.kguard;

class StrmPktHead_Tag { // total = 28, 0x1C <= dwStartCode,dwLength,dwToken,dwSendNo
	final static int BYTES_SIZE = 28;
	int dwStartCode;
	int dwLength;
	int dwToken;
	int dwSendNo;
	byte[] tp = new byte[12];

	StrmPktHead_Tag() {
		Init();
	}

	public void Init() {
		this.dwStartCode = 0x00000000;
		this.dwLength = 0x00000000;
		this.dwToken = 0x00000000;
		this.dwSendNo = 0x00000000;
		for (int i = 0; i < 12; i++) {
			this.tp[i] = 0x00;
		}
	};
}
