/*
 * Manages one session with a remote device over a control socket and a data socket, both reached
 * through the shared NetStream object. Public methods post connect and disconnect commands into
 * m_dcmd. The control thread (CtrlRecv_Proc) takes each command, connects and logs in, polls
 * status, and turns every acknowledgement into result fields plus a bAck_* flag. Request methods
 * clear their flag, send a message and call WaitFlag, which polls the flag until the control
 * thread sets it. After a data-port handshake, a second thread (DATAConnect_LOOP) reads framed
 * stream packets, queues video frames for the H.264 decoder, decodes ADPCM audio natively into PCM
 * for the audio player, and acknowledges each packet. The two threads share m_state,
 * is_connecting, the exit flags, event_status and the reply buffers without a single common lock.
 */
package ksee.com.kguard;

import java.io.IOException;
import java.util.Arrays;

/**
 * Callers use the GraphCtrl_H methods from their own thread and block in WaitFlag for replies. The
 * socket work runs on the two inner thread classes that Create_CtrlRecv_Thread and starRecvData
 * start.
 */
class GraphCtrl extends Thread implements GraphCtrl_H {
	// 타입 크기 계산용 (used only with Sizeof)
	boolean		BOOL;
	byte		BYTE;
	/**
	 * Never holds data. SetPBChs uses Sizeof.sizeof(LONG) as the wire width of the playback
	 * channel number it sends.
	 */
	long		LONG;
	short		SHORT;

	/**
	 * Shared socket layer. Each worker thread calls NetStreamRetain on entry and NetStreamExit on
	 * leaving. Whichever exit path sees ref_count at 0 sets this field to null, so any later call
	 * through it needs a fresh GraphCtrl.
	 */
	NetStream 	          netStream;
	Converter			  converter;
	byte[]				  pData;
	
	/**
	 * Single-slot command mailbox: d_id 16 connect, 17 disconnect, 19 auto connect, 20 connect
	 * data, 21 data disconnect. Writers set it under COMMAND_LOCK, and the control loop copies it
	 * and zeroes it on its next pass. Callers watch d_id fall back to 0 to learn that the command
	 * was taken. A second command written before then replaces the first.
	 */
	_DCOMMAND_						   m_dcmd;
	VtGetLog2Tag 			    	   VtGetLog2;
	VtAckGetLogHeadTag				   VtAckGetLogHead;
	_Log_	           				   Log;
	_LOG_LIST_DATA_	                   Log_List_Data;
	VtDataAckTag 	                   m_VtDataAck;
	VtLoginTag2						   VtLogin2;
	EventStatusTag2					   m_EventStatus2;
	EventStatusTag  				   EventStatus;
	VtLoginTag						   VtLogin;
	_DCOMMAND_		 				   DCOMMAND;
	AckVtLoginTag 					   AckVtLogin;
	_VtPtzModel_					   VtPtzModel;
	_SystemInfo_					   SystemInfo;
	_VtPtzInfo_                        VtPtzInfo;
	VtInfoTable1Tag	                   VtInfoTable1;
	VtGetSPInfoTag					   VtGetSPInfo;
	GetStatusTag					   m_GetStatus;
	StrmPktHead_Tag					   StrmPktHead;
	FrameHead_Tag 					   FrameHead;
	VtLiveChsParamTag			       m_VtLiveChsParam;
	VtAudioBroadcastTag				   m_VtAudioBroadcast;
	VtOpenPlayback1Tag                 VtOpenPlayback1;
	_VtOpenPlaybackTag                 VtOpenPlayback;
	VtSetPlaybackCmdTagEx  			   m_VtSetPlaybackCmdEx;
	VtSendPtzKeyTag					   VtSendPtzKey;
	SysData_Tag						   SysData;
	VtShareMemSetTag				   VtShareMemSet;
	EventStatusTag2					   event_status;
	/**
	 * One Message_Tag that the control loop reuses both to receive every incoming message and to
	 * send its periodic status poll. A poll therefore overwrites the fields of the last reply.
	 */
	Message_Tag	                       m_ctrl_recv_msg_ptr;
	my_tm                              my_tm_ClassSize;
	/**
	 * Target that VTS_ACK_GET_LOG parsing writes into. GetLog points it at the caller's result
	 * object before sending, so the control thread fills that object's arrays directly.
	 */
	VtAckGetLogTag2					   ack_log_ptr  ;
	SysData_Tag						   sData;
	Auth_Tag						   m_authData;
    _SystemInfo_					   sys_info;
	/**
	 * Filled when a VTS_ACK_LOGIN arrives through the control loop after the session is up. The
	 * first login's answer is parsed inside Login instead and does not go through here.
	 */
	AckVtLoginTag					   ack_login = new AckVtLoginTag();

	/**
	 * Set to null by the thread itself when CtrlRecv_Proc returns, which together with
	 * ctrlLoopIsFinish lets Create_CtrlRecv_Thread start a fresh one.
	 */
	Java_CtrlRecv_Thread_Create CtrlRecv_Thread = null;
	Java_DATAConnect_Thread_Create DATAConnect_Thread = null;
	/**
	 * m_CtrlRecv_Exit ends the control loop at its next check. ctrlLoopIsFinish and
	 * dataLoopIsFinish are true while the matching loop is not running, and starting a new thread
	 * requires them to be true.
	 */
	boolean								m_CtrlRecv_Exit,dataLoopIsFinish,ctrlLoopIsFinish;
	boolean								m_DataRecv_Exit;
	
	/**
	 * m_ctrlMessage serves the synchronous login exchange. m_ctrlMsg is reused by request methods
	 * on the caller's thread. m_dataMsg is written only by DataRecvAck on the data thread, so
	 * packet acks never share a buffer with control requests.
	 */
	Message_Tag              m_ctrlMessage;
	Message_Small_Tag              m_ctrlMsg, m_dataMsg;
	_DCOMMAND_				m_ctrlCmd;

	/**
	 * Collects changed bits from successive status poll replies. Bits are ORed in by the poll
	 * handler and not cleared there, so they accumulate over the session.
	 */
	EVENT_NOTIFY_P_ m_notifyParam;

	/**
	 * Computed once in the constructor. A poll reply whose param_len is at least
	 * m_EventStatus2_Len plus the leading status byte is parsed with the extended layout; a
	 * shorter one uses the short layout of m_EventStatus_Len.
	 */
	int m_EventStatus2_Len;
	int m_EventStatus_Len;


	/////////////////////////////////////////////////////////////////////////////
	// Device 정보
	/////////////////////////////////////////////////////////////////////////////
	String					m_User;
	String					m_Password;
	String					m_cIp;
	/**
	 * -1 until a successful Login copies the level byte from the device's answer.
	 */
	int									m_UserLevel;
	Message_H.VideoFormat               m_VideoSystem;
	int									m_Resolution;
	char								m_dev_type;
	
	///////////////////////////////////////////////////////////////////////////////
	// 라이브 재생에 대한 변수
	///////////////////////////////////////////////////////////////////////////////
	short								m_live_chs;		// 비디오스트림요청
	short								m_live_auds;	// 오디오스트림요청
	short								m_pb_chs;
	int									m_stream_param;
	boolean								m_keep_running;
	boolean								m_is_playback;
	boolean								m_is_audio_on;
	boolean								m_is_graph_init;
	/**
	 * 0 means disconnected and 1 means connected and logged in. The control thread sets 1 only
	 * after ConnectCtrlPort, Login and ConfigLiveStream have all succeeded, and sets 0 again on
	 * any teardown.
	 */
	byte								m_state;
	/**
	 * Idle countdown, in polling ticks of about one second, used while m_keep_running is false;
	 * setDisconnectionLatency keeps it at 3 or more.
	 */
	int									m_disconnection_latency;
	int									m_stream_defer_cnts;
	long								m_iframe_last_100ns;
	/**
	 * Last failure code. (short)0x8000 is stored as the int -32768 when the control socket fails,
	 * (short)0x9000 as -28672 when the data port fails, and 0xa000 ORed with the login status byte
	 * when login fails. is_ERROR adds 1 when NetStream reports an error.
	 */
	int									error_code;
	/**
	 * Values most recently sent to the device. SetLiveChs and SetLiveAudio send only when a
	 * request differs from them, and both connect paths reset them to 0 so the first request after
	 * connecting is always sent.
	 */
	short						        last_live_auds;
	short								last_live_chs;
	
	// 포트 번호
	int									m_CtrlPortNo ;
	int									m_DataPortNo ;
	
	/**
	 * Alarm output state from the last VTS_ACK_GET_ALARM_O_STATE, read by GetAlarmOut after its
	 * wait.
	 */
	short								alarm_o;
	/**
	 * True from a finished login until a teardown. WaitFlag stops waiting as soon as it goes
	 * false, so every request wait ends early on disconnect.
	 */
	boolean								is_connecting;
	/**
	 * Keeps Connect_Device and AutoConnect_Device from posting a second connect while one is
	 * pending. The control thread clears it when the attempt ends either way.
	 */
	boolean								is_connect_in_progress; // ctrlport 가 접속중인가??
	boolean								m_bSet_PKey, m_bSet_Serial;
	/**
	 * False until the first status poll reply. That reply only records a baseline, and change
	 * masks are computed from the second reply onward.
	 */
	boolean 							is_event_checked;
	/**
	 * Status byte of the login answer, or -1 when none arrived; the control loop folds it into
	 * error_code with & 0xff.
	 */
	byte								m_Login_Err_Msg;
	
	/////////////////////////////////////////////////////////////////////////////
	// 장비 명, serial, pkey
	/////////////////////////////////////////////////////////////////////////////
	String								m_device_name;
	boolean								m_is_get_sys_info;
	char[][] 							m_serial =new char[4][7];
	char[][]							m_pkey=new char[4][5];
	boolean								m_audio_support;		
	_VtPtzInfo_                              ptz_models_info;
	_VtPtzModel_                             ptz_model_info;

	// 쉐어드메모리
	VtInfoTable1Tag						  info_table;
	VtGetSPInfoTag						  spinfo;
	
	FrameHead_Tag[]						m_lastFrameHead	= new FrameHead_Tag[2];
	
	boolean[]							m_check_i_frame= new boolean[16];
	int									WriteFile_Index=0;
	/**
	 * Holds the one-element valprev and index arrays handed to the native decoder. Both are
	 * reloaded from the header of each ADPCM frame before decoding.
	 */
	ADPCM_STATE					adpcm_state	= new ADPCM_STATE();
	/**
	 * Status of the most recent acknowledgement of each kind. A caller reads it after WaitFlag
	 * returns. Any other ack of the same kind that arrives in between overwrites it, because all
	 * request types share these few fields.
	 */
	boolean 							bGet_Ok, bSet_Ok, bGet_Additional_Cfg_Ok, bUpdate_Additional_Cfg_Ok, bSet_Additional_Cfg_Ok;
	volatile boolean	bAck_GetSysInfo; // polled by GetSysInfoPtr while the receive thread sets it
	/**
	 * Each flag is cleared by the requesting method before it sends and set by the control loop
	 * when the matching ack arrives. bAck_PollStatus also throttles polling: a new poll is sent
	 * only after the previous one was answered, or after its send failed.
	 */
	boolean		bAck_StreamConnect, bAck_StreamDisconnect, bAck_GetPtzInfo, bAck_SendPtzKey, bAck_GetSPInfo,
	bAck_Reboot, bAck_GetInfoTable, bAck_Login, bAck_Logout, bAck_AddShareMemsAccess, bAck_ShareMemsAccess, bAck_ShareMemAccess, bAck_UpdateShareMem, bAck_UpdateAddShareMem,
	bAck_SetLiveChannel,  bAck_PollStatus, bAck_GetLog, bAck_SetPtzCmd, bAck_AudioBroadCast;
	boolean   	bAck_OpenPtzCtrl;
	boolean		bAck_OpenPlayback, bAck_ClosePlayback, bAck_SetPlaybackCmd;
	
	boolean		bAck_GetAlarmOState;
	boolean		bAck_TriggerAlarmO;
	/**
	 * Body of the last VTS_ACK_GET_SHARE_MEM without its status byte, clipped to 16384 bytes. The
	 * ShareMemAccess overloads parse it after WaitFlag(5) succeeds.
	 */
	byte[]								share_mem_data = new byte[16384];
	/**
	 * Body of the last successful VTS_ACK_GET_ADDITIONAL_SHARE_MEMS, clipped to 4096 bytes, with
	 * add_share_mem_len holding the bytes actually copied (0 after a failed reply).
	 */
	byte[]							    add_share_mem_data = new byte[4096];
	
	int                                 add_share_mem_len;

	/**
	 * Once set, getSystem and getAuth skip their request, so each is fetched at most once per
	 * GraphCtrl instance.
	 */
	boolean bSysData,bAuth;

	Message_H.PB_ENUM pb_enum_var;
	/**
	 * Read by ConfigLiveStream at each login: 0 asks the device for the secondary stream (param
	 * byte 1), and any other value asks for the main one (param byte 0).
	 */
	int m_vediostream_Type;

	/**
	 * Track which sockets this object has opened, so teardown paths close only what is open and
	 * Is_Connect_Ctrl and Is_Connect_Data can combine them with NetStream's own view.
	 */
	boolean ctrl_port_connected;
	boolean data_port_connected;

	static {
		// Loaded once, when the class is initialised, so that the native Adpcm2PcmDecoder can
		// resolve. If the library is missing, loadLibrary throws UnsatisfiedLinkError and the
		// class cannot be used at all.
		System.loadLibrary("MergeH264AndAdpcm");
	}

	// Constructor
	GraphCtrl() {
		 
		System.out.println("GraphCtrl Init");
		
     // All message and tag objects are created here, so the worker threads can write into them
     // without null checks.
     netStream = new NetStream();
     m_dcmd = new _DCOMMAND_();

	VtGetLog2= new VtGetLog2Tag();
	VtAckGetLogHead = new VtAckGetLogHeadTag();	
	Log = new _Log_();
	Log_List_Data = new _LOG_LIST_DATA_();	            
	m_VtDataAck =new VtDataAckTag();	
	VtLogin2=new VtLoginTag2();							
	m_EventStatus2=new EventStatusTag2() ;					
	EventStatus= new EventStatusTag() ;					
	VtLogin= new VtLoginTag();							
	DCOMMAND = new _DCOMMAND_();			
	AckVtLogin=new AckVtLoginTag();						
	VtPtzModel=new _VtPtzModel_();					
	SystemInfo=new _SystemInfo_();					
	VtPtzInfo=new _VtPtzInfo_();                       
	VtInfoTable1=new VtInfoTable1Tag();	               
	VtGetSPInfo = new VtGetSPInfoTag();					
	m_GetStatus = new GetStatusTag();					
	StrmPktHead = new StrmPktHead_Tag();					
	FrameHead = new FrameHead_Tag();			
	m_VtLiveChsParam=new VtLiveChsParamTag();			
	m_VtAudioBroadcast=new VtAudioBroadcastTag();		
	VtOpenPlayback1 =  new VtOpenPlayback1Tag();         
	VtOpenPlayback =  new _VtOpenPlaybackTag();
	m_VtSetPlaybackCmdEx=new VtSetPlaybackCmdTagEx();	
	VtSendPtzKey = new  VtSendPtzKeyTag();				
	SysData = new SysData_Tag();				
	VtShareMemSet = new VtShareMemSetTag();				
	event_status =new EventStatusTag2();			
	m_ctrl_recv_msg_ptr =  new Message_Tag();			
	my_tm_ClassSize = new my_tm();
	ack_log_ptr  = new VtAckGetLogTag2();
	sData = new SysData_Tag();		
	m_authData = new Auth_Tag();	
	sys_info= new _SystemInfo_();
	m_ctrlMessage = new Message_Tag();
	m_ctrlMsg = new Message_Small_Tag();
	m_dataMsg = new Message_Small_Tag();
	m_ctrlCmd = new _DCOMMAND_();
	m_notifyParam = new EVENT_NOTIFY_P_();

	// Structure sizes are measured once here rather than per poll reply; the poll handler compares
	// param_len against them to choose a reply layout.
	m_EventStatus2_Len = (Sizeof.sizeof(m_EventStatus2));
	m_EventStatus_Len = Sizeof.sizeof(EventStatus);


	/////////////////////////////////////////////////////////////////////////////
	// Device 정보
	/////////////////////////////////////////////////////////////////////////////
	m_User = "";
	m_Password = "";
	m_cIp = "";
	m_UserLevel = -1;
	m_VideoSystem = Message_H.VideoFormat.NTSC;
	// Default resolution code until Login replaces it with the device's value.
	m_Resolution = 2;
	
	m_CtrlPortNo  = NetStream_H.DEFAULT_CTRL_PORT;
	m_DataPortNo  = NetStream_H.DEFAULT_DATA_PORT;
	is_connecting = false;
	m_live_chs = 0;
	m_live_auds = 0;
	m_keep_running = false;
	m_is_playback = false;
	m_is_audio_on = false;
	m_is_graph_init = false;
	m_state = 0;
	last_live_auds = 0;
	last_live_chs = 0;
	is_event_checked = false;
	m_is_get_sys_info = false;
	m_bSet_PKey = false;
	m_bSet_Serial = false;

		for (int i =0; i<4;++i)
			for (int j =0; j<7;++j)
				m_serial[i][j] = 0;
		for (int i =0; i<4;++i)
			for (int j =0; j<5;++j)
				m_pkey[i][j] = 0;
		
		// Both loops start out marked finished, so that the first Create_CtrlRecv_Thread and the
		// first starRecvData are allowed to start their threads.
		dataLoopIsFinish = true;
		ctrlLoopIsFinish = true;
		bSysData = false;
		bAuth = false;
	}

	/**
	 * Implemented in the MergeH264AndAdpcm library. DATAConnect_LOOP passes length bytes of ADPCM
	 * in src_buf, a short buffer for the output samples, and the one-element valprev and index
	 * arrays read from the frame header.
	 */
	public native void   Adpcm2PcmDecoder(byte[] src_buf, short[] dst_buf, int length,short[] valprev,  short[] index);    
	
