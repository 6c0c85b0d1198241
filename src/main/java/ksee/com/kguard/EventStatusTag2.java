/*
 * Repeats EventStatusTag's five shorts and adds ptzCam, version, capacity, playback flag and
 * state, and speed-limit bytes.
 */
package ksee.com.kguard;

class EventStatusTag2
{
	short wMotion;
	short wVLoss;
	short wAI;
	short wAO;
	short wHDDStatus;
	
	short ptzCam;
	short version;
	short Capacity;
	
	byte pb_flag;
	int pb_state;
	
	byte PanSpeedMin;
	byte PanSpeedMax;
	byte TiltSpeedMin;
	byte TiltSpeedMax;
	byte ApanSpeedMin;
	byte ApanSpeedMax;
}
