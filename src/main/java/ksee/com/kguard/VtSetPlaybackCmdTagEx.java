/*
 * Playback command with a speed and eight reserved ints. clear() sets every field back to zero, so
 * one instance can be reused.
 */
package ksee.com.kguard;

import java.util.Arrays;

class VtSetPlaybackCmdTagEx
{
	int           cmd                 ;      //PLAYBACK_MODE
	int           nMedia;
	int           speed               ;         //播放倍速
	int           []reserved= new int[8]        ;    //保留
	
	 public void clear()
	 {
		    cmd = 0;
			nMedia = 0;			
			speed = 0; 
			// Fills in place, so the reserved array keeps its length of eight.
			Arrays.fill(reserved,0);
	 }
}
