/*
 * Describes one PTZ model: company and model name buffers sized by Message_H, serial line
 * settings, id and preset limits, and pan and tilt speed bounds. Only the two name buffers are
 * allocated, and every numeric field starts at zero.
 */
package ksee.com.kguard;

class _VtPtzModel_
{
	byte  PtzCompany[];
	byte  PtzModel[];
	long  BaudRate;
	long  Capacity;
	
	byte  DataBits;
	byte  StopBits;
	byte  Parity
	;
	byte  CsLen;	
	byte  IdLen;
	
	short IdMax;
	short IdMin;
	short NumOfPreset;
	
	byte  PresetMin;
	byte  PresetMax;
	byte  PanSpeedMin;
	byte  PanSpeedMax;

	byte  ApanSpeedMin;
	byte  ApanSpeedMax;
	byte  TiltSpeedMin;
	byte  TiltSpeedMax;
		
	byte  PanTurbo;
	byte  TiltTurbo;
	
	_VtPtzModel_()
	{
		PtzCompany = new byte[Message_H.VtMaxPtzCompanyLen];
		PtzModel   = new byte[Message_H.VtMaxPtzModelLen];
	}
	
}
