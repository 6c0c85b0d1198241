/*
 * Message holder with a 1024-byte parameter buffer; clear zeroes every field.
 */
package ksee.com.kguard;

import java.util.Arrays;

class Message_Small_Tag {
	boolean bAck;
	short cmd;
	int param_len;
	byte[] param = new byte[1024];

	public void clear() {
		this.bAck = false;
		this.cmd = 0;
		this.param_len = 0;
		Arrays.fill(param, (byte) 0);
	}
}
