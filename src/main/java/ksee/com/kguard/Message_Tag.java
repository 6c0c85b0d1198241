/*
 * Like Message_Small_Tag but with a NetStreamMsg_H.MaxMsgLen-byte buffer; clear zeroes everything.
 */
package ksee.com.kguard;

import java.util.Arrays;

class Message_Tag {
	boolean bAck;
	short cmd;
	int param_len;
	byte[] param = new byte[NetStreamMsg_H.MaxMsgLen];

	public void clear() {
		this.bAck = false;
		this.cmd = 0;
		this.param_len = 0;
		Arrays.fill(param, (byte) 0);
	}
}
