/*
 * Static front end for native decoding. Loading the class loads the MergeH264AndAdpcm library,
 * Init starts one H264DecoderThread for a DeviceView, and H264Thread_Close frees it and clears
 * m_decoder.
 */
package ksee.com.kguard;

class H264Decoder{
	
	public static H264DecoderThread m_decoder=null;
	
	static {
		System.loadLibrary("MergeH264AndAdpcm");
	};
	
	public static void Init(DeviceView ptr){
		m_decoder=new H264DecoderThread(ptr);
		m_decoder.start();
	};
	
	public static void H264Thread_Close(){
		if( m_decoder!=null ) 
			m_decoder.free();
		m_decoder=null;
	};
	
	/**
	 * Notifies whatever the thread's state, since it may be between its empty-queue check and
	 * wait().
	 */
	public static void H264Thread_Wakeup(){
		if( m_decoder!=null )
			m_decoder.Notify_Wakeup();
	};
	
	public static native int InitDecoder(int width, int height,int ch);

	public static native int UninitDecoder(int ch);
	
	
	/**
	 * out_width and out_height are arrays used as output parameters; the result lands in their
	 * first element.
	 */
	public static native int DecoderNal(byte[] bNalBuffer, int nNalBuflen, byte[] buffer,int[] out_width,int[] out_height,int ch);
				
};
