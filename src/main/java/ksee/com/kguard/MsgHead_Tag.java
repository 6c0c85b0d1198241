/*
 * Message header with a 1024-byte data buffer that init zeroes with the other fields.
 */
package ksee.com.kguard;

import java.util.Arrays;

class MsgHead_Tag {
	boolean bAck;
	short wMsgID;
	int wLength;
	byte[] byData = new byte[1024];

	public void init() {
		bAck = false;
		wMsgID = 0;
		wLength = 0;
		Arrays.fill(byData, (byte) 0);
	}
}
