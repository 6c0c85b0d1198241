package ksee.com.kguard;

class _SystemInfo_
{
	/**
	 * Model takes 20 bytes and serial 30; counts above 127 read negative unless masked.
	 */
	byte       cModel[];      
	byte       byNumOfCameras;
	byte       byNumOfAudios;
	byte       byNumOfAIs;      // Number of alarm input
	byte       byNumOfAOs;      // Number of alarm output
	byte         byNumOfDecoders; //Number of Decoders  
	byte         byNumOfEncoders; //Number of Encoders
	byte       nTVSystem;  //0-PAL 1-NTSC
	short       nSWVersion;
	short       nHWVersion;
	byte          cSerial[];     

	_SystemInfo_()
	{
		cModel = new byte[20];
		cSerial = new byte[30];
	}
}
