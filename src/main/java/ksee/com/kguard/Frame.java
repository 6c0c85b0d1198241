/*
 * One received frame: a buffer of the given length, a byte count, and a channel that is -1 until
 * set.
 */
package ksee.com.kguard;

class Frame
{
	int bytesRead = 0;
	int ch = -1;
	String camName = "";
	byte byEncSize = -1;
	int nowTime = 0;
	byte[] ch_buffer;
	
	Frame(int len)
	{
		ch_buffer = new byte[len];
	}
}
