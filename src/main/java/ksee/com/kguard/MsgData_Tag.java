/*
 * Message header with a one-byte data array; init resets every field.
 */
package ksee.com.kguard;

class MsgData_Tag {
	boolean bAck;
	short wMsgID;
	int wLength;
	byte[] byData = new byte[1];

	public void init() {
		bAck = false;
		wMsgID = 0;
		wLength = 0;
		byData[0] = 0;
	}
}
