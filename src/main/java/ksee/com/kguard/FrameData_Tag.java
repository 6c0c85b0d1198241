/*
 * Header fields like FrameHead_Tag's, but wTimeCode is a short here. The ID and tag arrays are
 * sized from FrameData_H.
 */
package ksee.com.kguard;

class FrameData_Tag
{
	byte[] byID =new byte[FrameData_H.FRAME_ID_LEN];
	byte byFrameType;
	byte byEncStandard;
	byte byCh;
	byte[] cTag =new byte[FrameData_H.TAG_TITLE_LEN];
	byte byiIPS;
	byte byoIPS;
	byte byStreamType;

	
	byte byAudioCh;
	byte byStatus;
	
	short wTimeCode;
	
	byte byVersion;
	byte byEncSize;
	byte[] cTagReserved =new byte[2];

	int dwSec;
	
	int dwMs;

	int dwSequence;
 
	int dwChSeq;
 
	byte[] byReserved1 =new byte[5];
	int dwLength;
  
	int dwHiPTS;
	
	int dwLoPTS;
	
	int dwCheckSum;
 
	int dwOffPrevGop;
 
	int dwOffNextGop;
 

	byte[] byReserved2 =new byte[16];
	/**
	 * Every instance allocates this 262143-byte payload buffer up front.
	 */
	byte[] byData =new byte[262143];
	
}
