/*
 * Shared sizes, distinct single-bit status masks that can be ORed, and the frame ID string.
 */
package ksee.com.kguard;

interface FrameData_H
{
	int FRAME_ID_LEN 	= 8;
	int TAG_TITLE_LEN 	= 9;
	
	int BIT_MOTION_ON 	= 0x1;
	int BIT_VLOSS 	= 0x2;
	int BIT_ALARM_ON	= 0x4;
	
	String FRAME_ID = "pteeeld";
}
