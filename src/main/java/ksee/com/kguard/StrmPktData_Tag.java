/*
 * Packet record with four int fields, a twelve-byte tp block and a one-byte data buffer. The
 * constructor runs Init, which loads fixed starting values into every field.
 */
package ksee.com.kguard;

class StrmPktData_Tag {
	int dwStartCode;
	int dwLength;
	int dwToken;
	int dwSendNo;
	byte[] tp = new byte[12];
	byte[] byData = new byte[1];

	StrmPktData_Tag() {
		Init();
	}

	public void Init() {
		this.dwStartCode = 0x00000000;
		this.dwLength = 0x00000000;
		this.dwToken = 12;
		this.dwSendNo = 0x0DC8F465;

		this.tp[0] = (byte) 0xf3;
		this.tp[1] = 0x2c;
		this.tp[2] = 0x3b;
		this.tp[3] = 0x30;
		this.tp[4] = 0x00;
		this.tp[5] = 0x00;
		this.tp[6] = 0x00;
		this.tp[7] = 0x00;
		this.tp[8] = (byte) 0xa0;
		this.tp[9] = 0x1c;
		this.tp[10] = (byte) 0xb0;
		this.tp[11] = 0x0d;

		this.byData[0] = 0x00;

	}
}
