/*
 * Audio header record. The constructor allocates the fixed-length arrays and then calls Init() to
 * load the default byte values. Init() can be called again later to put every field back to those
 * defaults.
 */
package ksee.com.kguard;

class _AUDIO_PES_HEADER_
{
	/**
	 * Equals the field widths added up: 3+1+2+3+1+2+2+1+2+2+9+1+1+2 = 32 bytes.
	 */
	static final int  BYTES_SIZE = 32;
	
	byte              prefix[];
	byte              strm_id;
	short              strm_len;
	byte              reserved1[];
															
	byte              pts_32_30;                     // if header_data_len==5 && bit5 of reserved1[0]== 1 then pts_32_30
	short              pts_29_15;
	short              pts_14_0;
	byte              dts_32_30;
	short              dts_29_15;
	short              dts_14_0;
		
	byte              reserved2[];
	byte              format_tag;                    // GKAUDIOFORMAT_G711U/GKAUDIOFORMAT_G711A
	byte              channels;
	byte              reserved3[];
					
	_AUDIO_PES_HEADER_()
	{
         prefix=new byte[3];                  
         reserved1=new byte[3];                  
         reserved2=new byte[9];      
         reserved3=new byte[2];              
	     // Must run after the four arrays exist, since Init writes into them; calling it earlier
	     // would throw NullPointerException.
	     Init();
	}
	public void Init()
	{
		// fixed default header values
		prefix[0]=(byte)0x00;
		prefix[1]=(byte)0x00;
		prefix[2]=(byte)0x01;
		// The cast is needed because 0xC0 is above byte's signed range, so it is stored as a
		// negative byte; the same holds for the other values above 0x7F.
		strm_id=(byte)0xC0;      
		strm_len=0x0;        
		reserved1[0]=(byte)0x87;
		reserved1[1]=(byte)0xc1;
		reserved1[2]=(byte)0x17;        
		pts_32_30   =(byte)0x31   ;
		pts_29_15   =0x0000 ;
		pts_14_0    =0x0000 ;                     
		dts_32_30   =(byte)0x0    ;                     
		dts_29_15   =0x0    ;              
		dts_14_0    = 0;   
		reserved2[0]=(byte)0x0f;
		reserved2[1]=(byte)0x8b;
		reserved2[2]=(byte)0x80;
		reserved2[3]=(byte)0x18;
		reserved2[4]=(byte)0x40;
		reserved2[5]=(byte)0x80;
		reserved2[6]=(byte)0x18;
		reserved2[7]=(byte)0x40;
		reserved2[8]=(byte)0x03;
		format_tag=(byte)0x11;         
		channels =(byte)0x01;           
		reserved3[0]=(byte)0xff;
		reserved3[1]=(byte)0xff;
	}	
}