	/**
	 * Runs on the control thread right after ConnectCtrlPort and reads its own reply, because the
	 * receive switch in CtrlRecv_Proc is not yet handling this connection. Messages other than
	 * VTS_ACK_LOGIN are read and dropped. The wait ends on the ack, on a receive error, or after
	 * the 22nd one-second timeout (retry counts 0 through 21). It returns 1 only when the status
	 * byte is 0 and the level byte is not 0xff.
	 */
	long Login()
	{
		System.out.printf("GraphCtrl : Login\n");
		int retry = 0;
		boolean bSetOk = false;
		VtLoginTag2	pLogin = new VtLoginTag2();	
		// Reset to -1 so a missing answer is visible: the control loop then reports 0xa000 | 0xff,
		// that is 0xa0ff.
		m_Login_Err_Msg = -1;
		pLogin.name = m_User.getBytes();
		pLogin.pwd  = m_Password.getBytes();
		
		//Debug 용
		int len = 0;
		len = pLogin.name.length;
		for (int i = 0; i < len; ++i)
			System.out.printf("%c\t", pLogin.name[i]);
		len = pLogin.pwd.length;
		for (int i = 0; i < len; ++i)
			System.out.printf("%c", pLogin.pwd[i]);		
		
		m_ctrlMessage.clear();
		m_ctrlMessage.cmd = Message_H.VTC_LOGIN;
		m_ctrlMessage.bAck = true;

		// The payload length comes from the declared sizes of the VtLogin fields, not from the
		// string lengths. The name goes at offset 0 and the password at LOGIN_TEXT_LIMIT.
		int login_data_len = Sizeof.sizeof(VtLogin.name) +   Sizeof.sizeof(VtLogin.pwd) +  Sizeof.sizeof(VtLogin.level);
		System.out.printf("\nlogin_data_len = %d\n", login_data_len);
		m_ctrlMessage.param_len =  login_data_len;

		System.arraycopy(pLogin.name, 0, m_ctrlMessage.param, 0, pLogin.name.length );
		System.arraycopy(pLogin.pwd, 0, m_ctrlMessage.param, Message_H.LOGIN_TEXT_LIMIT, pLogin.pwd.length);
		
		bAck_Login = false;
		if (SendMsg(m_ctrlMessage) == 1L)
		{
			while(!m_CtrlRecv_Exit)
			{
				android.util.Log.i("NetStream", "while Login");
				if (IsReadyToRecv(1000) == 1L)
				{
					android.util.Log.i("NetStream", "Login isReadyToRecv OK");
					if ( RecvMsg(m_ctrlMessage) != 1L )
					{
						android.util.Log.i("NetStream", "Login RecvMsg ERROR");
						break;
					}					
					if (m_ctrlMessage.cmd == Message_H.VTS_ACK_LOGIN)
					{
						android.util.Log.i("NetStream", "Login VTS_ACK_LOGIN");
				        // Copied before the success test, so a refused login still leaves its
				        // status code for error_code.
				        m_Login_Err_Msg = m_ctrlMessage.param[0];
				        // Byte 0 is the status and byte 1 the access level. A level of 0xff counts
				        // as a refusal even when the status is 0.
				        if ((m_ctrlMessage.param[0] == 0) && m_ctrlMessage.param[1] != (byte)0xff)
				            bSetOk = true;

				        bAck_Login = true;
				        break;
					}
					android.util.Log.i("NetStream", "while Login end");
				}
				else
				{
					System.out.printf("isReadyToRecv ERROR \t retry = %d\n", retry);
					if (retry++ > 20)
						break;
				}
			}
		}
			
		long ret ;
		if (bSetOk == true) {
			android.util.Log.i("NetStream", "Login OK");
			AckVtLoginTag	ack_login_ptr = new AckVtLoginTag();
			ack_login_ptr.byLevel = m_ctrlMessage.param[1];
			// Byte 2 holds the video format flag and byte 3 the resolution. These are read only on
			// success, while m_ctrlMessage still holds the ack.
			ack_login_ptr.bisNTSC = (Converter.byteArray2Boolean(m_ctrlMessage.param, 2));
			ack_login_ptr.byRes = m_ctrlMessage.param[3];	
			
			// access level and video format
			m_UserLevel = ack_login_ptr.byLevel;

			m_VideoSystem = ack_login_ptr.bisNTSC ? Message_H.VideoFormat.NTSC : Message_H.VideoFormat.PAL;
			
			m_Resolution = ack_login_ptr.byRes;
			ret = 1L;
		}
		else 
		{
			System.out.println(bSetOk);
			android.util.Log.i("NetStream", "Login E_FAIL");
			ret = -1L;
		}

		return ret;
	}


	/**
	 * Sent once per login, before the session is marked connected, and without waiting for an ack.
	 * The 32-byte payload carries only byte 0: 1 selects the secondary stream when
	 * m_vediostream_Type is 0, and 0 selects the main stream otherwise.
	 */
	void ConfigLiveStream() {
		System.out.println("ConfigLiveStream");
		m_ctrlMsg.clear();
		m_ctrlMsg.cmd  = Message_H.VTC_SET_EXTRA_V_STREAM;
		m_ctrlMsg.bAck = false;
		m_ctrlMsg.param_len = 32;
		System.out.printf("m_vediostream_Type %d\n",m_vediostream_Type);
		if (m_vediostream_Type == 0) // low 스트림일경우
			m_ctrlMsg.param[0] = 1;
		else // 기본값인 main 스트림일경우
			m_ctrlMsg.param[0] = 0;
			
		SendMsg(m_ctrlMsg);
	}

	/**
	 * Returns 1 when the control socket has data within ms milliseconds. Callers treat any other
	 * value as a timeout.
	 */
	long IsReadyToRecv(int ms) {
		return netStream.Is_Ready_To_Recv(ms);
	}
	long RecvMsg(Message_Small_Tag msg) {
		return netStream.Recv_Msg(msg);
	}

	long RecvMsg(Message_Tag msg) {
		return netStream.Recv_Msg(msg);
	}

	public long SendMsg(Message_Small_Tag msg) {
		return netStream.Send_Msg(msg);
	}

	@Override
	public long SendMsg(Message_Tag msg) {
		return netStream.Send_Msg(msg);
	}

	@Override
	public void SetDevice(String name, String ip) {
		m_device_name = name;
		m_cIp = ip;
	}

	public void SetDevicePort(long ctrl_port, long data_port) {
		m_CtrlPortNo = (int) ctrl_port;
		m_DataPortNo = (int) data_port;
	}

	public void SetUser(String name,String password) {
		m_User = name;
		m_Password = password;
	}

