/*
 * Frame header fields without a payload buffer; wTimeCode is an int, unlike FrameData_Tag. The ID
 * and tag array lengths come from FrameData_H.
 */
package ksee.com.kguard;

class FrameHead_Tag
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
	
	int wTimeCode;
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
}