	/**
	 * Always records the request in m_live_chs, and pairs it with the last audio value sent. A
	 * message goes out only while connected and when chs differs from last_live_chs. last_live_chs
	 * advances only after a successful send, so a failed send is retried by the next call. While
	 * disconnected it returns 1 without sending.
	 */
	public  long SetLiveChs(short chs) {
		long lret=1L;
		System.out.println("==================== SetLiveChs(short chs)  ===================");
		byte[] byte_temp = new byte[4];
		m_ctrlMsg.clear();

		// 라이브 스트림관련 요청변수
		m_live_chs = chs;
		m_live_auds = last_live_auds;
		// 라이브 스트림 채널요청
		if (is_connecting == true)
		{
			if (chs != last_live_chs)
			{
				m_VtLiveChsParam.liveChs = chs;
				m_VtLiveChsParam.liveAuds = last_live_auds;
				// The channel value is written as 4 little-endian bytes. Because chs is a short,
				// the shifts sign-extend: 0x0005 becomes 05 00 00 00, while a value with bit 15
				// set such as 0x8000 becomes 00 80 FF FF.
				byte_temp[0] = (byte) (m_VtLiveChsParam.liveChs & 0xFF);
				byte_temp[1] = (byte) ((m_VtLiveChsParam.liveChs >> 8) & 0xFF);
				byte_temp[2] = (byte) ((m_VtLiveChsParam.liveChs >> 16) & 0xFF);
				byte_temp[3] = (byte) ((m_VtLiveChsParam.liveChs >> 24) & 0xFF);	
				System.arraycopy(byte_temp, 0, m_ctrlMsg.param, 0, Sizeof.sizeof(byte_temp));
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, Sizeof.sizeof(byte_temp), Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
				System.out.println("liveChs.liveChs :" + m_VtLiveChsParam.liveChs);
				m_ctrlMsg.cmd  = Message_H.VTC_SET_LIVE_CHANNEL;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtLiveChsParam);
				m_ctrlMsg.bAck = false;	
				
				if (SendMsg(m_ctrlMsg) == 1L)
				{   
					last_live_chs = chs;
					lret = 1L;
				}
				else
					lret = -1L;		
			}
		}
		return lret;
	}

	/**
	 * Mirrors SetLiveChs for audio, keeping the last channel value sent. After a successful send
	 * it starts the local audio player for a non-zero value and stops it for 0, so local playback
	 * follows what the device was asked to stream.
	 */
	public  long SetLiveAudio(short auds) {
		long lret=1L;
		android.util.Log.i("AudioINTest", "===== SetLiveAudio =====");		
		m_ctrlMsg.clear();
		m_live_chs = last_live_chs;
		m_live_auds = auds;
		if (is_connecting == true)
		{
			if (auds != last_live_auds)
			{
				m_VtLiveChsParam.liveChs  = last_live_chs;
				m_VtLiveChsParam.liveAuds = auds;			
		
				m_ctrlMsg.cmd = Message_H.VTC_SET_LIVE_CHANNEL;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtLiveChsParam);
				m_ctrlMsg.bAck = false;
				
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtLiveChsParam.liveChs));
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, Sizeof.sizeof(m_VtLiveChsParam.liveChs), Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
	
				if (SendMsg(m_ctrlMsg) == 1L)
				{

					if ( auds != 0)
					{
						android.util.Log.i("AudioINTest", "===== AudioThread_Player_Init && AudioThread_Player_Start =====");	
						Audio_Struct.AudioThread_Player_Init();
						Audio_Struct.AudioThread_Player_Start();
					}
					else
					{
						android.util.Log.i("AudioINTest", "===== AudioThread_Player_Stop() =====");
						Audio_Struct.AudioThread_Player_Stop();
					}
					last_live_auds = auds;
					lret = 1L;
				}
				else
					lret = -1L;
			}
		}

		return lret;
	}
	
	/**
	 * Low 16 bits of the playback state from the last extended status reply, or 0 while only
	 * short-layout replies have been received.
	 */
	public int PB_State()
	{ 
		return event_status.pb_state;
	}

	/**
	 * Sends VTC_CHANGE_PLAYING_CHANNEL only when chs differs from m_pb_chs, does not check the
	 * connection, and returns 1 either way. m_pb_chs is updated even if the send fails, and
	 * DATAConnect_LOOP reads it to decide whether audio frames are played.
	 */
	public long SetPBChs(short chs)
	{
		long lret = 1L;
		m_ctrlMsg.clear();
		if(m_pb_chs != chs)
		{
			m_ctrlMsg.cmd       = Message_H.VTC_CHANGE_PLAYING_CHANNEL;
			m_ctrlMsg.param_len = Sizeof.sizeof(LONG);
			m_ctrlMsg.bAck      = false;
			System.arraycopy(Converter.Long2ByteLH(chs), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(LONG));
			SendMsg(m_ctrlMsg);
		}
		m_pb_chs = chs;

		return lret;
	}

	/**
	 * Only starts or stops the local audio player; no message goes to the device. It returns -1
	 * while not connected.
	 */
	public long SetPBAudio(short auds)
	{
		long lret=1L;
		if(is_connecting == false)
			lret = -1L;
		else
		{
			if(auds != 0)
			{
			    Audio_Struct.AudioThread_Player_Init();
			    Audio_Struct.AudioThread_Player_Start();
			}
			else
			{
				Audio_Struct.AudioThread_Player_Stop();
			}
		}

		return lret;
	}
	
	public void setDisconnectionLatency(int latency)
	{
		// Values below 3 are raised to 3; for example 1 becomes 3, while 10 stays 10.
		m_disconnection_latency = latency < 3 ? 3 : latency;
	}

	
	/**
	 * Makes sure the control thread exists, then posts connect (16) unless a connect is already
	 * pending. It waits at most 5 one-second steps for the thread to take the command, not for the
	 * connection itself, so callers check Is_Connect_State or is_ERROR afterwards.
	 */
	public void Connect_Device()
	{
		System.out.printf("GraphCtrl : Connect %s %s %s", m_device_name, m_cIp, m_User);
		last_live_chs = 0;
		last_live_auds = 0;
		// The thread has to exist before the command is posted, because only CtrlRecv_Proc
		// consumes m_dcmd.
		Create_CtrlRecv_Thread();
		if(is_connect_in_progress == false)
		{	
			System.out.printf("GraphCtrl2 : Connect %s %s %s\n", m_device_name, m_cIp, m_User);
			// set current command
			Connect_Device_Lock.lock();
			is_connect_in_progress = true;
			Connect_Device_Lock.unlock();
			COMMAND_LOCK.lock();
			m_dcmd.d_id = 16; // connect
			m_dcmd.ptr = null;
			COMMAND_LOCK.unlock();

			// With m_keep_running set, the idle handler keeps resetting the latency countdown, so
			// the session is not dropped for idleness.
			m_keep_running = true;
			for(int Delay = 0; (Delay < 5) && (m_dcmd.d_id !=0); Delay++)
			{
				try {
				    Thread.sleep(1000);
				    } catch (InterruptedException e) {
				        System.out.printf("sleep(1000) in method of Connect_Device() \n");
				    } 
			}
		}
	}

	/**
	 * Same sequence as Connect_Device but posts command 19, which the control loop handles exactly
	 * like 16 when disconnected.
	 */
	public void AutoConnect_Device()
	{
		System.out.printf("GraphCtrl : AutoConnect %s %s %s \n", m_device_name, m_cIp, m_User);
		
		last_live_chs = 0;
		last_live_auds = 0;

		Create_CtrlRecv_Thread();
		
		if(is_connect_in_progress == false)
		{
			// set current command
			Connect_Device_Lock.lock();
			is_connect_in_progress = true;
			Connect_Device_Lock.unlock();
			COMMAND_LOCK.lock();
			m_dcmd.d_id = 19; // auto connect
			m_dcmd.ptr = null;
			COMMAND_LOCK.unlock();

			m_keep_running = true;
			for(int Delay = 0; (Delay < 5) && (m_dcmd.d_id !=0); Delay++) {
				try {
				    Thread.sleep(1000);
				    } catch (InterruptedException e) {
				        System.out.printf("sleep(1000) in method of AutoConnect_Device() \n");
				    } 
			}
		}
	}

	/**
	 * Posts disconnect (17) or data-only disconnect (21) and immediately sets m_DataRecv_Exit, so
	 * the data loop stops at its next check even before the control thread acts. With
	 * bDestroyThread it then waits, in one-second steps, while is_connecting stays true, and
	 * clears the session flags itself afterwards.
	 */
	@Override
	public void Disconnect_Device(boolean bDestroyThread)
	{
		android.util.Log.i("NetStream","Disconnect_Device Start>"+bDestroyThread);
		COMMAND_LOCK.lock();
		// 17: disconnect, 21: data disconnect
		m_dcmd.d_id = bDestroyThread ? 17 : 21;
		// A non-null ptr (0 boxes to an Integer) makes the connected-state disconnect handler
		// return from CtrlRecv_Proc at once. Commands posted with a null ptr instead let it
		// continue to the loop's normal exit.
		m_dcmd.ptr = 0;
		COMMAND_LOCK.unlock();


		Connect_Device_Lock.lock();
			m_DataRecv_Exit = true;
		Connect_Device_Lock.unlock();
		
		if( bDestroyThread)
		{
			for(int Delay = 0; (Delay < 10000) && (is_connecting == true); Delay++) {
				try {
				    Thread.sleep(1000);
				    } catch (InterruptedException e) {
				        System.out.printf("sleep(1000) in method of Disconnect_Device() \n");
				    } 
			}
		
			m_keep_running = false;
			is_connecting = false;
			is_connect_in_progress = false;
		}
		android.util.Log.i("NetStream","Disconnect_Device end");
	}
	
	public void Create_CtrlRecv_Thread()
	{
		System.out.println("ctrlLoopIsFinish = " + ctrlLoopIsFinish);
		// A new thread starts only when no thread reference remains and the previous loop has
		// finished. The resets below drop any stale command, so an old request cannot run on the
		// new thread.
		if(CtrlRecv_Thread == null && ctrlLoopIsFinish ==true) {
			is_connect_in_progress = false;
			m_state = 0; // disconnected
			// init current command
			m_dcmd.d_id = 0;
			m_CtrlRecv_Exit = false;
			CtrlRecv_Thread = new Java_CtrlRecv_Thread_Create();
			CtrlRecv_Thread.start();
		}
	}
	
	@Override
	public boolean Is_Connect_Ctrl()
	{
		// Requires NetStream's socket to be connected and this object's own flag, which is set
		// only after ConnectCtrlPort succeeds.
		if(netStream.Is_Connect_Ctrl()  && ctrl_port_connected)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean Is_Connect_Data()
	{
		System.out.println("netStream.Is_Connect_Data() : " + netStream.Is_Connect_Data());
		System.out.println("m_DataRecv_Exit() : " + m_DataRecv_Exit);
		System.out.println("data_port_connected : " + data_port_connected);
		// Also false once m_DataRecv_Exit is set, so the data side reads as disconnected as soon
		// as a disconnect is requested, before the socket is actually closed.
		if(netStream.Is_Connect_Data()  && !m_DataRecv_Exit && data_port_connected)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean Is_Connect_State()
	{
		// True only in state 1, which the control thread enters after a successful login.
		if(m_state==1)
			return true;
		else
			return false;
	}

	/**
	 * Clearing CtrlRecv_Thread after the loop returns is what allows Create_CtrlRecv_Thread to
	 * start the next thread.
	 */
	class Java_CtrlRecv_Thread_Create extends Thread {
		@Override
		public void run() {
			System.out.println(Thread.currentThread());
			System.out.println("CtrlRecv_Proc_LOOP();");	
			CtrlRecv_Proc();
			CtrlRecv_Thread = null; // a later connect starts a new receive thread
			System.out.println(" =============== Java_CtrlRecv_Thread run ==> over over over over =============== ");
		}
	}
	
	/**
	 * Each pass of the loop first takes any posted command and acts on it by state. Disconnected
	 * (0) handles connect, auto connect, disconnect and data disconnect. Connected (1) handles
	 * data disconnect, disconnect and connect data. If a handler does not continue, the pass waits
	 * up to 333 ms for a control message and dispatches it by command code. Every third timeout,
	 * roughly once a second of silence, it may send a status poll and checks the idle and
	 * no-response limits. It returns 1 after the loop ends and 0 if the receive buffer is missing.
	 */
	long CtrlRecv_Proc() {
		ctrlLoopIsFinish = false;
		int latency = m_disconnection_latency;
		// Paired with NetStreamExit at every return, so the shared NetStream stays alive while
		// this loop uses it.
		netStream.NetStreamRetain();
		ctrl_port_connected = false;
		data_port_connected = false;
		
		error_code = 0;
		int no_response_cnts = 0;
		int wait_cnts = 0;
		
		if(m_ctrl_recv_msg_ptr != null)
		{
		Message_Tag msgPtr = m_ctrl_recv_msg_ptr;
		while (!m_CtrlRecv_Exit)
		{
				m_ctrlCmd.init();
				// The command is copied into m_ctrlCmd and the slot zeroed in one step, so each
				// posted command runs exactly once and callers waiting for d_id == 0 are released.
				CtrlRecv_Lock.lock();
				if (m_dcmd.d_id > 0)
				{
					m_ctrlCmd.d_id = m_dcmd.d_id;
					m_ctrlCmd.ptr  = m_dcmd.ptr;
					// init current command
					COMMAND_LOCK.lock();
					m_dcmd.d_id = 0;
					COMMAND_LOCK.unlock();
				}
				CtrlRecv_Lock.unlock();

			    switch (m_state)
				{
					case 0 : // disconnected
			    		switch (m_ctrlCmd.d_id)
						{
			    		case 16 : // connect
							android.util.Log.i("NetStream","STATE_DISCONNECTED case CMD_CONNECT ===");
			    			// On failure the state stays 0 and the loop keeps waiting for the next
			    			// command. Only error_code and is_connect_in_progress tell the caller
			    			// what happened.
			    			if ( ConnectCtrlPort() != 1L)
							{
								// The short cast makes the stored int -32768, not 32768.
								error_code = (short) 0x8000;
								is_connect_in_progress = false;
								android.util.Log.i("NetStream","ConnectCtrlPort ERROR CODE>"+error_code);
								continue; // no control link: stays disconnected
							}
				    		android.util.Log.i("NetStream","CMD_CONNECT === ConnectCtrlPort");
				    		ctrl_port_connected = true; 
							if (Login() != 1L) // 실제 로그인처리
							{
								// Example: a status byte of 2 gives 0xa002. When no answer
								// arrived, m_Login_Err_Msg is -1, and -1 & 0xff gives 0xa0ff.
								error_code = 0xa000 | (m_Login_Err_Msg & 0xff);
								is_connect_in_progress = false;
								android.util.Log.i("NetStream","Login ERROR CODE>"+error_code);
								continue; // refused: stays disconnected
							}
							// The stream choice is sent before the session is marked connected, so
							// it is in place before any data-port request.
							ConfigLiveStream();
				    		
							is_connecting = true;
				    		// Setting this true lets the first idle tick send a status poll
				    		// straight away.
				    		bAck_PollStatus = true;
							m_state = 1;
							no_response_cnts = 0;
							is_connect_in_progress = false;
							android.util.Log.i("NetStream","STATE_CONNECTED");
							continue;
				    case 19 : // auto connect
						if ( ConnectCtrlPort() != 1L)
						{
							error_code = (short) 0x8000;
							is_connect_in_progress = false;
							System.out.printf("ERROR CODE 0x%x\n",error_code);
							continue; // no control link: stays disconnected
						}
			    		android.util.Log.i("NetStream","CMD_AUTOCONNECT === ConnectCtrlPort");
					    ctrl_port_connected = true;
			    		android.util.Log.i("NetStream","CMD_AUTOCONNECT === Login");	
					    if (Login() != 1L)
				        {
					        error_code = 0xa000 | (m_Login_Err_Msg & 0xff);
				        	is_connect_in_progress = false;
				        	android.util.Log.i("NetStream","Login ERROR CODE" + error_code);
				        	continue; // refused: stays disconnected
				        }
						ConfigLiveStream();
						is_connecting = true;
			    		bAck_PollStatus = true;
						m_state = 1;
						no_response_cnts = 0;
						is_connect_in_progress = false;
						android.util.Log.i("NetStream","STATE_CONNECTED");
						continue;
				    // A disconnect while already disconnected still closes any half-open socket
				    // and then ends the loop.
				    case 17 : // disconnect
				        android.util.Log.i("NetStream","STATE_DISCONNECTED case CMD_DISCONNECT");
						m_DataRecv_Exit = true;
				    	if(data_port_connected)
				    	{
				    		DisconnectDataPort(data_port_connected);
				    		data_port_connected = false;
				    	}

						if(ctrl_port_connected)
						{
							DisconnectCtrlPort();	
							ctrl_port_connected = false;
						}
						
						m_CtrlRecv_Exit = true;
						bAck_PollStatus = true;
						is_connecting = false;
				    break;
				    // Only the data side is closed. The loop keeps running and waits for commands
				    // in state 0.
				    case 21 : // data disconnect
				        android.util.Log.i("NetStream","STATE_DISCONNECTED case CMD_DATA_DISCONNECT data_port_connected>"+data_port_connected);
						m_DataRecv_Exit = true;
				    	if(data_port_connected)
				    	{
				    		DisconnectDataPort(data_port_connected);
				    		data_port_connected = false;
				    	}

						bAck_PollStatus = true;
				    break;
				    // With no command, the loop sleeps a second and starts over without reading
				    // the socket, so nothing is received while disconnected.
				    default :
				    	try {
				    	    Thread.sleep(1000);
				    	    } catch (InterruptedException e) {
				    	        System.out.printf("sleep(1000) in method of CtrlRecv_Proc() \n");
				    	    } 	
				    	continue;
					}
			    // After disconnect or data disconnect in state 0, control falls through to the
			    // receive section for the rest of this pass.
			    break;
			case 1 :	// connected
				switch (m_ctrlCmd.d_id)
				{
					// DisconnectDataPort(true) sends VTC_STREAM_DISCONNECT and closes the data
					// socket while the control session stays up.
					case 21: // data disconnect
				        android.util.Log.i("NetStream","STATE_CONNECTED case CMD_DATA_DISCONNECT data_port_connected>"+data_port_connected);
						m_DataRecv_Exit = true;
						if(data_port_connected)
						{
							DisconnectDataPort(true);
							data_port_connected = false;
						}

						bAck_PollStatus = true;
						continue;
					// Tears down both sockets and ends the loop. The ptr check below decides
					// whether to return at once or let the loop finish through its normal exit.
					case 17: // disconnect
				        android.util.Log.i("NetStream","STATE_CONNECTED case CMD_DISCONNECT");
						m_DataRecv_Exit = true;
						if(data_port_connected)
						{
							DisconnectDataPort(true);
							data_port_connected = false;
						}

						if(ctrl_port_connected)
						{
							DisconnectCtrlPort();	
							ctrl_port_connected = false;
						}
						
						m_CtrlRecv_Exit = true;
						is_connecting = false;
			    		m_state = 0;		    		
						bAck_PollStatus = true;
						if (m_ctrlCmd.ptr != null )
						{
						    ctrlLoopIsFinish = true;
							netStream.NetStreamExit();
							if(netStream.ref_count ==0)
								netStream = null;
							return 1L;
						}
					continue;
				    // ConnectDataPort performs the handshake on this thread and reads the control
				    // socket itself, so the dispatch below is paused until it returns. A failure
				    // is reported through error_code and is_connect_in_progress, and the control
				    // session stays up.
				    case 20 : // connect data
				        android.util.Log.i("NetStream","STATE_CONNECTED case CMD_CONNECTDATA data_port_connected>"+data_port_connected);
					    if(!data_port_connected)
					    {
							if (ConnectDataPort() != 1L)
							{
								error_code = (short) 0x9000;
							
								DisconnectDataPort(true);
								data_port_connected = false;
								is_connect_in_progress = false;
								
								System.out.printf("ERROR CODE 0x%x\n",error_code);
							}
							else
								data_port_connected = true;
							System.out.printf("CMD_CONNECT === ConnectDataPort\n");
					    }
						bAck_PollStatus = true;
					continue;
					// No command or an unknown one: go on to receive control messages.
					default :
					break;
				}
				break;
			}

			///////////////////////////////////////////////////////////////////////////
			// ctrl 포트로 들어온 메세지 수신 (타임아웃은 1/3초)
			///////////////////////////////////////////////////////////////////////////
		    if (IsReadyToRecv(333) == 1L) 
		    {				

			// A receive error is treated as a lost link. Both sockets are closed, state returns to
			// 0 and the loop is told to exit.
			if (RecvMsg(msgPtr) != 1L)
			{
				android.util.Log.i("NetStream","CtrlRecv Error recv msg");
				m_DataRecv_Exit = true;
				if(data_port_connected)
				{
					DisconnectDataPort(false);
					data_port_connected = false;
				}
				if(ctrl_port_connected)
				{
					DisconnectCtrlPort();
					ctrl_port_connected = false;
				}
				is_connecting = false;
				m_CtrlRecv_Exit = true;
				m_state = 0;
				continue;
			}
				// Any message counts as a sign of life for the no-response limit in the idle
				// branch.
				no_response_cnts = 0;
				switch (msgPtr.cmd)
				{
					case Message_H.VTS_ACK_STREAM_CONNECT:
			            bSet_Ok = (msgPtr.param[0] == 0);
			            bAck_StreamConnect = true;
			    	break;
				case Message_H.VTS_ACK_STREAM_DISCONNECT:
				    bSet_Ok = (msgPtr.param[0] == 0);
				    bAck_StreamDisconnect = true;
				    break;
				// Reply layout: status byte 0, model bytes 1-20, serial bytes 21-50, hardware and
				// software versions as little-endian shorts at 51 and 53, then single-byte counts
				// at 55-60 and the TV system at 61.
				case Message_H.VTS_ACK_GET_SYS_INFO:
				{
					System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: ==");
			        bGet_Ok = (msgPtr.param[0] == 0);
					System.arraycopy(msgPtr.param, 1, sys_info.cModel  , 0, 20);
			        
					System.arraycopy(msgPtr.param, 21, sys_info.cSerial, 0, 30);
			        
					sys_info.nHWVersion   = (short) (msgPtr.param[51] |( msgPtr.param[52] << 8 )) ;
					sys_info.nSWVersion   = (short) (msgPtr.param[53] |( msgPtr.param[54] << 8 )) ;
					sys_info.byNumOfCameras = msgPtr.param[55];
					sys_info.byNumOfAudios = msgPtr.param[56];
			        
					sys_info.byNumOfAIs = msgPtr.param[57];
					sys_info.byNumOfAOs = msgPtr.param[58];
					sys_info.byNumOfEncoders = msgPtr.param[59];
					sys_info.byNumOfDecoders = msgPtr.param[60];
					sys_info.nTVSystem = msgPtr.param[61];
					
					// Only a failing reply is cleared; see CheckSysInfoMsg for what stays.
					if(!bGet_Ok) // 실패한 응답만 비운다
						CheckSysInfoMsg(msgPtr);
					
			        // Set last, after every sys_info field is written. Because the flag is
			        // volatile, a thread that sees it true in WaitFlag also sees those fields.
			        bAck_GetSysInfo = true;
					System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: OVER==");
			    }
				break;
                case Message_H.VTS_ACK_GET_PTZ_INFO:
				{
					System.out.print("VTS_ACK_GET_PTZ_INFO");
					bGet_Ok = (msgPtr.param[0] == 0);
			        ptz_models_info = new _VtPtzInfo_();
			        // NumOfPtz is a short at offset 1. Records of 93 bytes follow from offset 3,
			        // one for every slot up to VtMaxNumOfPtz regardless of NumOfPtz; for example,
			        // slot 2 starts at 3 + 2 * 93 = 189.
			        ptz_models_info.NumOfPtz = Converter.byteArray2Short(msgPtr.param, 1);
			        for (int i = 0; i < Message_H.VtMaxNumOfPtz; i++)
			        	ParsePtzModel(msgPtr.param, 3 + i * 93, ptz_models_info.PtzModel[i]);
					bAck_GetPtzInfo = true;
					
					
					System.out.printf("================================================================\n\n\n\n\n");
					System.out.printf("ptz_models_info.NumOfPtz = %x ",    ptz_models_info.NumOfPtz);

				    for (int i = 0; i < Message_H.VtMaxNumOfPtz; i++) {
				    	
				    	System.out.printf("\ni= %d", i);
				    	System.out.printf("Capacity %x", ptz_models_info.PtzModel[i].Capacity);
				    	System.out.printf("NumOfPreset %x", ptz_models_info.PtzModel[i].NumOfPreset);
				    	System.out.printf("Parity %x", ptz_models_info.PtzModel[i].Parity);
				    	System.out.printf("IdLen %x", ptz_models_info.PtzModel[i].IdLen);
				    	System.out.printf("IdMax %x", ptz_models_info.PtzModel[i].IdMax);
				    	System.out.printf("IdMin %x\n", ptz_models_info.PtzModel[i].IdMin);
				    }
				}
				break;
                case Message_H.VTS_ACK_OPEN_PTZ_CTRL:
			        bSet_Ok = (msgPtr.param[0] == 0);
   				
					// A single 93-byte model record directly follows the status byte.
					ptz_model_info = new _VtPtzModel_();
					ParsePtzModel(msgPtr.param, 1, ptz_model_info);
					
					bAck_OpenPtzCtrl = true;
					
				break;
			case Message_H.VTS_ACK_SET_PTZ_CMD:
			{
				bSet_Ok = (msgPtr.param[0] == 0);

			    bAck_SetPtzCmd = true;
			}
				break;
				// Only the status is stored; no flag is set and no method here waits for this ack.
				case Message_H.VTS_ACK_SET_PLAYBACK_CHANNEL:
		    	    bSet_Ok = (msgPtr.param[0] == 0);				
				break;
				////////////////////////////////////////////////////////////
				// 로그인관련 사항
				////////////////////////////////////////////////////////////
				case Message_H.VTS_ACK_LOGIN:
				    // A login ack arriving after the session is up is stored in ack_login. It does
				    // not change m_UserLevel or the video settings that Login set.
				    System.out.printf("VTS_ACK_LOGIN - [%x, %x, %x, %x]\n", msgPtr.param[0], msgPtr.param[1], msgPtr.param[2], msgPtr.param[3]);
					m_Login_Err_Msg = msgPtr.param[0];
		            bSet_Ok = (msgPtr.param[0] == 0) && (msgPtr.param[1] != (byte)0xff);
					ack_login.byLevel = msgPtr.param[1];
					ack_login.bisNTSC = Converter.byteArray2Boolean(msgPtr.param, 2);
		            ack_login.byRes   = msgPtr.param[3];
					bAck_Login = true;
				break;

				////////////////////////////////////////////////////////////
				// 로그아웃
				////////////////////////////////////////////////////////////
				case Message_H.VTS_ACK_LOGOUT:
					bSet_Ok = (msgPtr.param[0] == 0);
					bAck_Logout = true;
				break;
				
				////////////////////////////////////////////////////////////
				// Device Reboot
				////////////////////////////////////////////////////////////
			case Message_H.VTS_ACK_REBOOT:
			System.out.println("Message_H.VTS_ACK_REBOOT");
		            bSet_Ok = (msgPtr.param[0] == 0);
		            bAck_Reboot = true;
		        break;
			
				////////////////////////////////////////////////////////////
				// 리모컨 제어
				////////////////////////////////////////////////////////////
			case Message_H.VTS_ACK_SEND_PTZ_KEY:
			{
				bSet_Ok = (msgPtr.param[0] == 0);				
				bAck_SendPtzKey = true;
			}	
				break;

			// TriggerAlarmOut sends without asking for an ack and does not wait for this flag.
			case Message_H.VTS_ACK_TRIGGER_ALARM_O:
			{
				System.out.print("VTS_ACK_GET_ALARM_O_STATE");
				bSet_Ok = (msgPtr.param[0] == 0);
		        bAck_TriggerAlarmO = true;
			}
			break;
			case Message_H.VTS_ACK_GET_ALARM_O_STATE:
			{
				System.out.printf("VTS_ACK_GET_ALARM_O_STATE\n");
				bGet_Ok = (msgPtr.param[0] == 0);
				// Alarm output state is a little-endian short right after the status byte.
				alarm_o = Converter.byteArray2Short(msgPtr.param, 1);
		        bAck_GetAlarmOState = true;
			}
			break;
			
			case Message_H.VTS_ACK_POLL_STATUS:
			{
				// A failing poll reply changes no state but still sets bAck_PollStatus below, so
				// polling resumes.
				boolean is_get_ok = (msgPtr.param[0] == 0);
				int sizeFull = 0, sizeShort = 0;
				if(is_get_ok ) {
				
					CtrlRecv_Lock.lock();
					try {
					// Example: if m_EventStatus2_Len were 40, a param_len of 41 or more would pick
					// the extended layout and 40 or less the short one. The short layout also
					// forces version to 0.
					if(msgPtr.param_len >= m_EventStatus2_Len + 1)
					{
						// Status 정보 확장형
						sizeFull = m_EventStatus2_Len;
					} else {
						// Status 정보 보통형
						sizeShort = m_EventStatus_Len;
						event_status.version = 0;
					}
					
					if(is_event_checked)
					{
						// last is the same object as event_status, so it must be compared here,
						// before the copies further down overwrite event_status with this reply.
						EventStatusTag2 last = event_status;
						m_EventStatus2.wVLoss =  Converter.byteArray2Short(msgPtr.param, 1);
						m_EventStatus2.wMotion = Converter.byteArray2Short(msgPtr.param, 3);
						m_EventStatus2.wAI =     Converter.byteArray2Short(msgPtr.param, 5);
						
							// For each of the 16 bits, a set bit in the mask means the bit differs
							// from the last reply. Example: a motion word going from 0x0003 to
							// 0x0006 differs in bits 0 and 2, so 0x0005 is ORed into
							// motion_changed_mask.
							for (int i = 0; i < 16; ++i)
							{
								// 최근 이벤트와 지난 이벤트의 i 번째 bit 가 다르면 changed mask 에 표시
								if((m_EventStatus2.wVLoss & ( 1 << i )) != (last.wVLoss  & ( 1 << i ) ) )
								{
									m_notifyParam.vloss_changed_mask |= (1<<i);
								}
		
								if((m_EventStatus2.wMotion & ( 1 << i )) != (last.wMotion & ( 1 << i ) ) ) 
								{
									m_notifyParam.motion_changed_mask |= (1<<i);
								}
								if ((m_EventStatus2.wAI & ( 1 << i )) != (last.wAI & ( 1 << i ) ) )
								{
									m_notifyParam.alarm_changed_mask |= (1<<i);
								}
							}
						
							if(m_notifyParam.alarm_changed_mask > 0||
								m_notifyParam.vloss_changed_mask > 0||
								m_notifyParam.motion_changed_mask > 0)
							{
								m_notifyParam.alarm = m_EventStatus2.wAI;
								m_notifyParam.vloss =  m_EventStatus2.wVLoss;
								m_notifyParam.motion = m_EventStatus2.wMotion;
								m_notifyParam.gc_ptr = this.getClass();
							}
						
					}
				
					// After the first reply the baseline exists, so later replies produce change
					// masks.
					is_event_checked = true;
					
					if(sizeFull !=0)
					{
						// Extended layout: shorts for video loss, motion, alarm in, alarm out,
						// disk status, version and PTZ camera at 1-13, six speed bytes at 15-20,
						// capacity short at 21, playback state at 23 and playback flag at 27.
						event_status.wVLoss =  Converter.byteArray2Short(msgPtr.param,1);
						event_status.wMotion = Converter.byteArray2Short(msgPtr.param,3);
						event_status.wAI =     Converter.byteArray2Short(msgPtr.param,5);
		        	event_status.wAO =       Converter.byteArray2Short(msgPtr.param, 7);
		            event_status.wHDDStatus= Converter.byteArray2Short(msgPtr.param, 9);
		            event_status.version =   Converter.byteArray2Short(msgPtr.param, 11);
		            event_status.ptzCam  =   Converter.byteArray2Short(msgPtr.param, 13);
		            event_status.PanSpeedMin  =  msgPtr.param[15];
		            event_status.PanSpeedMax  =  msgPtr.param[16];
		            event_status.TiltSpeedMin =  msgPtr.param[17];
		            event_status.TiltSpeedMax =  msgPtr.param[18];
		            event_status.ApanSpeedMin =  msgPtr.param[19];
		            event_status.ApanSpeedMax =  msgPtr.param[20];
		            event_status.Capacity =  Converter.byteArray2Short(msgPtr.param,21);
		            // Only the low 16 bits of the 4 bytes at offset 23 are kept; for example
		            // 0x00010002 becomes 2.
		            event_status.pb_state =  Converter.byteArray2Int(msgPtr.param, 23)&0xffff;
		            event_status.pb_flag =  msgPtr.param[27];
					}
					if(sizeShort !=0)
					{
		        	// Short layout: only the first five words are updated; the PTZ, speed and
		        	// playback fields keep their earlier values.
		        	event_status.wVLoss =  Converter.byteArray2Short(msgPtr.param, 1);
		        	event_status.wMotion = Converter.byteArray2Short(msgPtr.param, 3);
		        	event_status.wAI =     Converter.byteArray2Short(msgPtr.param, 5);
		        	event_status.wAO =       Converter.byteArray2Short(msgPtr.param, 7);
		            event_status.wHDDStatus= Converter.byteArray2Short(msgPtr.param, 9);
					}
					} finally {
						CtrlRecv_Lock.unlock();
					}
				}
				// Set even after a failing reply, so the idle branch sends the next poll.
				bAck_PollStatus = true;
			}
			break;

			case Message_H.VTS_ACK_SET_LIVE_CHANNEL:
				bSet_Ok = (msgPtr.param[0] == 0);				
				bAck_SetLiveChannel = true;
				break;
			case Message_H.VTS_ACK_GET_LOG:
			{
				System.out.println("== case Message_H.VTS_ACK_GET_LOG: ==");
		        bGet_Ok = (msgPtr.param[0] == 0);
		        
		        ack_log_ptr.isEvent = msgPtr.param[1] > 0;
		        // Byte 1 selects event log entries versus system log entries; bytes 2-5 hold the
		        // entry count, low byte first.
		        ack_log_ptr.readNumber = (msgPtr.param[2]|msgPtr.param[3]<<8|msgPtr.param[4]<<16|msgPtr.param[5]<<24);

	            System.out.printf("length %d\n",msgPtr.param_len);
		            
		        int ptr_index_2 =6;
		        int entry_size = 0;
		        // The count is clamped to what both destination arrays can hold, so a large device
		        // count cannot index past them.
		        int maxEntries = Math.min(ack_log_ptr.data.logListData.length, ack_log_ptr.data.sysLog.length);
		        if (ack_log_ptr.readNumber < 0)
		        	ack_log_ptr.readNumber = 0;
		        else if (ack_log_ptr.readNumber > maxEntries)
		        	ack_log_ptr.readNumber = maxEntries;
		        // 항목 크기: 이벤트 로그 16 byte, 시스템 로그 8 byte
		        if( ack_log_ptr.isEvent )
		        {
		        	entry_size = 16;
		        }else
		        	entry_size = 8 ;
		        
		        // Every entry is parsed into both arrays at the same offset, as an event record
		        // and as a system record; entry_size sets the stride (16 or 8 bytes). Example:
		        // three system entries start at offsets 6, 14 and 22.
		        int is = 0;
		        for(; is < ack_log_ptr.readNumber; is++)
		        {
		        	// The check asks for 16 bytes even for 8-byte entries, because the
		        	// event-record view reads up to offset + 15.
		        	if (ptr_index_2 + 16 > msgPtr.param.length)
		        		break;
		        	System.out.println(
		        			new StringBuilder("== case Message_H.VTS_ACK_GET_LOG: == ").append(is).append(" ptr_index_2 ").append(ptr_index_2).toString());
		        	
		        			ack_log_ptr.data.logListData[is].time = Converter.byteArray2Int(msgPtr.param, ptr_index_2);
		        			ack_log_ptr.data.logListData[is].node_id = Converter.byteArray2Int(msgPtr.param, ptr_index_2 + 4);
		        			ack_log_ptr.data.logListData[is].ch = Converter.byteArray2Short(msgPtr.param, ptr_index_2 + 8);
		        			ack_log_ptr.data.logListData[is].event_type = msgPtr.param[ptr_index_2 + 10];
		        			ack_log_ptr.data.logListData[is].source_id = msgPtr.param[ptr_index_2 + 11];
		        			ack_log_ptr.data.logListData[is].hdd_id = msgPtr.param[ptr_index_2 + 12];
		        			ack_log_ptr.data.logListData[is].prealarm_time = msgPtr.param[ptr_index_2 + 13];
		        			ack_log_ptr.data.logListData[is].with_log = msgPtr.param[ptr_index_2 + 14] > 0;
		        			ack_log_ptr.data.logListData[is].reserved = msgPtr.param[ptr_index_2 + 15];

		        			ack_log_ptr.data.sysLog[is].Time = Converter.byteArray2Int(msgPtr.param, ptr_index_2 );
		        			ack_log_ptr.data.sysLog[is].Type = Converter.byteArray2Short(msgPtr.param, ptr_index_2 + 4);
		        			ack_log_ptr.data.sysLog[is].reserved = Converter.byteArray2Short(msgPtr.param, ptr_index_2 + 6);

		        	System.out.println("time" + ack_log_ptr.data.logListData[is].time);
		        	System.out.println("node_id" + ack_log_ptr.data.logListData[is].node_id);
		        	System.out.println("Time" + ack_log_ptr.data.sysLog[is].Time);
		        	System.out.println("Type" + ack_log_ptr.data.sysLog[is].Type);
		        	System.out.println("reserved" + ack_log_ptr.data.sysLog[is].reserved);

		        	ptr_index_2 = ptr_index_2 + entry_size;
		        }
		        // readNumber becomes the number of entries actually parsed, which is what GetLog
		        // copies back.
		        ack_log_ptr.readNumber = is;
		        
		        bAck_GetLog = true;			    
		        System.out.println("== bAck_GetLog = true; ==");
			    }
				break;
		        
		        case Message_H.VTS_ACK_OPEN_PLAYBACK:
		    	    bSet_Ok = (msgPtr.param[0] == 0);				
	    			bAck_OpenPlayback = true;
		    	    break;
		    	case Message_H.VTS_ACK_CLOSE_PLAYBACK:
		    	    bSet_Ok = (msgPtr.param[0] == 0);				
		    		bAck_ClosePlayback = true;
		    	    break;
		    	case Message_H.VTS_ACK_SET_PLAYBACK_CMD:
		    	    bSet_Ok = msgPtr.param[0]==0;				
		    		bAck_SetPlaybackCmd = true;
		    		System.out.print("VTS_ACK_SET_PLAYBACK_CMD");
		    	    break;
				case Message_H.VTS_ACK_AUDIO_BROADCAST:
					bSet_Ok = msgPtr.param[0]==0;
					bAck_AudioBroadCast = true;
					break;
				case Message_H.VTS_ACK_GET_SHARE_MEM:
				{
					System.out.println("=== case Message_H.VTS_ACK_GET_SHARE_MEM: ===");
					bGet_Ok = (msgPtr.param[0] == 0);
					// The copy is capped by the declared length minus the status byte, the message
					// buffer and share_mem_data, with a floor of 0. Example: param_len 600 copies
					// 599 bytes; param_len 0 copies nothing.
					int share_copy_len = Math.max(0, Math.min(msgPtr.param_len - 1, Math.min(msgPtr.param.length - 1, share_mem_data.length)));
					System.arraycopy(msgPtr.param, 1, share_mem_data, 0, share_copy_len);					
					System.out.printf("msgPtr.param_len = %d\n",msgPtr.param_len);
					bAck_ShareMemAccess = true;
				}
				break;
				case Message_H.VTS_ACK_GET_ADDITIONAL_SHARE_MEMS:
				{
					bGet_Additional_Cfg_Ok = (msgPtr.param[0] == 0);
					 if ( bGet_Additional_Cfg_Ok )
		             {
						 // copy share memory data
					        add_share_mem_len = Math.max(0, Math.min(msgPtr.param_len - 1, Math.min(msgPtr.param.length - 1, add_share_mem_data.length)));
					        // Same clipping as the plain share memory reply, against the 4096-byte
					        // buffer. add_share_mem_len records the length for readers.
					        System.arraycopy(msgPtr.param, 1, add_share_mem_data, 0, add_share_mem_len);		
		             }
					 else add_share_mem_len = 0;
		             	
					 bAck_AddShareMemsAccess = true;
				}    	
					break;
				case Message_H.VTS_ACK_SET_ADDITIONAL_SHARE_MEMS:
				{
					bSet_Additional_Cfg_Ok = (msgPtr.param[0] == 0);
					// Set and get replies for additional share memory raise the same flag, so a
					// waiter cannot tell them apart by the flag alone.
					bAck_AddShareMemsAccess = true;
				}   	
					break;
				case Message_H.VTS_ACK_SET_SHARE_MEM:
				{
					bSet_Ok = (msgPtr.param[0] == 0);
					bAck_ShareMemAccess = true;
				} 
					break;
				case Message_H.VTS_ACK_UPDATE_ADDITIONAL_SHARE_MEMS:
				{
					bUpdate_Additional_Cfg_Ok = (msgPtr.param[0] == 0);
					bAck_UpdateAddShareMem = true;
				}  
					break;
				case Message_H.VTS_ACK_GET_INFO_TABLE:
				{
					bGet_Ok = (msgPtr.param[0] == 0);
			        System.arraycopy(msgPtr.param[1], 0, info_table,0,Sizeof.sizeof(VtInfoTable1) );
					bAck_GetInfoTable = true;
				}
					break;
				case Message_H.VTS_ACK_GET_SPINFO:{
					bGet_Ok = (msgPtr.param[0] == 0);
					System.arraycopy(msgPtr.param[1], 0, spinfo,0,Sizeof.sizeof(BOOL) );
					bAck_GetSPInfo = true;
				}
					break;
				case Message_H.VTS_EVENT_NOTIFY:
				{
					EventNotifytag ptr_notify = new EventNotifytag();
					
					// Three little-endian pairs of mask and value: alarm at bytes 0-3, video loss
					// at 4-7 and motion at 8-11. The low byte is masked with 0xff so its sign does
					// not spill into the high byte; for example bytes 80 00 give 0x0080 rather
					// than 0xFF80.
					ptr_notify.alarm_changed_mask   =     (short)((msgPtr.param[0]&0xff)|msgPtr.param[1]<<8);
					ptr_notify.alarm_value          =     (short)((msgPtr.param[2]&0xff)|msgPtr.param[3]<<8);
					ptr_notify.vloss_changed_mask   =     (short)((msgPtr.param[4]&0xff)|msgPtr.param[5]<<8);
					ptr_notify.vloss_value          =     (short)((msgPtr.param[6]&0xff)|msgPtr.param[7]<<8);
					ptr_notify.motion_changed_mask  =     (short)((msgPtr.param[8]&0xff)|msgPtr.param[9]<<8);
					ptr_notify.motion_value         =     (short)((msgPtr.param[10]&0xff)|msgPtr.param[11]<<8);
		            
		            EVENT_NOTIFY_P_ param = new EVENT_NOTIFY_P_();
		            // Under CtrlRecv_Lock, as in the poll handler, only the event_status words
		            // whose change mask is non-zero are replaced.
		            CtrlRecv_Lock.lock();
		            try
		            {
		            	if(ptr_notify.alarm_changed_mask != 0)
		            	{
		            		event_status.wAI = ptr_notify.alarm_value;
		            	}
		            	if(ptr_notify.vloss_changed_mask != 0)
		            	{
		            		event_status.wVLoss = ptr_notify.vloss_value;
		            	}
		            	if(ptr_notify.motion_changed_mask != 0)
		            	{
		            		event_status.wMotion = ptr_notify.motion_value;
		            	}
		            }
		            finally
		            {
		            	CtrlRecv_Lock.unlock();
		            }
		            
		            param.alarm_changed_mask = ptr_notify.alarm_changed_mask ;
		            param.alarm = ptr_notify.alarm_value ;
		            param.vloss_changed_mask = ptr_notify.vloss_changed_mask ;
		            param.vloss = ptr_notify.vloss_value ;
		            param.motion_changed_mask = ptr_notify.motion_changed_mask ;
		            param.motion = ptr_notify.motion_value ;
					param.gc_ptr = this.getClass();
				}
				break;
		        default:
		        System.out.print("OutputDebugString : Other Ack by Ctrl Port !!!"+msgPtr.cmd);
			        break; 
				}           
		    }
		    else
		    {
		    	// 3번 대기 중 1번만 poll 처리
		    	wait_cnts++;
		        // About once per second of silence, that is every third 333 ms timeout, the
		        // counter restarts and one polling tick runs.
		        if(wait_cnts%3 == 0)
		        {
		        	wait_cnts = wait_cnts%3 ;
		        	boolean bPoll = false;
		        	if(m_keep_running)
		        		bPoll = true;

		        	if(bPoll)
		        		latency = m_disconnection_latency;
		        	else
		        	{
				        // Without m_keep_running the latency counts down one step per tick from
				        // m_disconnection_latency. Example: 3 counts 3, 2, 1, 0, and the fourth
				        // idle tick closes both sockets and returns to state 0. The loop itself
				        // keeps running for later commands. Values of 0x3fff or more never count
				        // down.
				        if(latency ==0)
				        {
				        	System.out.printf("OutputDebugString : !latency\n");
				    		m_DataRecv_Exit = true;
				    		if(data_port_connected)
				    		{
				    			DisconnectDataPort(true);
				    			data_port_connected = false;
				    		}
				    		if(ctrl_port_connected)
				    		{
				    			DisconnectCtrlPort();	
				    			ctrl_port_connected = false;
				    		}
				    		is_connecting = false;	
				    		m_state = 0;	
				    		continue;
				        }
				        if(latency < 0x3fff)
				        {
				    		latency--;	 
				    		bPoll = true;
				        }
				        else
				        {
				        	bPoll = true;
				        }
		        	}
			       
			       if(bPoll)
			       {
					   // Counts ticks since the last received message; any message resets it in
					   // the receive branch.
					   no_response_cnts++;
		                
					   // A poll goes out only after the previous one was answered. It carries
					   // version 2 and two reserved bytes and reuses the receive buffer as the
					   // outgoing message.
					   if(bAck_PollStatus) 
					   {
						   m_GetStatus.version = 2;
			               msgPtr.param[0] =(byte) m_GetStatus.version;
						   msgPtr.param[1] = m_GetStatus.reserved[0];
						   msgPtr.param[2] = m_GetStatus.reserved[1];
						   msgPtr.bAck = true;
			    	       msgPtr.cmd = Message_H.VTC_POLL_STATUS;
			    	       msgPtr.param_len = Sizeof.sizeof(m_GetStatus);
						   bAck_PollStatus = false;
				                
						   // A failed send re-arms the flag, so the next tick tries again instead
						   // of waiting for an ack that cannot come.
						   if(SendMsg(msgPtr) != 1L)
						   {	
				               bAck_PollStatus = true;	
						   }	
					   }
			           else if(no_response_cnts > 60)	 // 1min
					   {
						    // Reached after more than 60 ticks, about one minute, with no message
						    // at all while a poll is outstanding. Unlike the latency timeout, this
						    // teardown also ends the loop.
						    System.out.printf("OutputDebugString : no ack 1 min\n");
							m_DataRecv_Exit = true;
			    		    if(data_port_connected)
			    		    {
			    			    DisconnectDataPort(true);
			    	    	    data_port_connected = false;
			    		    }
			    		       
			    		    if(ctrl_port_connected)
			    		    {
			    			    DisconnectCtrlPort();	
			    			    ctrl_port_connected = false;
			    		    }
			    		    is_connecting = false;	
			    		    m_CtrlRecv_Exit = true;		            	
			    		    m_state = 0;  
			    		    continue;
		                }
                   }
                }
			}

			try {
			    Thread.sleep(0);
			    } catch (InterruptedException e) {
			        System.out.printf("sleep(0) in method of CtrlRecv_Proc() \n");
			    } 
		}//while (!m_CtrlRecv_Exit)

		// The normal exit marks the loop finished and releases this thread's NetStream reference,
		// dropping the shared object once ref_count is 0.
		ctrlLoopIsFinish = true;
		netStream.NetStreamExit();
		if(netStream.ref_count ==0)
			netStream = null;
		return 1L;
		}//if(m_ctrl_recv_msg_ptr != null)

		// Reached only when the receive buffer is missing. The reference is released the same way,
		// but the return value is 0.
		ctrlLoopIsFinish = true;
		netStream.NetStreamExit();
		if(netStream.ref_count ==0)
			netStream = null;
		
		return 0L;
	}

	@Override
	public long ConnectCtrlPort() {
		System.out.printf("GraphCtrl : ConnectCtrlPort\n");
		long ret = netStream.ConnectCtrlPort(m_cIp, m_CtrlPortNo);
		System.out.printf("GraphCtrl : ConnectCtrlPort ------ over \n");
		return ret;
	}
	
	/**
	 * After the first success it returns the cached sys_info without traffic. Otherwise, while
	 * connected, it sends VTC_GET_SYS_INFO and waits up to 10 seconds on bAck_GetSysInfo. Both
	 * values of bRecvMsgAtOnce follow the same steps. Any ack ends the wait, whatever its status,
	 * and the returned object is the shared sys_info that the control thread writes. It returns
	 * null when not connected or when no ack arrives.
	 */
	@Override
	public _SystemInfo_ GetSysInfoPtr(boolean bRecvMsgAtOnce) 
	{
	        _SystemInfo_ info_ = null;
			System.out.println("=============== GetSysInfoPtr() =============");
			// SysInfolen is only printed; the request itself carries no parameters.
			int SysInfolen=Sizeof.sizeof(sys_info.cSerial)+Sizeof.sizeof(sys_info.cModel)+Sizeof.sizeof(sys_info.nHWVersion)
					+Sizeof.sizeof(sys_info.nSWVersion)+Sizeof.sizeof(sys_info.byNumOfCameras)+Sizeof.sizeof(sys_info.byNumOfAudios)
					+Sizeof.sizeof(sys_info.byNumOfAIs)+Sizeof.sizeof(sys_info.byNumOfAOs)+Sizeof.sizeof(sys_info.byNumOfEncoders)+Sizeof.sizeof(sys_info.byNumOfDecoders)
					+Sizeof.sizeof(sys_info.nTVSystem);		
			System.out.println("SysInfolen : "+SysInfolen);

			if(is_connecting == true)
			{
				System.out.println("----- is_connecting");
		    	if(m_is_get_sys_info == true)
		    	{
					System.out.println("----- m_is_get_sys_info");
					info_ = sys_info;
		    	} 
			 	else 
		        {
					System.out.println("---inverse of -- m_is_get_sys_info");
		            Message_Tag msg = new Message_Tag();
		                
		            msg.cmd = Message_H.VTC_GET_SYS_INFO;
		            msg.bAck = true;
		            msg.param_len = 0;   
		            
		            if(bRecvMsgAtOnce)
		            {
						System.out.println("------- bRecvMsgAtOnce");
						bAck_GetSysInfo = false;
		                if(SendMsg(msg) == 1L && WaitFlag(2, 10)) // 수신 스레드가 응답을 받을 때까지 대기
				        {
			        	        m_is_get_sys_info = true;
			        	        info_ = sys_info;
			        	}
     		    }
				else 
		          {
					bAck_GetSysInfo = false;

					if(SendMsg(msg) == 1L)
					{
	            		if(WaitFlag(2, 10))
	            		{
			    	      m_is_get_sys_info = true;
			    	      info_ = sys_info;
	            		}
					}
				}
			}
		}

		return info_;
	}
	
	/**
	 * Polls the flag chosen by index every 25 ms for secs * 40 rounds, about secs seconds; for
	 * example 10 gives 400 rounds. Index 0 close playback, 1 log, 2 system info, 3 open playback,
	 * 4 playback command, 5 share memory, 6 alarm out state, 7 reboot, 8 audio broadcast. Any
	 * other index never succeeds. It returns false at once, or as soon as is_connecting turns
	 * false, so a lost session ends every wait early.
	 */
	@Override
	public boolean WaitFlag(int index, int secs)
	{
		boolean l = false;
		boolean flag= false;
		int sleep_time = 25;
		System.out.printf("=============== WaitFlag( %d , %d) ===============\n", index, secs);
		for (int i = 0;  (is_connecting == true)&& (i < secs*40); i++) 
		{	
			switch (index) {
			case 0:
				flag = bAck_ClosePlayback;
				break;
			case 1:
				flag = bAck_GetLog;
				break;
			case 2:
				flag = bAck_GetSysInfo;
				break;
			case 3:
				flag = bAck_OpenPlayback;
				break;
			case 4:
	  		    flag = bAck_SetPlaybackCmd;
				break;
			case 5:
				flag = bAck_ShareMemAccess;
				break;
			case 6:
				flag = bAck_GetAlarmOState;
				break;
			case 7:
				flag = bAck_Reboot;
				break;
			case 8:
				flag = bAck_AudioBroadCast;
				break;
			}
			System.out.printf("WaitFlag %d %s\n", index, bAck_GetLog?"bAck_GetLog true":"bAck_GetLog false");
			if(flag)
			{
				android.util.Log.i("System", "===== index>"+index+" return true bSet_Ok>"+bSet_Ok);
					l = true;
					break;
			}
			
			try {
				android.util.Log.i("System", "===== sleep "+sleep_time+" ===== index>"+index);
			    Thread.sleep(sleep_time);
			    } catch (InterruptedException e) {
			        System.out.printf("sleep(1) in method of WaitFlag() \n");
			    } 
		}
			
		return l;
	}

	/**
	 * Resets live audio, live channel and playback channel to 0 first. Those calls send only when
	 * connected and when the value differs from what was last sent. With bSendMsg it then sends
	 * VTC_STREAM_DISCONNECT, allows the device a second, and closes the data socket. With false,
	 * the data socket is not closed here. It always returns 1.
	 */
	@Override
	public long DisconnectDataPort(boolean bSendMsg)
	{
		android.util.Log.i("NetStream","DisconnectDataPort>"+bSendMsg);

		Message_Small_Tag msg = new Message_Small_Tag();
		SetLiveAudio((short) 0);
		SetLiveChs((short)0);
		SetPBChs((short)0);
		if(bSendMsg)
		{
			msg.cmd      = Message_H.VTC_STREAM_DISCONNECT;
			msg.bAck     =    true;
			msg.param_len =  0;
			SendMsg(msg);
			try {
			    Thread.sleep(1000);
			    } catch (InterruptedException e) {
			        System.out.printf("sleep(1000) in method of DisconnectDataPort() \n");
			    } 
			netStream.DisconnectDataPort();
		}
		return 1L;
	}
	
	/**
	 * Holds DATAPORT_CONNECT_LOCK while it sends VTC_STREAM_CONNECT, opens the data socket and
	 * reads the control socket itself until VTS_ACK_STREAM_CONNECT arrives. Other messages read
	 * meanwhile are dropped. A zero status releases the lock, starts the data thread and returns
	 * 1. Any other outcome releases the lock and returns -1.
	 */
	@Override
	public long ConnectDataPort() {
		long result = 1L;
		android.util.Log.i("NetStream","ConnectDataPort");
		DATAPORT_CONNECT_LOCK.lock();
		Message_Small_Tag msg = new Message_Small_Tag();
		int retry_cnt = 0;
		int wait_cnts = 0;

		retry:
		while (true)
		{	
		msg.cmd      = Message_H.VTC_STREAM_CONNECT;
		msg.bAck     =   true;
		msg.param_len =  0;

		if (SendMsg(msg) != 1L || netStream.ConnectDataPort(m_cIp,m_DataPortNo) == -1)
			break;

		android.util.Log.i("NetStream", "Connect to Data Port");
		while(!m_CtrlRecv_Exit)
		{
			if(IsReadyToRecv(1000) != 1L)
			{
				// The timeout count is not reset between retries, so all attempts together give up
				// on the 26th one-second timeout.
				if(wait_cnts++ >= 25)
					break;
			}
			else
			{
            	if (RecvMsg(msg) != 1L) 
            		break;
            	if (msg.cmd == Message_H.VTS_ACK_STREAM_CONNECT)
            	{
        			android.util.Log.i("NetStream", "VTS_ACK_STREAM_CONNECT");
					if(msg.param[0] == 0)
					{
						DATAPORT_CONNECT_LOCK.unlock();
						starRecvData();
						return result;
					}
	    			android.util.Log.i("NetStream", "VTS_ACK_STREAM_CONNECT fail");
					// A refused handshake closes the data side and retries from the top. The third
					// refusal posts a disconnect, which the control loop takes on its next pass
					// after this method returns.
					DisconnectDataPort(true);
					if(++retry_cnt >=3)
					{
						COMMAND_LOCK.lock();
			        	m_dcmd.d_id = 17; // disconnect
			        	m_dcmd.ptr = 0;
			        	COMMAND_LOCK.unlock();
						break;
					}
					continue retry;
            	}
			}
        }//while
		break;
		}
		DATAPORT_CONNECT_LOCK.unlock();
		return -1L;
	}

	/**
	 * Also sets m_CtrlRecv_Exit, so closing the control socket always ends the control loop. It
	 * clears the cached system info so the next GetSysInfoPtr asks the device again.
	 */
	@Override
	public long DisconnectCtrlPort() {
		System.out.printf("GraphCtrl : DisconnectCtrlPort\n");
		m_CtrlRecv_Exit = true;

		netStream.DisconnectCtrlPort();
		System.out.printf(" DisconnectCtrlPort OVER\n");
		m_is_get_sys_info = false;
		ctrl_port_connected = false;
		return 0L;
	}
	

	// 장비의 PTZ 모델 (93 byte, little endian): 회사 32, 모델 32, BaudRate 4, Capacity 4, 나머지는 필드 순서대로
	void ParsePtzModel(byte[] p, int pos, _VtPtzModel_ m)
	{
		System.arraycopy(p, pos, m.PtzCompany, 0, 32);
		System.arraycopy(p, pos + 32, m.PtzModel, 0, 32);
		// Offsets are relative to pos, and the record spans pos to pos + 92. The two 32-bit values
		// are masked to unsigned longs, so bytes FF FF FF FF give 4294967295 rather than -1.
		m.BaudRate = Converter.byteArray2Int(p, pos + 64) & 0xFFFFFFFFL;
		m.Capacity = Converter.byteArray2Int(p, pos + 68) & 0xFFFFFFFFL;
		m.DataBits = p[pos + 72];
		m.StopBits = p[pos + 73];
		m.Parity = p[pos + 74];
		m.CsLen = p[pos + 75];
		m.IdLen = p[pos + 76];
		m.IdMax = Converter.byteArray2Short(p, pos + 77);
		m.IdMin = Converter.byteArray2Short(p, pos + 79);
		m.NumOfPreset = Converter.byteArray2Short(p, pos + 81);
		m.PresetMin = p[pos + 83];
		m.PresetMax = p[pos + 84];
		m.PanSpeedMin = p[pos + 85];
		m.PanSpeedMax = p[pos + 86];
		m.ApanSpeedMin = p[pos + 87];
		m.ApanSpeedMax = p[pos + 88];
		m.TiltSpeedMin = p[pos + 89];
		m.TiltSpeedMax = p[pos + 90];
		m.PanTurbo = p[pos + 91];
		m.TiltTurbo = p[pos + 92];
	}

	void CheckSysInfoMsg(Message_Small_Tag msg)
	{
        System.out.println("=============== CheckSysInfoMsg(Message_Small_Tag) =============");
		// Model 채우기
		Arrays.fill(sys_info.cModel, 0, 20, (byte) 0);

		// Serial 채우기
		Arrays.fill(sys_info.cSerial, 0, 30, (byte) 0);
		
		// Only the text fields and both versions are cleared; the counts and TV system parsed from
		// the failing reply remain.
		sys_info.nSWVersion = sys_info.nHWVersion = 0;
	}
	
	void CheckSysInfoMsg(Message_Tag msg)
	{
        System.out.println("=============== CheckSysInfoMsg(Message_Tag) =============");
		// Model 채우기
		Arrays.fill(sys_info.cModel, 0, 20, (byte) 0);

		// Serial 채우기
		Arrays.fill(sys_info.cSerial, 0, 30, (byte) 0);
		
		// Same clearing as the Message_Small_Tag overload; the msg argument is not read by either.
		sys_info.nSWVersion = sys_info.nHWVersion = 0;
	}
	
	@Override
	public void starRecvData()
	{
		android.util.Log.i("NetStream","=== starRecvData ===");
		// A new data thread starts only when the previous loop has finished. Clearing
		// m_DataRecv_Exit first lets the new loop run.
		if(dataLoopIsFinish) {
			m_DataRecv_Exit = false;
			DATAConnect_Thread = new Java_DATAConnect_Thread_Create();
			DATAConnect_Thread.start();		
			android.util.Log.i("NetStream","=== DATAConnect_Thread.start() ===");
		}	
	}

	@Override
	public int SendData(byte[] byData, int length) {return netStream.Send_Data(byData,length);}
	
	class Java_DATAConnect_Thread_Create extends Thread {
		@Override
		public void run() {
			System.out.println(Thread.currentThread());
			System.out.println("DATAConnect_LOOP();");
			try {
				DATAConnect_LOOP();
			} catch (IOException e) {
				android.util.Log.i("DATAConnect_LOOP", "exception>"+e.getMessage()+e.getStackTrace());
				// The same release as at the normal end of the loop, so dataLoopIsFinish can be
				// set and starRecvData can start again. netStream itself is not cleared on this
				// path.
				netStream.NetStreamExit(); // released as at the loop's end, so the data thread can start again
				dataLoopIsFinish = true;
			}
			System.out.println(" =============== Java_DATAConnect_Thread run ==> over over over over =============== ");
		}
	}
	
	/**
	 * Each outer pass reads one stream packet header, scanning for the start code to
	 * resynchronise. It reads the packet body into byte_fhead and parses the frame header at fixed
	 * offsets. Video frames go to FrameReceiveQueue and wake the decoder, and ADPCM audio is
	 * decoded and queued for the player. Every packet is then acknowledged on the control socket.
	 * m_DataRecv_Exit is checked after every blocking step, so a disconnect stops the loop
	 * promptly.
	 */
	void DATAConnect_LOOP() throws IOException {
		
		android.util.Log.i("DATAConnect_LOOP", "=== DATAConnect_LOOP ===");
		netStream.NetStreamRetain();
		dataLoopIsFinish = false;
		StrmPktHead_Tag pktHead = new StrmPktHead_Tag();
		byte[] AdpcmRawData = new byte[4096];
		short[] pDstData =new short[4096];		
		int bufIndex = 0; // recv bufIndex
		FrameData_Tag fhead = new FrameData_Tag();
		int strmPktHeadLen = StrmPktHead_Tag.BYTES_SIZE;
		int len = strmPktHeadLen;
		System.out.println(" ================= StrmPktHead_len = " + strmPktHeadLen);
		System.out.println(" ================= len = " +len);
		byte[] pBuf = new byte[strmPktHeadLen];
		byte[] pBuf2 = new byte[strmPktHeadLen];
		boolean is_complete = false;
		int pktFound = 0;

		int frameDataLen = Message_H.MAX_IMAGE_SIZE;
		System.out.println("FrameData_Tag_len = " + frameDataLen);
		byte[] byte_fhead = new byte[frameDataLen]; 
		while(m_DataRecv_Exit != true) {
			// 스트림 패킷 헤더 수신
			while(m_DataRecv_Exit != true)
			{
				is_complete = false;
				int bFound = 0;
				// Reads len bytes at bufIndex: a whole header at first, or only the missing tail
				// after a resynchronising shift.
				int read_len2 = netStream.read_data(pBuf, bufIndex, len);
				if(m_DataRecv_Exit == true)
					break;
					
				// A short read waits 10 ms and tries again with the same length and offset.
				if(len != read_len2){
					android.util.Log.i("NetStream", "len>"+len+" read_len>"+read_len2);
	            	try {
	        		    Thread.sleep(10);
	        		    } catch (InterruptedException e) {
	        		        System.out.printf("sleep(10) in method of DATAConnect_LOOP() \n");
	        		    }
	            	continue;
				}
				// 패킷 시작 코드(0xFF5656FF) 검색
				for(bufIndex = 0;bufIndex <= 20; bufIndex++)
				{
					// The start code is searched at offsets 0 to 20. Each check reads 4 bytes, so
					// the last one covers bytes 20-23.
					int lField = Converter.byteArray2Int(pBuf,bufIndex);
					if(lField == Message_H.STRMDATA_STARTCODE)
					{
						bFound = 1;
						len = strmPktHeadLen - bufIndex;
						break;
					}
				}
				// With no start code found, the bytes from offset 21 are kept and the rest is read
				// next. With the 28-byte header that keeps 7 bytes at the front, sets len to 21,
				// and reads the next 21 bytes in after them.
				if(bFound == 0)
				{
					android.util.Log.i("NetStream", "NOT bFound");
					System.arraycopy(pBuf, bufIndex, pBuf2, 0, (strmPktHeadLen-bufIndex));
					System.arraycopy(pBuf2, 0, pBuf, 0, strmPktHeadLen);
					len = bufIndex;
					bufIndex = strmPktHeadLen-len;
					continue;
				}
				// 시작 코드가 중간에 있으면 앞으로 당기고 나머지를 읽는다
				if(bufIndex != 0)
				{
					if(m_DataRecv_Exit == true)
						break;
			        // A start code at offset k moves the 28 - k bytes from k to the front, then
			        // reads the k missing bytes at offset 28 - k. Example: k = 4 shifts 24 bytes
			        // and reads 4 more at offset 24.
			        System.arraycopy(pBuf, bufIndex, pBuf2, 0, (strmPktHeadLen-bufIndex));	
			        System.arraycopy(pBuf2, 0, pBuf, 0, strmPktHeadLen);	
			    	if(netStream.read_data(pBuf, len, bufIndex) != bufIndex || m_DataRecv_Exit == true)
			    		break;
				}
				len = strmPktHeadLen; // 다음 헤더는 처음부터 28 byte 전체를 읽는다
				bufIndex = 0;
				// Once set, pktFound stays 1 for the rest of the loop, so every later packet is
				// acknowledged, even when its body could not be read completely.
				pktFound = 1;
				// Packet header: start code at 0, body length at 4, token at 8, sender number at
				// 12, and the tp bytes from 16, which are echoed back in the ack.
				pktHead.dwStartCode    = Converter.byteArray2Int(pBuf, 0);
				pktHead.dwLength       = Converter.byteArray2Int(pBuf, 4);
				pktHead.dwToken        = Converter.byteArray2Int(pBuf, 8);
				pktHead.dwSendNo       = Converter.byteArray2Int(pBuf, 12);
				System.arraycopy(pBuf,16, pktHead.tp, 0,      Sizeof.sizeof(pktHead.tp));
				// DATA Receive
				if(pktHead.dwLength >= 0 && pktHead.dwLength <= frameDataLen && m_DataRecv_Exit != true
						&& netStream.read_data(byte_fhead, 0, pktHead.dwLength) >= pktHead.dwLength
						&& m_DataRecv_Exit != true)
				{
					try 
	            	{
	            	    Thread.sleep(0);
	            	    } catch (InterruptedException e) {
	            	        System.out.printf("sleep(0) in method of DATAConnect_LOOP() \n");
	            	    } 
					// is_complete is set only when the body length is between 0 and MAX_IMAGE_SIZE
					// and the whole body was read. Otherwise the frame parsing below still runs on
					// the buffer's old contents, but nothing is queued.
					is_complete = true;
				}
				break;
			}
			if(m_DataRecv_Exit == true)
				break;

			// Frame header offsets inside the body: id at 0, version 8, channel 9, audio channel
			// 10, tag 11, stream type 22, frame type 23, and sizes and rates 24-27. The payload
			// length is at 28 and the timing and sequence words run from 40 to 68, with the
			// checksum at 88.
			System.arraycopy(byte_fhead, 0, fhead.byID, 0, Sizeof.sizeof(fhead.byID));
			fhead.byVersion        = byte_fhead[8];
			fhead.byCh             = byte_fhead[9];
			fhead.byAudioCh        = byte_fhead[10];
			System.arraycopy(byte_fhead, 11, fhead.cTag, 0, Sizeof.sizeof(fhead.cTag));
			System.arraycopy(byte_fhead, 20, fhead.cTagReserved, 0, Sizeof.sizeof(fhead.cTagReserved));
			fhead.byStreamType     = byte_fhead[22];
			fhead.byFrameType      = byte_fhead[23];
			fhead.byEncStandard    = byte_fhead[24];
			fhead.byEncSize        = byte_fhead[25];	
			fhead.byiIPS           = byte_fhead[26];
			fhead.byoIPS           = byte_fhead[27];
			fhead.dwLength         = Converter.byteArray2Int(byte_fhead, 28);		            	
			fhead.wTimeCode        = byte_fhead[32];
			fhead.byStatus         = byte_fhead[34];
			System.arraycopy(byte_fhead, 35, fhead.byReserved1, 0, Sizeof.sizeof(fhead.byReserved1));
			fhead.dwSec            = Converter.byteArray2Int(byte_fhead, 40);
			fhead.dwMs             = Converter.byteArray2Int(byte_fhead, 44);
			fhead.dwHiPTS          = Converter.byteArray2Int(byte_fhead, 48);
			fhead.dwLoPTS          = Converter.byteArray2Int(byte_fhead, 52);
			fhead.dwOffPrevGop     = Converter.byteArray2Int(byte_fhead, 56);		            	
			fhead.dwOffNextGop     = Converter.byteArray2Int(byte_fhead, 60);
			fhead.dwChSeq          = Converter.byteArray2Int(byte_fhead, 64);		
			fhead.dwSequence       = Converter.byteArray2Int(byte_fhead, 68);
			System.arraycopy(byte_fhead, 72, fhead.byReserved2, 0, Sizeof.sizeof(fhead.byReserved2));
			fhead.dwCheckSum       = Converter.byteArray2Int(byte_fhead, 88);
			// The payload starts at byte 124, and its length is the header's dwLength minus 32.
			// Example: dwLength 1032 gives 1000 bytes taken from 124 to 1123. A length that is
			// negative or larger than either buffer is replaced by 0 and the frame is marked
			// incomplete.
			int byData_len = fhead.dwLength-32;
			if (byData_len < 0 || byData_len > byte_fhead.length - 124 || byData_len > fhead.byData.length)
			{
				byData_len = 0;
				is_complete = false;
			}
			System.arraycopy(byte_fhead, 124, fhead.byData, 0, byData_len);

			if(m_DataRecv_Exit == true)
				break;
			if(is_complete)
			{
				boolean isPlayback = false;
				// A token bit under DATA_STREAM_MASK marks a playback packet.
				if ((pktHead.dwToken & Message_H.DATA_STREAM_MASK) > 0)
				{
					isPlayback = true;
				}
						
		        String fhead_byID = Converter.convertByteArrayToString(fhead.byID, Sizeof.sizeof(fhead.byID));
		        // Only frames with the expected id, a length under MAX_IMAGE_SIZE and the video
		        // stream type are queued as video.
		        if (fhead_byID.equals(FrameData_H.FRAME_ID) &&
	        		fhead.dwLength < frameDataLen && 
	        		fhead.byStreamType == Message_H.VideoStream)
				{
	        		// B-frames at full D1 size are dropped when the session's video system is PAL;
	        		// every other video frame is kept.
	        		if(!(m_VideoSystem == Message_H.VideoFormat.PAL && fhead.byEncSize == Message_H.FULL_D1 && fhead.byFrameType == Message_H.BFrame))
	        		{
						// Playback channels are shifted up by 16 so they never collide with live
						// ones; for example playback channel 2 is queued as 18.
						fhead.byCh =  (byte) ((isPlayback) ? fhead.byCh + 16 : fhead.byCh);
						if(m_DataRecv_Exit == true)
							break;
						Frame recv_frame = new Frame(fhead.dwLength);
						recv_frame.bytesRead =fhead.dwLength;
						recv_frame.byEncSize = fhead.byEncSize;
						recv_frame.ch = fhead.byCh;
						recv_frame.nowTime = fhead.dwSec;
						recv_frame.camName = Converter.convertByteArrayToString(fhead.cTag, FrameData_H.TAG_TITLE_LEN);
						
						System.arraycopy(fhead.byData, 0, recv_frame.ch_buffer, 0, byData_len);
						try {
							// The decoder thread is woken after each queued frame.
							FrameReceiveQueue.m_videoQueue.put(recv_frame);
							H264Decoder.H264Thread_Wakeup();
						} catch (InterruptedException e) {
			            	android.util.Log.i("frame_DATAConnect_LOOP", e.getStackTrace() + " - " + e.getMessage());
						}
	        		}
				}
				// AUDIO
				if (Audio_Struct.m_player != null )
				{
					// Audio is decoded only while the player exists, a live or playback channel is
					// active, and version bit value 8 marks the frame as ADPCM.
					if(fhead.byStreamType == Message_H.AudioStream && 
						(m_live_chs !=0 || m_pb_chs != 0)&& 
						(fhead.byVersion & 8) > 0) // ADPCM
					{
						// In the payload, the decoder's previous sample is a short at 28, its step
						// index a short at 30, and the ADPCM bytes start at 32. Example: a payload
						// of 544 bytes carries 512 ADPCM bytes.
						int audio_offset = 28; // ADPCM 제어 데이터 위치
						adpcm_state.valprev[0] = Converter.byteArray2Short(fhead.byData, audio_offset);
						adpcm_state.index[0] = Converter.byteArray2Short(fhead.byData, audio_offset+2);
						audio_offset += 4;
						int audio_len = byData_len-32;
						// Capped at 1024 bytes, a quarter of the 4096-byte buffers, because each
						// ADPCM byte becomes two 16-bit samples, which is four output bytes.
						if (audio_len < 0 || audio_len > AdpcmRawData.length / 4)
							audio_len = 0;
						System.arraycopy(fhead.byData, audio_offset, AdpcmRawData, 0, audio_len);
						Adpcm2PcmDecoder(AdpcmRawData,pDstData,audio_len,adpcm_state.valprev, adpcm_state.index);		
						byte[] audioBuffer = new byte[4096];
						   // Each decoded sample is written low byte first. At the 1024-byte cap
						   // that is 2048 samples, filling all 4096 bytes of audioBuffer exactly.
						   for (int c = 0; c < audio_len*2; c++) {
							audioBuffer[c*2] = (byte)(pDstData[c]&0x00FF);// 첫번째 바이트
							audioBuffer[c*2+1] = (byte)((pDstData[c]>>8)&0x00FF);// 두번째 바이트
						   }
						try {
							FrameReceiveQueue.m_audioQueue.put(audioBuffer);
							Audio_Struct.AudioThread_Player_Wakeup();
						} catch (InterruptedException e) {
							android.util.Log.i("audio_DATAConnect_LOOP", e.getMessage()+e.getStackTrace());
						}
					}
				}
			}
	       
			try {
			    Thread.sleep(0);
			    } catch (InterruptedException e) {
			        System.out.printf("sleep(0) in method of CtrlRecv_Proc() \n");
			    } 
			if(m_DataRecv_Exit == true)
				break;
	        // The ack echoes the packet's sender number and tp bytes; see DataRecvAck.
	        if(pktFound != 0)
	        {
	        	// proc data packet ack
            	DataRecvAck(pktHead.dwSendNo, pktHead.tp);
	        }
			if(m_DataRecv_Exit == true)
				break;
	}
		android.util.Log.i("DATAConnect_LOOP", "=== DATAConnect_LOOP Over ===");
		android.util.Log.i("NetStream","=== DATAConnect_LOOP Over ===");
		// Releases this thread's NetStream reference and marks the loop finished, which lets
		// starRecvData start a new thread.
		netStream.NetStreamExit();
		if(netStream.ref_count ==0)
		{
			netStream =null;
		}
		dataLoopIsFinish = true;
	}
	
	/**
	 * Sent on the control socket with no reply expected. The 20-byte payload is the sender number
	 * as 8 little-endian bytes followed by the 12 tp bytes. Example: 0x01020304 is sent as 04 03
	 * 02 01 00 00 00 00. It returns false only when the send fails.
	 */
	boolean DataRecvAck(long dwSenderNo, byte[] ActTP)
	{
		boolean ok = true;
		m_VtDataAck.dwSendNo = dwSenderNo;
		System.arraycopy(ActTP,  0, m_VtDataAck.tp, 0, 12);
		m_dataMsg.clear();                        // msg 초기화
		m_dataMsg.cmd = Message_H.VTC_DATA_RECV_ACK;
		m_dataMsg.bAck         =    false;     						// 회신여부.
		m_dataMsg.param_len      =    8 + 12;
		m_dataMsg.param[0] = (byte)( m_VtDataAck.dwSendNo & 0xFF);
		m_dataMsg.param[1] = (byte)(( m_VtDataAck.dwSendNo >> 8) & 0xFF);
		m_dataMsg.param[2] = (byte)(( m_VtDataAck.dwSendNo >> 16) & 0xFF);
		m_dataMsg.param[3] = (byte)(( m_VtDataAck.dwSendNo >> 24) & 0xFF);
		m_dataMsg.param[4] = (byte)(( m_VtDataAck.dwSendNo >> 32) & 0xFF);
		m_dataMsg.param[5] = (byte)(( m_VtDataAck.dwSendNo >> 40) & 0xFF);
		m_dataMsg.param[6] = (byte)(( m_VtDataAck.dwSendNo >> 48) & 0xFF);
		m_dataMsg.param[7] = (byte)(( m_VtDataAck.dwSendNo >> 56) & 0xFF);
		System.arraycopy(ActTP, 0, m_dataMsg.param, 8, 12);
		if (SendMsg(m_dataMsg) != 1L) {
			ok = false;
		} 

		return ok;
	}
	
	@Override
	public long is_ERROR()
	{
		// Example: error_code 0 with a NetStream error gives 1; a login refusal with code 2 and no
		// socket error gives 0xa002.
		return error_code + (netStream.is_Error?1:0);
	}

	public void sendObjImage(Obj_UIImageView objArrayView_tmp) {
	}

	/**
	 * Posts connect (16) when disconnected, or connect data (20) when already connected, then
	 * waits at most 25 steps of 200 ms (5 seconds) for the control thread to take the command.
	 * From the disconnected state this only logs in; opening the data port needs a later call made
	 * in the connected state.
	 */
	@Override
	public void starDataPort() {
		android.util.Log.i("NetStream", "GraphCtrl : starDataPort m_device_name>"+m_device_name);
		last_live_chs = 0;
		last_live_auds = 0;
		
        COMMAND_LOCK.lock();
    	if(m_state == 0)
    	{
        	// set current command: connect
        	m_dcmd.d_id = 16;
    	}
    	else
    	{
			// set current command: connect data
        	m_dcmd.d_id = 20;
    	}
        m_dcmd.ptr = null;
        COMMAND_LOCK.unlock();
        for(int Delay = 0; Delay <25; Delay++) {        
        	if(m_dcmd.d_id ==0)
        	{
		        System.out.printf("data OK\n");
        		break;
        	}
    			try {
				    Thread.sleep(200);
				    } catch (InterruptedException e) {
				        System.out.printf("sleep(1000) in method of starDataPort() \n");
				    } 
			
        }
		
	}

/**
 * Sends the same version 2 poll as the idle branch, on a new message and outside the
 * bAck_PollStatus throttle.
 */
public void sendPollStatus() {
	Message_Tag msgPtr = new Message_Tag();
	m_GetStatus.version = 2;
	msgPtr.param[0] =(byte) m_GetStatus.version;
	msgPtr.param[1] = m_GetStatus.reserved[0];
	msgPtr.param[2] = m_GetStatus.reserved[1];
	msgPtr.bAck = true;
	msgPtr.cmd = Message_H.VTC_POLL_STATUS;
	msgPtr.param_len = Sizeof.sizeof(m_GetStatus);

	SendMsg(msgPtr);
}
	/**
	 * True once at least one status poll reply has been received.
	 */
	public boolean getIsPollStatus() {return is_event_checked;}

	@Override
	public int getPtz_Cam(){
		int i=0;
		// Gives 0 until a status reply arrives. Only the extended reply layout fills ptzCam.
		if(is_event_checked)
			i = event_status.ptzCam;
		else
			i = 0;
		return i;
	}

	/**
	 * Closes any open playback first and ignores that result. The payload is the log record (time
	 * and node id as ints, channel as a short, then six single bytes) followed by nine ints of the
	 * play time. It returns 1 only when the ack arrives within 10 seconds with a zero status, and
	 * -1 for a null argument.
	 */
	@Override
	public long OpenPlayback(_VtOpenPlaybackTag open_param) {
		System.out.println("================ OpenPlayback() =================");
		int PosIndex=0;
		long l;
		
		if(open_param == null)
			 l = -1L;
		else{
			l = ClosePlayback(); 
			System.out.printf("ClosePlayback %s\n", (l == 1L) ? "TRUE":"FALSE");

			m_ctrlMsg.clear();
			m_ctrlMsg.cmd = Message_H.VTC_OPEN_PLAYBACK;
			m_ctrlMsg.bAck = true;
			m_ctrlMsg.param_len = 0;
			bAck_ClosePlayback = false;

			// Bit 0x10 of the event type selects the longer request: the bit is cleared before
			// sending (for example 0x12 is sent as 0x02), and a 4-byte period plus 32 zero bytes
			// are appended after the time fields.
			if((open_param.lld.event_type & 0x10) > 0 ) // system log event
			{
				VtOpenPlayback1Tag ptr = new VtOpenPlayback1Tag();
				System.arraycopy(Converter.Int2ByteLH(open_param.lld.time),0,  m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.time)); 
				PosIndex += Sizeof.sizeof(open_param.lld.time);
				System.arraycopy(Converter.Int2ByteLH(open_param.lld.node_id),0,  m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.node_id)); 
				PosIndex += Sizeof.sizeof(open_param.lld.node_id);
				System.arraycopy(Converter.Short2ByteLH(open_param.lld.ch),0,      m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.ch)); 
				PosIndex += Sizeof.sizeof(open_param.lld.ch);
				m_ctrlMsg.param[PosIndex] = (byte) (open_param.lld.event_type & ~0x10); 
				PosIndex += Sizeof.sizeof(open_param.lld.event_type);
				m_ctrlMsg.param[PosIndex] = open_param.lld.source_id; 
				PosIndex += Sizeof.sizeof(open_param.lld.source_id);
				m_ctrlMsg.param[PosIndex] = open_param.lld.hdd_id;
				PosIndex += Sizeof.sizeof(open_param.lld.hdd_id);
				m_ctrlMsg.param[PosIndex] = open_param.lld.prealarm_time; 
				PosIndex += Sizeof.sizeof(open_param.lld.prealarm_time);
				m_ctrlMsg.param[PosIndex] = (byte) (open_param.lld.with_log?1:0); 
				PosIndex += Sizeof.sizeof(open_param.lld.with_log);
				m_ctrlMsg.param[PosIndex] = open_param.lld.reserved; 
				PosIndex += Sizeof.sizeof(open_param.lld.reserved);

				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_sec),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_sec)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_sec);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_min),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_min)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_min);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_hour),0,m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_hour)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_hour);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_mday),0,m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_mday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_mday);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_mon),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_mon)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_mon);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_year),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_year)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_year);
						
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_wday),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_wday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_wday); 
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_yday),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_yday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_yday);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_isdst),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_isdst)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_isdst); 
		
                // The period field takes the record's own time value.
                ptr.pb_period = open_param.lld.time;  // pb_time
				System.arraycopy(Converter.Int2ByteLH(ptr.pb_period),0,m_ctrlMsg.param, PosIndex, Sizeof.sizeof(ptr.pb_period)); 
				PosIndex += Sizeof.sizeof(ptr.pb_period);
				for(int i =0; i<32; i++)
				{
					m_ctrlMsg.param[PosIndex]  = 0X00; 
					PosIndex++;
				}
				m_ctrlMsg.param_len = Sizeof.sizeof(Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize)+ 4 + 32;
			}
			else {
				m_ctrlMsg.param_len = Sizeof.sizeof(Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize);
				System.arraycopy(Converter.Int2ByteLH(open_param.lld.time),0,  m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.time)); 
				PosIndex += Sizeof.sizeof(open_param.lld.time);
				System.arraycopy(Converter.Int2ByteLH(open_param.lld.node_id),0,  m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.node_id)); 
				PosIndex += Sizeof.sizeof(open_param.lld.node_id);
				System.arraycopy(Converter.Short2ByteLH(open_param.lld.ch),0,      m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.lld.ch)); 
				PosIndex += Sizeof.sizeof(open_param.lld.ch);
				m_ctrlMsg.param[PosIndex] = open_param.lld.event_type; 
				PosIndex += Sizeof.sizeof(open_param.lld.event_type);
				m_ctrlMsg.param[PosIndex] = open_param.lld.source_id; 
				PosIndex += Sizeof.sizeof(open_param.lld.source_id);
				m_ctrlMsg.param[PosIndex] = open_param.lld.hdd_id;
				PosIndex += Sizeof.sizeof(open_param.lld.hdd_id);
				m_ctrlMsg.param[PosIndex] = open_param.lld.prealarm_time; 
				PosIndex += Sizeof.sizeof(open_param.lld.prealarm_time);
				m_ctrlMsg.param[PosIndex] = (byte) (open_param.lld.with_log?1:0); 
				PosIndex += Sizeof.sizeof(open_param.lld.with_log);
				m_ctrlMsg.param[PosIndex] = open_param.lld.reserved; 
				PosIndex += Sizeof.sizeof(open_param.lld.reserved);


				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_sec),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_sec)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_sec);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_min),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_min)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_min);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_hour),0,m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_hour)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_hour);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_mday),0,m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_mday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_mday);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_mon),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_mon)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_mon);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_year),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_year)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_year);
						
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_wday),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_wday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_wday); 
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_yday),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_yday)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_yday);
				
				System.arraycopy(Converter.Int2ByteLH(open_param.tm_play.tm_isdst),0, m_ctrlMsg.param, PosIndex, Sizeof.sizeof(open_param.tm_play.tm_isdst)); 
				PosIndex += Sizeof.sizeof(open_param.tm_play.tm_isdst); 
			}

			// 결과
			bAck_OpenPlayback = false;
			// bAck_OpenPlayback is cleared just before sending so that WaitFlag(3) sees only this
			// reply.
			if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(3, 10) && bSet_Ok)
			{
				m_is_playback = true; 
				l = 1L;
			}
			else
				l = -1L;
		}
		return l;
	}

	/**
	 * Returns -1 without sending while not connected. It returns 1 only for an ack with zero
	 * status within 10 seconds, which also clears m_is_playback.
	 */
	@Override
	public long ClosePlayback(){
		long i = -1L;
		System.out.println("=============== GraphCtrl : ClosePlayback() ===============");
		
		if(is_connecting == true)
		{
			m_ctrlMsg.clear();
			m_ctrlMsg.cmd  = Message_H.VTC_CLOSE_PLAYBACK;
			m_ctrlMsg.bAck = true;
			m_ctrlMsg.param_len = 0;
	
			bAck_ClosePlayback = false;	
			// 결과
			if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(0, 10) && bSet_Ok) {
					m_is_playback = false;
					i = 1L;
			}
			else	// 결과
				i = -1L;
		}
			return i;
		}

	/**
	 * The high 16 bits of cmd carry a speed and the low 16 bits the command. Example: 0x00030001
	 * sends command 1 with speed 2, because speeds 1 to 6 are sent minus one and anything else as
	 * -1. Only the play command asks for audio and video; every other command asks for video only.
	 * There is no connection check here, but WaitFlag fails at once when disconnected.
	 */
	@Override
	public long SetPlaybackCmd(int cmd ) {
		System.out.printf("=============== SetPlaybackCmd(int cmd) : %d ===============\n", cmd);
		long l;
		int pos_index = 0;
		
		 m_VtSetPlaybackCmdEx.clear();
		 
		 // 상위 16bit: speed, 하위 16bit: 명령
		 int speed = (cmd >> 16) & 0xFFFF;
		 int nCmd = 0x0000FFFF&cmd;
		 
		 m_VtSetPlaybackCmdEx.cmd = nCmd;
		 pb_enum_var = Message_H.PB_ENUM.PB_PLAY;
		 m_VtSetPlaybackCmdEx.nMedia = (nCmd == pb_enum_var.get_value() ? Message_H.MEDIA_AV : Message_H.MEDIA_VONLY);
		
		 m_ctrlMsg.clear();
		 m_ctrlMsg.cmd = Message_H.VTC_SET_PLAYBACK_CMD;
		 m_ctrlMsg.bAck = true;

		 m_VtSetPlaybackCmdEx.speed = -1;
		 
		if(speed >=1 && speed <=6)
				m_VtSetPlaybackCmdEx.speed = speed-1;
		m_ctrlMsg.param_len = Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed) + 32;
		
		System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.cmd),0,      m_ctrlMsg.param, pos_index, Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd)); 
		pos_index += Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd);

		System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.nMedia),0,      m_ctrlMsg.param, pos_index, Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia)); 
		pos_index += Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia);
		
		System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.speed),0,      m_ctrlMsg.param, pos_index, Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed)); 
		pos_index += Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed);

		for (int j = 0; j < 32; j++) {
			
			m_ctrlMsg.param[pos_index] = 0;
			pos_index++;
		}
		bAck_SetPlaybackCmd = false;
		// 결과
		if (SendMsg(m_ctrlMsg) == 1L
		&& WaitFlag(4, 10) 
		&& bSet_Ok
		)
		{
			System.out.println("if(SendMsg(msg) == Config_H.NOERROR && WaitFlag(bAck_SetPlaybackCmd,10) && bSet_Ok) : return Config_H.NOERROR;");
			l = 1L;
		}
		else
		{
			System.out.println("else : return Config_H.E_FAIL;");
			System.out.printf("bSet_Ok = %s \n", (bSet_Ok)?"true":"false");
			l=  -1L;
		}

		return l;
	}

	/**
	 * Request layout: isEvent at byte 0, isReset at 1, actType at 2, then readNumber, srcId, a
	 * one-byte eventType, alarm_srcId and the reserved bytes. It points ack_log_ptr at ack_get_log
	 * before sending, so the control thread writes the reply straight into the caller's object,
	 * and the field copies afterwards read and write the same objects. It waits up to 20 seconds
	 * and returns 1 only for an ack with zero status.
	 */
	@Override
	public long GetLog(VtGetLog2Tag get_log, VtAckGetLogTag2 ack_get_log) {

		System.out.println("============== GraphCtrl GetLog(2) ================");
	        // control port를 통해 요청을 보낸다.
			int ptr_index = 0;	
			m_ctrlMsg.clear();
			if(is_connecting == false || ack_get_log == null || get_log == null)
			{
				System.out.println("============== GraphCtrl GetLog(2) C ================");
				return -1L;
			}
			m_ctrlMsg.cmd      = Message_H.VTC_GET_LOG;
			m_ctrlMsg.bAck     =  true;
			m_ctrlMsg.param_len  =  Sizeof.sizeof(VtGetLog2)+Sizeof.sizeof(VtGetLog2.reserved)-4;
			// reset
			System.out.printf("set bAck_GetLog = false\n");
			bAck_GetLog = false;
			
			m_ctrlMsg.param[ptr_index] = (byte)(get_log.isEvent?1:0);
			ptr_index++;
			m_ctrlMsg.param[ptr_index] = (byte)(get_log.isReset?1:0);
			ptr_index++;

			 System.out.printf("get_log.isEvent = %s\n", (get_log.isEvent)?"true":"false");
			 System.out.printf("get_log.isReset = %s\n", (get_log.isReset)?"true":"false");
			 System.out.printf("get_log.actType = %d\n", (get_log.actType));
			 System.out.printf("get_log.readNumber = %d\n", (get_log.readNumber));
			 System.out.printf("get_log.srcId = %d\n", (get_log.srcId));
			 System.out.printf("get_log.eventType = %d\n", (get_log.eventType));
			 System.out.printf("get_log.alarm_srcId = %d\n", (get_log.alarm_srcId));
			 
			 for (int index = 0; index < Sizeof.sizeof(get_log.reserved); index++) {
				 System.out.printf("get_log.reserved[%d] = %x\n", index, get_log.reserved[index]);
			 }
			
			 System.arraycopy(Converter.Int2ByteLH(get_log.actType),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.actType)); 
			 // The offset is set to actType's size plus the two flag bytes rather than
			 // incremented, which puts readNumber right after actType.
			 ptr_index = Sizeof.sizeof(get_log.actType)+2;  
			 
			 System.arraycopy(Converter.Int2ByteLH(get_log.readNumber),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.readNumber)); 
			 ptr_index += Sizeof.sizeof(get_log.readNumber);  
			
			 System.arraycopy(Converter.Int2ByteLH(get_log.srcId),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.srcId)); 
			 ptr_index += Sizeof.sizeof(get_log.srcId);  
			
			m_ctrlMsg.param[ptr_index] =  get_log.eventType;
			ptr_index++;  

			 System.arraycopy(Converter.Int2ByteLH(get_log.alarm_srcId),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.alarm_srcId)); 
			 ptr_index += Sizeof.sizeof(get_log.alarm_srcId);  

			 System.arraycopy(get_log.reserved, 0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.reserved)); 
			 ptr_index += Sizeof.sizeof(get_log.reserved);  

			ack_log_ptr = ack_get_log;
			
			boolean got_ack = false;
			
            for(int index = 0; index < m_ctrlMsg.param_len; index++) {
            	System.out.printf("msg.param[%d] = %x\n", index, m_ctrlMsg.param[index]);
            }
			
			long send_ret = SendMsg(m_ctrlMsg);
			if(send_ret == 1L) {
				got_ack = WaitFlag(1, 20);
				if(got_ack && bGet_Ok) {
					ack_get_log.isEvent = ack_log_ptr.isEvent;
					ack_get_log.readNumber = ack_log_ptr.readNumber;
					int size = 0;
					if(ack_log_ptr.isEvent)
						size = Sizeof.sizeof(Log_List_Data);
					else
						size = Sizeof.sizeof(Log);

					System.out.printf("size =  %d\n", size);
					for(int is = 0; is < ack_log_ptr.readNumber;is++)
					{
						ack_get_log.data.logListData[is].ch = ack_log_ptr.data.logListData[is].ch;
						ack_get_log.data.logListData[is].event_type = ack_log_ptr.data.logListData[is].event_type;
						ack_get_log.data.logListData[is].hdd_id = ack_log_ptr.data.logListData[is].hdd_id;
						ack_get_log.data.logListData[is].node_id = ack_log_ptr.data.logListData[is].node_id;
						ack_get_log.data.logListData[is].prealarm_time = ack_log_ptr.data.logListData[is].prealarm_time;
						ack_get_log.data.logListData[is].reserved = ack_log_ptr.data.logListData[is].reserved;
						ack_get_log.data.logListData[is].source_id = ack_log_ptr.data.logListData[is].source_id;
						ack_get_log.data.logListData[is].time =ack_log_ptr.data.logListData[is].time;
						ack_get_log.data.logListData[is].with_log = ack_log_ptr.data.logListData[is].with_log;
							
					}
					
					System.out.printf("ack_log_ptr.readNumber %d\n", ack_log_ptr.readNumber);
					System.out.println("============== GraphCtrl GetLog(2) Finished! ================");
					return 1L;
				}
			}

			System.out.println("GraphCtrl GetLog(2)   return Config_H.E_FAIL;");
			System.out.printf("send_ret: %d \t got_ack: %s \t bGet_Ok: %s\n",send_ret, got_ack ? "true":"false", bGet_Ok?"true":"false");
			System.out.println("============== GraphCtrl GetLog(2) B ================");
			return -1L;
		}

	/**
	 * Builds the same request as GetLog(2), waits only 10 seconds, and copies the entry references
	 * with arraycopy. dev_name is not read.
	 */
	@Override
	public long GetLog(String dev_name, VtGetLog2Tag get_log,
			VtAckGetLogTag2 ack_get_log) {
		System.out.println("============== GraphCtrl GetLog(3) ================");

			int ptr_index = 0;			
			m_ctrlMsg.clear();
			long l;
			if(is_connecting == false || ack_get_log == null || get_log == null)
				 l =  -1L;
			else{
			
				m_ctrlMsg.cmd       = Message_H.VTC_GET_LOG;
				m_ctrlMsg.bAck      =  true;
				m_ctrlMsg.param_len  =  Sizeof.sizeof(VtGetLog2)+Sizeof.sizeof(VtGetLog2.reserved)-4;
				// reset
				System.out.printf("set bAck_GetLog = false\n");
				bAck_GetLog = false;
					
			m_ctrlMsg.param[ptr_index] = (byte)(get_log.isEvent?1:0);
			ptr_index++;
			m_ctrlMsg.param[ptr_index] = (byte)(get_log.isReset?1:0);
			ptr_index++;
			

			 System.arraycopy(Converter.Int2ByteLH(get_log.actType),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.actType)); 
			 ptr_index = Sizeof.sizeof(get_log.actType)+2;
			 
			 System.arraycopy(Converter.Int2ByteLH(get_log.readNumber),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.readNumber)); 
			 ptr_index += Sizeof.sizeof(get_log.readNumber);  
			
			 System.arraycopy(Converter.Int2ByteLH(get_log.srcId),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.srcId)); 
			 ptr_index += Sizeof.sizeof(get_log.srcId);  
			
			m_ctrlMsg.param[ptr_index] =  get_log.eventType;
			ptr_index++;  

			 System.arraycopy(Converter.Int2ByteLH(get_log.alarm_srcId),0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.alarm_srcId)); 
			 ptr_index += Sizeof.sizeof(get_log.alarm_srcId);  

			 System.arraycopy(get_log.reserved, 0,      m_ctrlMsg.param, ptr_index, Sizeof.sizeof(get_log.reserved)); 
			 ptr_index += Sizeof.sizeof(get_log.reserved);  
				
				ack_log_ptr = ack_get_log;
				
				// 결과
				if(SendMsg(m_ctrlMsg) != 1L|| !WaitFlag(1, 10) || !bGet_Ok) {
					 l =  -1L;
				}
				else {
					ack_get_log.isEvent = ack_log_ptr.isEvent;
					ack_get_log.readNumber = ack_log_ptr.readNumber;
					System.arraycopy(ack_log_ptr.data.logListData,0,      ack_get_log.data.logListData, 0, ack_log_ptr.readNumber); 
					System.out.printf("ack_log_ptr.readNumber %d", ack_log_ptr.readNumber);
					 l =  1L;
				}
			}

		return l;
	
	}

	@Override
	public void getSystem() {
		 System.out.println(" ===== getSystem() ===== ");
		// Fetches the system settings into sData at most once. A failed attempt leaves bSysData
		// false, so the next call retries.
		if(!bSysData && ShareMemAccess(Message_H.I_SYSTEM, sData, SysData.SysData_Tag_Size, false) == 1L)
		{
			System.out.println("getSystem OK");
			bSysData = true;
		}
	}

	@Override
	public void getAuth() {
		System.out.println(" ===== getAuth() ===== ");
		// Same one-time pattern for the user table, requested with a fixed size.
		if(!bAuth && ShareMemAccess(Message_H.I_AUTH, m_authData, 559, false) == 1L) // Auth_Tag size
		{
			System.out.println("getAuth OK");
			bAuth = true;
		} 
	}

	/**
	 * Requires d_id below I_MAX, a connection and a size within MaxMsgLen; otherwise it returns
	 * -1. A set sends the id as 4 little-endian bytes and then, for each of the MAX_USER entries,
	 * the username and password padded to AUTH_TEXT_LIMIT bytes and a level byte, followed by
	 * defaultLogin. The result needs the ack and bSet_Ok.
	 */
	@Override
	public long ShareMemAccess(int d_id, Auth_Tag data,int size, boolean bSet) {
		 System.out.println(" ===== ShareMemAccess() ===== Auth_Tag");
			int ptr_index = 0;
			Message_Tag msg = new Message_Tag();
		
			if(d_id < Message_H.I_MAX)
			{
				int cmd;
				if (bSet)
					cmd = Message_H.VTC_SET_SHARE_MEM;
				else 
					cmd = Message_H.VTC_GET_SHARE_MEM;
		       	 
		       if(is_connecting && size <= NetStreamMsg_H.MaxMsgLen)
		       {
					msg.cmd = (short)cmd;
					msg.bAck = true;
					
		            if (bSet)
		            {
		                 VtShareMemSetTag shMem = new VtShareMemSetTag();
		                 shMem.auth_data = data;
		                 shMem.share_mem_id = d_id;
		                 int len = Sizeof.sizeof(shMem.share_mem_id) + size    ;                 
		                 msg.param_len = len;
		                 
	       				 System.arraycopy(Converter.Int2ByteLH(shMem.share_mem_id),0,      msg.param, 0, Sizeof.sizeof(shMem.share_mem_id)); 
	       				 ptr_index = Sizeof.sizeof(shMem.share_mem_id);
		                 for (int j =0; j<Message_H.MAX_USER; ++j)
		                 {
		                	 for (int k =0; k<Message_H.AUTH_TEXT_LIMIT; ++k)
		                	 {
		                		 msg.param[ptr_index] = shMem.auth_data.data[j].username[k];
		                		 ptr_index++;
		                	 }

		                	 for (int k =0; k<Message_H.AUTH_TEXT_LIMIT; ++k)
		                	 {
		                		 msg.param[ptr_index] = shMem.auth_data.data[j].password[k];
		                		 ptr_index++;
		                	 }
		                	 
		                	 msg.param[ptr_index] = shMem.auth_data.data[j].level;
                		 	 ptr_index++;
		                 }

		                 msg.param[ptr_index] = shMem.auth_data.defaultLogin;
 	             		 ptr_index++;

						bAck_ShareMemAccess = false;	
						if( SendMsg(msg) == 1L && WaitFlag(5, 10) && bSet_Ok)
							return 1L;
						return -1L;
		            }

		   			 System.out.println(" ===== GET() ===== Auth_Tag");
		   			 
	           		  // A get sends only the 4-byte id. The reply lands in share_mem_data and is
	           		  // parsed in the same layout, with entry j starting at j * (2 *
	           		  // AUTH_TEXT_LIMIT + 1).
	           		  msg.param_len = Sizeof.sizeof(d_id);
	           		  msg.param = Converter.Int2ByteLH(d_id);

					bAck_ShareMemAccess = false;	
					
                	if( SendMsg(msg) == 1L && WaitFlag(5, 10) && bGet_Ok)
	            {
					   	 System.out.println(" ===== GET() ===== Auth_Tag");
					   	 	ptr_index = 0;
						    for(int j = 0; j<Message_H.MAX_USER; ++j)
						    {
	                	     	byte[] B_name = new byte[Message_H.AUTH_TEXT_LIMIT];
	                	     	
	                	     	for (int k =0; k<Message_H.AUTH_TEXT_LIMIT; ++k)
	                	     	{
	                	     		B_name[k] = share_mem_data[ptr_index];
	                	     		data.data[j].username[k] = share_mem_data[ptr_index];
	                	     		ptr_index++;
	                	     	}
		                	     
	                	     	String result = new String(B_name);
		                	     
							    System.out.println("Auth_Tag name : "+result);
		                	     for (int k =0; k<Message_H.AUTH_TEXT_LIMIT; ++k)
		                	     {
		                	    	 data.data[j].password[k] = share_mem_data[ptr_index];
		                	    	 ptr_index++;
		                	     }
		                	     data.data[j].level         = share_mem_data[ptr_index];
		                	     ptr_index++;
						    }

		                	data.defaultLogin         = share_mem_data[ptr_index];
		                	ptr_index++;
					    return 1L;
					}
		    }
			}
    		 return -1L;
		}

	/**
	 * Same guard and set/get pattern as the Auth_Tag overload. Both directions share one layout: a
	 * sync enable byte, TSP_LEN sync bytes, the zone index, hour and minute offsets, a
	 * daylight-saving enable byte, six daylight-saving bytes, the date format and the language. A
	 * set then appends 20 zero bytes, and a get reads 4 protection keys of 5 bytes after the
	 * language.
	 */
	@Override
	public long ShareMemAccess(int d_id, SysData_Tag data, int size,
			boolean bSet) {
		 System.out.println(" ===== ShareMemAccess() ===== ");
		int ptr_index = 0;
		Message_Tag msg = new Message_Tag();
		if(d_id < Message_H.I_MAX)
		{
			int cmd;
			if (bSet)
				cmd = Message_H.VTC_SET_SHARE_MEM;
			else 
				cmd = Message_H.VTC_GET_SHARE_MEM;
		       	 
		       if(is_connecting && size <= NetStreamMsg_H.MaxMsgLen)
		       {
					msg.cmd = (short)cmd;
					msg.bAck = true;
					
		            if (bSet)
		            {
		                 VtShareMemSetTag shMem = new VtShareMemSetTag();
		                 shMem.sysdata_data = data;
		                 shMem.share_mem_id = d_id;
		                 int len = Sizeof.sizeof(shMem.share_mem_id) + size    ;                 
		                 msg.param_len = len;
		                 
	       				 System.arraycopy(Converter.Int2ByteLH(shMem.share_mem_id),0,      msg.param, 0, Sizeof.sizeof(shMem.share_mem_id)); 
	       				 ptr_index = Sizeof.sizeof(shMem.share_mem_id);
		                 
		                 msg.param[ptr_index] = (byte) (shMem.sysdata_data.tsync.isEnable?1:0);
                		 ptr_index++;
                		 
		                 for (int j =0; j<Message_H.TSP_LEN; ++j)
		                 {
		                	 msg.param[ptr_index] = shMem.sysdata_data.tsync.TSP[j];
                		 	 ptr_index++;
		                 }
		                 
		                 msg.param[ptr_index] = shMem.sysdata_data.tzone.index;
                		 ptr_index++;
                		 
	       				 System.arraycopy(Converter.Short2ByteLH(shMem.sysdata_data.tzone.offset_hour), 0,  msg.param, ptr_index, Sizeof.sizeof(shMem.sysdata_data.tzone.offset_hour)); 
	       				 ptr_index +=Sizeof.sizeof(shMem.sysdata_data.tzone.offset_hour);
    	 
	       				 System.arraycopy(Converter.Short2ByteLH(shMem.sysdata_data.tzone.offset_min), 0,  msg.param, ptr_index, Sizeof.sizeof(shMem.sysdata_data.tzone.offset_min)); 
	       				 ptr_index +=Sizeof.sizeof(shMem.sysdata_data.tzone.offset_min);
	                 
	       				 msg.param[ptr_index] = (byte) (shMem.sysdata_data.tzone.isDSTEnable?1:0);
	                	 ptr_index++;
	                	 
	       				 DST_Tag dst = shMem.sysdata_data.tzone.dst;
	       				 // The daylight-saving rule goes out as six bytes: start month, day and
	       				 // hour, then end month, day and hour.
	       				 System.arraycopy(new byte[] {dst.s_month, dst.s_day, dst.s_hour, dst.e_month, dst.e_day, dst.e_hour}, 0,  msg.param, ptr_index, Sizeof.sizeof(dst)); 
		       			 ptr_index +=Sizeof.sizeof(shMem.sysdata_data.tzone.dst);
                		 
		       			 msg.param[ptr_index] = shMem.sysdata_data.tzone.dateTimeFormat;
                		 ptr_index++;
                		 
		       			msg.param[ptr_index] = shMem.sysdata_data.language;
                		ptr_index++;
                		
		       			for(int j=0; j<20; ++j) {
		       				msg.param[ptr_index] = (byte)0;
		       				ptr_index++;
		                 }

						bAck_ShareMemAccess = false;	
						if( SendMsg(msg) == 1L && WaitFlag(5, 10) && bSet_Ok)
							return 1L;
						return -1L;
		            }

	           		  msg.param_len = Sizeof.sizeof(d_id);
	           		  msg.param = Converter.Int2ByteLH(d_id);

					bAck_ShareMemAccess = false;	
					
                	if( SendMsg(msg) == 1L && WaitFlag(5, 10) && bGet_Ok)
	            {
		                 	data.tsync.isEnable         = (share_mem_data[ptr_index])>0;
		                 	ptr_index++;
		                 	
		                 	for(int j = 0; j<Message_H.TSP_LEN; ++j)
		                  	{
		                	     data.tsync.TSP[j]         = share_mem_data[ptr_index];
		                	     ptr_index++;
		                  	}
		                    data.tzone.index       = share_mem_data[ptr_index];
		                  	ptr_index++;

		                  	// The two bytes are combined and then cast to byte, so only the first
		                  	// byte survives; for example FE 00 gives -2.
		                  	data.tzone.offset_hour         =(byte) (share_mem_data[ptr_index ]|share_mem_data[ptr_index+1 ]<<8 ); 
		                  	ptr_index +=2;

		                  	data.tzone.offset_min         =(byte) (share_mem_data[ptr_index]|share_mem_data[ptr_index+1 ]<<8); 
		                  	ptr_index +=2;


		                  	data.tzone.isDSTEnable        = (share_mem_data[ptr_index])>0;
                		 	ptr_index++;
                		 
		                  	data.tzone.dst.s_month         = share_mem_data[ptr_index];
	                		ptr_index++;

		                  	data.tzone.dst.s_day         = share_mem_data[ptr_index];
	                		ptr_index++;

		                  	data.tzone.dst.s_hour         = share_mem_data[ptr_index];
	                		ptr_index++;
	                		
		                  	data.tzone.dst.e_month         = share_mem_data[ptr_index];
	                		ptr_index++;

		                  	data.tzone.dst.e_day         = share_mem_data[ptr_index];
	                		ptr_index++;

		                  	data.tzone.dst.e_hour         = share_mem_data[ptr_index];
	                		ptr_index++;
		                  	
		                  	data.tzone.dateTimeFormat     = share_mem_data[ptr_index];
                		 	ptr_index++;
		                 
                		 	data.language             = share_mem_data[ptr_index];
                		 	ptr_index++;
                		 	
		                  	for(int j =0; j<4; ++j)
		                  	{
		                  		// protection key
		                  		for (int k =0; k<5; ++k)
		                  		{	
			                		data.protectionKey[j][k] =  share_mem_data[ptr_index];
		                  			ptr_index++;
		                  		}
		                  	}
						    return 1L;
					}
		    }
		}
    		 return -1L;
		}

	/**
	 * Sends key state as one byte, key code and channel as little-endian shorts, and param as a
	 * little-endian int. No ack is requested, so success means only that the send worked.
	 * param_len comes from the declared size of VtSendPtzKey, not from the bytes written.
	 */
	public long SendPtzKey(VtSendPtzKeyTag ptzKey){
		long l=1;
		m_ctrlMsg.clear();
		System.out.println("SendPtzKey ...");
	    if((is_connecting == false) || (ptzKey == null) ) {
	    	return -1L;
	    }
	    else {
	        m_ctrlMsg.cmd      = Message_H.VTC_SEND_PTZ_KEY;
	        m_ctrlMsg.bAck     = false;

		int ptr=0;
				m_ctrlMsg.param[0] =	ptzKey.keyState;    ptr += Sizeof.sizeof(ptzKey.keyState);
				System.arraycopy(Converter.Short2ByteLH(ptzKey.keyCode),0, m_ctrlMsg.param, ptr, Sizeof.sizeof(ptzKey.keyCode));		ptr += Sizeof.sizeof(ptzKey.keyCode);
				System.arraycopy(Converter.Short2ByteLH(ptzKey.ch),0,  m_ctrlMsg.param, ptr, Sizeof.sizeof(ptzKey.ch));  			    ptr += Sizeof.sizeof(ptzKey.ch);
				System.arraycopy(Converter.Int2ByteLH(ptzKey.param),0, m_ctrlMsg.param, ptr, Sizeof.sizeof(ptzKey.param));  			    ptr += Sizeof.sizeof(ptzKey.param);

			for (int i=0; i<ptr; i++)
				System.out.println(" " + m_ctrlMsg.param[i]);

	        m_ctrlMsg.param_len =  Sizeof.sizeof(this.VtSendPtzKey)   ;

	    	if(SendMsg(m_ctrlMsg)!= 1L){

	    		return -1L;
	    	}
	    	else{
				System.out.printf("SendPtzKey msg.cmd : %d msg.bAck : %b msg.param_len : %d", 
						m_ctrlMsg.cmd, m_ctrlMsg.bAck, m_ctrlMsg.param_len);
	    		return l;
	    	}
	    }
	}

	public long getTime() {
		 return 0L;
	}
	/**
	 * Reads the alarm input word from the last status update without any traffic, and always
	 * returns 1.
	 */
	public long GetAlarmIn(Alarm_state ao) {
		ao.alarmIn_State = event_status.wAI;
		
		System.out.println("GCtrl GetAlarmIn ao" + ao);
		 return 1;
	}
	/**
	 * The output state is zeroed first, so a failed request leaves 0 in ao. It is filled from
	 * alarm_o only when the ack arrives within 10 seconds with a zero status.
	 */
	public long GetAlarmOut(Alarm_state ao) {
		long l=1;
		 ao.alarmOut_State = 0;
			m_ctrlMsg.clear();
			if(is_connecting == true)
			{
				m_ctrlMsg.cmd      = Message_H.VTC_GET_ALARM_O_STATE;
				m_ctrlMsg.bAck     =  true;
				m_ctrlMsg.param_len  =  0;
				
				bAck_GetAlarmOState = false;
						
				if (SendMsg(m_ctrlMsg) == 1L && WaitFlag( 6, 10) && bGet_Ok)	{
					System.out.println("bAck_GetAlarmOState OK");
					ao.alarmOut_State = alarm_o;
					}
				else
					l =  -1L;
			}
			else
				l =  -1L;
			
		 return l;
	}
	/**
	 * Sends ao as 8 little-endian bytes with no connection check and no ack request, so the result
	 * reflects only the send.
	 */
	public long TriggerAlarmOut(long ao) {
		long l=1L;
		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = Message_H.VTC_TRIGGER_ALARM_O;
		m_ctrlMsg.bAck = false;
		m_ctrlMsg.param_len = Sizeof.sizeof(ao);
		System.arraycopy(Converter.Long2ByteLH(ao),0, m_ctrlMsg.param, 0,m_ctrlMsg.param_len);
		System.out.println("VTC_TRIGGER_ALARM_O send");
		if (SendMsg(m_ctrlMsg) == 1L){
			System.out.println("VTC_TRIGGER_ALARM_O send OK");
		}
		else
			l=-1L;
		 return l;
	}
	public long Reboot() {
		System.out.println("Reboot");
		System.out.println("Reboot ===   m_state :" + m_state);
		 
		 return RebootThread();
	}

	/**
	 * Waits up to 60 one-second steps for both a connection and a login ack before sending. After
	 * the 60th sleep without them it returns -1. Success needs the reboot ack within 20 seconds
	 * with a zero status.
	 */
	public long RebootThread() {
		long l =-1L;
		int retry=60;
		
		while(!is_connecting || !bAck_Login)
		{	
			System.out.println("TRY "+retry);
			retry--;
			try 
        	{
        	    Thread.sleep(1000);
        	    } catch (InterruptedException e) {
        	    	e.printStackTrace();
        	    } 
			if(retry==0)
				return l;
		}
		System.out.println("Connect");
		m_ctrlMsg.clear();
		if(is_connecting == true)
		{
			System.out.println("Send Reboot");
			m_ctrlMsg.cmd      = Message_H.VTC_REBOOT;
			m_ctrlMsg.bAck     =  true;
			m_ctrlMsg.param_len  =  0;
			
			bAck_Reboot = false;
			if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(7, 20) && bSet_Ok)
				l = 1L;
		}
		return l;
	}

	/**
	 * Turning broadcast on needs a connection and an ack with zero status within 20 seconds.
	 * Turning it off sends AB_RELEASE without a connection check and counts any ack as success;
	 * WaitFlag still fails at once while disconnected.
	 */
	@Override
	public long AudioBroadcast(boolean bOn) {
		long l=-1L;
		System.out.println("=============== AudioBroadcast() ================\n");
		
		 m_ctrlMsg.clear();
		 if(bOn)
		 {
			if(!is_connecting)
			{   
				System.out.println("=====  !is_connecting ======");    
			}
			else
			{
				System.out.println("===== is_connecting() =====");   
				m_ctrlMsg.cmd  = Message_H.VTC_AUDIO_BROADCAST;
					m_ctrlMsg.bAck = true;
					m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
					m_VtAudioBroadcast.icmd = Message_H.AB_REQUEST;

					bAck_AudioBroadCast = false;	    
					// 결과
					System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd),0,      m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd)); 
					
					System.out.println("===== SendMsg() WaitFlag(8, 20) bSet_Ok="+String.valueOf(bSet_Ok)+"=====");
					if ((SendMsg(m_ctrlMsg) == 1L)  && WaitFlag(8, 20)  && bSet_Ok)
					{
						System.out.println("=== Config_H.NOERROR === ( bOn )");
						l=1L;
					}
					else
					{
						System.out.println("=== ERR === ( bOn  )"); 
					}
				}
			 }
			 else
			 {
				m_ctrlMsg.cmd  = Message_H.VTC_AUDIO_BROADCAST;
					m_ctrlMsg.bAck = true;
					m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
					m_VtAudioBroadcast.icmd = Message_H.AB_RELEASE;
	   
					 bAck_AudioBroadCast = false;	    
					// 결과
					System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd),0,      m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd)); 
					if ((SendMsg(m_ctrlMsg) == 1L)  && WaitFlag(8, 20)){
						System.out.println("=== Config_H.NOERROR === ( !bOn )");
						l=1L;
					}  
					else {
						System.out.println("=== ERR === ( !bOn )");
					}
			 }
		
		 return l;
	}

	/**
	 * Asks both loops to stop, releases one NetStream reference, then sleeps a second so the loops
	 * can see the exit flags.
	 */
	public void GraphCtrlExit()
	{
		m_CtrlRecv_Exit = true;
		m_DataRecv_Exit = true;

		netStream.NetStreamExit();
		if(netStream.ref_count ==0)
		{
			netStream =null;
		}
		try 
		{
		    Thread.sleep(1000);
		    } catch (InterruptedException e) {
		        e.printStackTrace();
		    } 
	}
	
	public void setVedioStream(int videoStream) {
		// Takes effect at the next login, when ConfigLiveStream sends the stream choice.
		m_vediostream_Type = videoStream;
	}
	
}
