/*
 * Integer constants used across the app: command codes (VTC_*) and their reply codes (VTS_*),
 * frame, encoder and resolution ids, settings index values, PTZ action codes, user levels and
 * file-type flags. Being an interface, implementing classes can use them unqualified. Most are
 * fixed literals, but a few reply codes are derived from VTS_FIRST by offsets. The two enums with
 * codes store them explicitly and return them through get_value.
 */
package ksee.com.kguard;

interface Message_H {
	/**
	 * Only the top bit is set, which makes the value negative as an int; PLAYBACK_DATA_STREAM
	 * equals this mask and LIVE_DATA_STREAM is 0, so masking a stream value tells the two apart.
	 */
	int DATA_STREAM_MASK = 0x80000000;
	int LIVE_DATA_STREAM = 0;
	int PLAYBACK_DATA_STREAM = 0x80000000;

	/*
	 * ========================================= 設定部份 =========================================
	 */

	int MAX_IMAGE_SIZE = 147456;
	int MEDIA_INVALID = 0;
	int MEDIA_VONLY = 1;
	int MEDIA_AONLY = 2;
	/**
	 * MEDIA_AV = 3 equals MEDIA_VONLY | MEDIA_AONLY (1 | 2).
	 */
	int MEDIA_AV = 3;

	// 連線使用者帳號之最大數目
	int MAX_USER = 18;

	// 登入所需帳號密碼之長度
	int LOGIN_TEXT_LIMIT = 15;

	// 密碼原則相關設定
	int AUTH_TEXT_LIMIT = 15;

	int I_ADD_MAX = 65;
	/**
	 * I_ADD_MIN is the same 64 as I_AUX_OPT_SERIAL, above the 0 to 18 range of the main indexes.
	 */
	int I_ADD_MIN = 64;

	/*
	 * ============================================= TCP Protocol
	 * =============================================
	 */

	// 封包格式在此定義
	int VTS_FIRST = 81;
	/**
	 * VTS_FIRST and VTS_LAST bound the reply codes from 81 to 145, and VTS_EVENT_NOTIFY equals the
	 * top value.
	 */
	int VTS_LAST = 145;

	// 不屬於認證使用者之封包格式在此定義
	int VTS_ACK_LOGIN = VTS_FIRST + 1;

	// VtsGetShareMem
	int VTS_ACK_SET_SHARE_MEM = (VTS_ACK_LOGIN + 1); // 傳回結果
	/**
	 * Chained from VTS_FIRST: login 82, set 83, get 84 and update 85.
	 */
	int VTS_ACK_GET_SHARE_MEM = (VTS_ACK_SET_SHARE_MEM + 1); // 傳回結果
	int VTS_ACK_UPDATE_SHARE_MEM = (VTS_ACK_GET_SHARE_MEM + 1);

	/**
	 * 85 + 54 gives 139.
	 */
	int VTS_ACK_SET_LIVE_CHANNEL = (VTS_ACK_UPDATE_SHARE_MEM + 54); // 傳回成功與否
	// -----------------------------------------------------------------------------
	// Definition of VTC related strings.
	// -----------------------------------------------------------------------------

	/* 系統與通訊控制 */
	// VtcLogin命令
	int VTC_LOGIN = 3;

	// VtsAutoUpdateEvt命令
	int VTS_EVENT_NOTIFY = 145;
	/**
	 * 86 follows VTS_ACK_UPDATE_SHARE_MEM at 85.
	 */
	int VTS_ACK_SET_SYS_TIME = 86; // 傳回結果

	// VtsStreamHeader命令
	long STRMDATA_STARTCODE = -11118849L;

	/**
	 * Picture frame types run 1 to 3; GPS and POS frames use 16 and 17.
	 */
	int IFrame = 1;
	int PFrame = 2;
	int BFrame = 3;
	int GPSFrame = 16;
	int POSFrame = 17; // Point of Sale frame

	// Encoder
	int MPEG1 = 1;
	int MPEG2 = 2;
	int H263 = 3;
	int MPEG4 = 4;
	/**
	 * H264 is 16 and JPEG is 0, outside the 1 to 4 run of the other encoders.
	 */
	int H264 = 16;
	int JPEG = 0;

	// RESOLUTION
	int FULL_D1 = 1;
	int HALF_D1 = 2;
	int H_HALF_D1 = 0;
	int CIF = 3;
	/**
	 * HD1 and FD1 repeat HALF_D1 (2) and FULL_D1 (1), so either name compares equal.
	 */
	int HD1 = 2;
	int FD1 = 1;

	// VtCmd_XXX
	int VtMaxNumOfPtz = 20;
	int VtMaxPtzModelLen = 32;
	int VtMaxPtzCompanyLen = 32;
	int MaxNumOfPOS = 32;
	int MaxPOSModelLen = 32;

	/* Video Format定義 */
	enum VideoFormat {
		NTSC, PAL
	};

	/*
	 * ============================================= TCP Definitions
	 * =============================================
	 */
	/* 封包格式在此定義 */
	int VTC_FIRST = 1;
	int VTC_CHANGE_PLAYING_CHANNEL = 20;
	/**
	 * Every VTC command code here lies within VTC_FIRST to VTC_LAST, 1 to 65.
	 */
	int VTC_LAST = 65;
	// 與系統有關的部分
	int VTC_GET_SHARE_MEM = 5;
	int VTC_UPDATE_SHARE_MEM = 6;// 硬體更新或取代硬體變數
	int VTC_SET_SYS_TIME = 7;
	int VTC_SET_SHARE_MEM = 4;// 設定特定硬體變數
	int VTC_GET_SYS_TIME = 8;
	int VTC_AUDIO_BROADCAST = 11;
	int VTC_DATA_RECV_ACK = 2;
	int VTC_SET_SHARE_MEM_ALL = 9;// 設定所有硬體變數
	int VTC_GET_SHARE_MEM_ALL = 10;
	int VTC_GET_INFO_TABLE = 12;
	int VTC_SEND_PTZ_KEY = 13;
	int VTC_GET_SPINFO = 14;
	int VTC_SET_ADDITIONAL_SHARE_MEMS = 16;
	int VTC_GET_ADDITIONAL_SHARE_MEMS = 17;
	int VTC_UPDATE_ADDITIONAL_SHARE_MEMS = 18;

	int VTC_SET_EXTRA_V_STREAM = 40;

	int VTC_GET_SYS_INFO = 48;
	int VTC_GET_PTZ_INFO = 49;
	int VTC_OPEN_PTZ_CTRL = 50;
	int VTC_SET_PTZ_CMD = 51;
	int VTC_SET_LOG_REFRESH = 52;
	int VTC_GET_CMDS_LEVEL = 64;
	int VTC_GET_LOG = 53;
	int VTC_OPEN_PLAYBACK = 54;
	int VTC_CLOSE_PLAYBACK = 55;
	int VTC_SET_PLAYBACK_CHANNEL = 56;
	int VTC_SET_PLAYBACK_CMD = 57;
	int VTC_STREAM_CONNECT = 58;
	int VTC_STREAM_DISCONNECT = 59;
	int VTC_SET_LIVE_CHANNEL = 60;
	int VTC_GET_ALARM_O_STATE = 44; // 取得警報輸出狀態
	int VTC_POLL_STATUS = 45;
	int VTC_TRIGGER_ALARM_O = 43; // 控制警報輸出狀態
	int VTC_GET_POS_RECORD = 19;
	int VTC_REBOOT = 47;
	int VTC_SW_UPGRADE = 15;

	int VTC_WAP_SET_LIVE_CHANNEL = 62;
	int VTC_WAP_GET_STREAM = 63;
	/* 回應封包格式在此定義 */
	int VTS_ACK_LOGOUT = VTS_FIRST + 44;
	/**
	 * Replies for the channel, settings, PTZ and log commands sit inside the 81 to 145 reply
	 * range.
	 */
	int VTS_ACK_CHANGE_PLAYING_CHANNEL = 100;

	int VTS_ACK_GET_SYS_TIME = 87; //取得系統日期/時間
	int VTS_ACK_SEND_PTZ_KEY = 93; // 傳送PTZ命令
	int VTS_ACK_GET_SPINFO = 94; // 取得DEVICE資訊
	int VTS_ACK_SET_ADDITIONAL_SHARE_MEMS = 96;
	int VTS_ACK_GET_ADDITIONAL_SHARE_MEMS = 97;
	int VTS_ACK_UPDATE_ADDITIONAL_SHARE_MEMS = 98;
	int VTS_ACK_SW_UPGRADE = 95;
	int VTS_ACK_AUDIO_BROADCAST = 90; // 傳送要求開啟AUDIO BROADCAST命令
	int VTS_AUDIO_BROADCAST_EJECT = 91;

	// 與系統有關的部分
	// Notice user to update share memory values ( no ACK required ): VTS_ACK_UPDATE_SHARE_MEM
	int VTS_ACK_SET_SHARE_MEM_ALL = 88; // 設定所有硬體變數
	int VTS_ACK_GET_SHARE_MEM_ALL = 89;

	int VTS_ACK_GET_INFO_TABLE = 92;
	int VTS_ACK_GET_SYS_INFO = 127;
	int VTS_ACK_GET_PTZ_INFO = 128;
	int VTS_ACK_OPEN_PTZ_CTRL = 129;
	int VTS_ACK_SET_PTZ_CMD = 130;
	int VTS_ACK_GET_LOG = 132;
	int VTS_ACK_OPEN_PLAYBACK = 133;
	int VTS_ACK_CLOSE_PLAYBACK = 134;
	int VTS_ACK_SET_PLAYBACK_CHANNEL = 135;
	int VTS_ACK_SET_PLAYBACK_CMD = 136;
	int VTS_ACK_STREAM_CONNECT = 137;
	int VTS_ACK_STREAM_DISCONNECT = 138;
	int VTS_ACK_GET_POS_RECORD = 99;

	int VTS_ACK_POLL_STATUS = 124;
	int VTS_ACK_GET_ALARM_O_STATE = 123;
	int VTS_ACK_TRIGGER_ALARM_O = 122;

	int VTS_ACK_REBOOT = 126;

	/**
	 * 141 and 142 stay below VTS_LAST (145).
	 */
	int VTS_ACK_WAP_SET_LIVE_CHANNEL = 141;
	int VTS_ACK_WAP_GET_STREAM = 142;

	int VTS_ACK_GET_CMDS_LEVEL = 143;

	// Serial ports
	int SERIAL_LEN = 7;
	int SERIAL_BLOCK = 4;

	int PAGE_SIZE = 20;
	/**
	 * PAGE_REFRESH, PAGE_DOWN, PAGE_UP and PAGE_RESET are the distinct single bits 1, 2, 4 and
	 * 0x8000.
	 */
	int PAGE_RESET = 0x8000;
	int PAGE_REFRESH = 1;
	int PAGE_UP = 4;
	int PAGE_DOWN = 2;

	int TSP_LEN = 65;
	int DEV_ADDR_LEN = 81;
	int DEV_NAME_LEN = 81;
	int TIMEB_LEN = 12;

	int NUM_OF_VT_LANGS = 25;

	int NullCmd = 0;
	// VTC_CHANGE_PLAYING_CHANNEL (VtcChangeChannel)
	int DataStream = 3;
	int VideoStream = 2;
	int AudioStream = 1;

	// VTC_GET_ADDITIONAL_SHARE_MEMS / VTS_UPDATE_ADDITIONAL_SHARE_MEMS /
	// VTS_ACK_UPDATE_ADDITIONAL_SHARE_MEMS
	int NUM_OF_MEM_DATA = 19;
	int NUM_OF_ADD_MEM_DATA = 1;

	// -----------------------------------------------------------------------------
	// Definition of VTC available action strings. (VtcSendPtzKey)
	// -----------------------------------------------------------------------------

	enum VtSendPtzKey {
		/**
		 * Each key's code equals its position, from 0 for RM_KEY_UP to 23 for
		 * RM_KEY_PANSPEED_MINUS.
		 */
		RM_KEY_UP(0), RM_KEY_DOWN(1), RM_KEY_LEFT(2), RM_KEY_RIGHT(3), RM_KEY_ZOOM_IN(
			4), RM_KEY_ZOOM_OUT(5), RM_KEY_FOCUS_PLUS(6), RM_KEY_FOCUS_MINUS(7), RM_KEY_FOCUS_AUTO(8), RM_KEY_IRIS_PLUS(
			9), RM_KEY_IRIS_MINUS(10), RM_KEY_IRIS_AUTO(11), RM_KEY_GOTO_PRESET(12), RM_KEY_SET_PRESET(
			13), RM_KEY_AUTOPAN(14), RM_KEY_AUTOPAN_RUN(15), RM_KEY_AUTOPAN_STOP(
			16), RM_KEY_AUTOPAN_SET_START(17), RM_KEY_AUTOPAN_SET_END(
			18), RM_KEY_SEQ(19), RM_KEY_SEQ_ON(20), RM_KEY_SEQ_OFF(21), RM_KEY_PANSPEED_PLUS(
			22), RM_KEY_PANSPEED_MINUS(23);

		private int VtSendPtzKey_Value;

		VtSendPtzKey(int i) {
			VtSendPtzKey_Value = i;
		}

		public int get_value() {
			return VtSendPtzKey_Value;
		}
	};

	int PTZ_KEY_RELEASE = 0;
	int PTZ_KEY_PRESS = 1;

	enum PB_ENUM {
		/**
		 * Commands carry codes 0 to 7, and NUM_OF_PB_CMD (8) is their count rather than a command.
		 */
		PB_STOP(0), PB_INTERNAL_PLAY(1), PB_PLAY(2), PB_PAUSE(3), PB_FF(4), PB_SF(
			5), PB_FB(6), PB_SB(7), NUM_OF_PB_CMD(8);

		private int PbValue;

		PB_ENUM(int i) {
			PbValue = i;
		}

		public int get_value() {
			return PbValue;
		}
	};

	int LEVEL_OPERATOR = 0;
	int LEVEL_SUPERVISOR = 1;
	int LEVEL_ADMINISTRATOR = 2;
	/**
	 * Levels run 0 to 2, so NUM_OF_LEVELS is 3, and LEVEL_GUEST (-1) lies outside that range.
	 */
	int NUM_OF_LEVELS = 3;
	int LEVEL_GUEST = -1;

	// EVENT
	int I_MOTION_ACTS = 0;
	int I_VLOSS_ACTS = 1;
	int I_ALARM_ACTS = 2;
	int I_HDD_FULL_ACT = 3;
	int I_ALARM_HDD_FULL_ACT = 4;
	// USER

	int I_AUTH = 5;
	int I_AUX_FTP = 6;
	int I_AUX_SERIAL = 7;
	int I_AUX_MAIL = 8;
	int I_NETWORK = 9;
	int I_SYSTEM = 10;

	int I_AIS_ATTR = 11;
	int I_MOTION_ATTRS = 12;
	int I_CAMERAS_ATTR = 13;

	int I_RECORD_WEEK_SCHEDULE = 14;
	int I_MAIN_SEQ = 15;
	int I_CALL_MON_SEQ = 16;
	int I_MAIN_STATIC = 17;

	int I_VOLUME = 18;
	int I_AUX_OPT_SERIAL = 64;
	/**
	 * Indexes 0 to 18 give I_MAX 19, matching NUM_OF_MEM_DATA; I_AUX_OPT_SERIAL (64) sits outside
	 * that range.
	 */
	int I_MAX = 19;

	int AB_REQUEST = 0;
	int AB_RELEASE = 1;
	int ActInitCmd = 1;
	/**
	 * File types are distinct powers of two (1, 2, 4, 8, 16, 128), so they can be tested as bits.
	 */
	int FILE_TYPE_NORMAL = 1;
	int FILE_TYPE_ALARM = 2;
	int FILE_TYPE_MOTION = 4;
	int FILE_TYPE_VIDEO_LOSS = 8;
	int FILE_TYPE_WITH_PERIOD = 16;
	int FILE_TYPE_BY_EVENT = 128;

	int ActTiltUp = 2;
	int ActTiltUpStop = 3;
	int ActTiltDown = 4;
	int ActTiltDownStop = 5;

	int ActTiltSetAngle = 6;
	int ActPanLeft = 7;
	int ActPanLeftStop = 8;
	int ActPanRight = 9;

	int ActPanRightStop = 10;
	int ActPanSetAngle = 11;
	int ActZoomIn = 12;
	int ActZoomInStop = 13;

	int ActZoomOut = 14;
	int ActZoomOutStop = 15;
	/**
	 * Code 17 is skipped, so the action codes are not contiguous.
	 */
	int ActZoomSetFocalLen = 16;

	int ActFocusNear = 18;
	int ActFocusNearStop = 19;
	int ActFocusFar = 20;
	int ActFocusFarStop = 21;
	int ActFocusAutoOn = 22;
	int ActFocusAutoOff = 23;
	int ActDigitUp = 24;
	int ActDigitDown = 25;
	int ActDigitLeft = 26;
	int ActDigitRight = 27;
	int ActPresetSet = 28;
	int ActPresetGoto = 29;
	int ActPresetClear = 30;
	int ActIrisInc = 31;
	int ActIrisIncStop = 32;
	int ActIrisDec = 33;
	int ActIrisDecStop = 34;
	int ActIrisAutoOn = 35;
	int ActIrisAutoOff = 36;
	int ActAutoPanRun = 37;
	int ActAutoPanStop = 38;
	int ActAutoPanSetStart = 39;
	int ActAutoPanSetEnd = 40;
	int ActAutoPanSetSpeed = 41;
	int ActMenu = 42;
	int ActMenuUp = 43;
	int ActMenuDown = 44;
	int ActMenuLeft = 45;
	int ActMenuRight = 46;
	int ActMenuEnter = 47;
	int ActMenuExit = 48;

	/**
	 * Equals ActMenuExit, the highest action code, rather than a count of the names.
	 */
	int TotalAction = 48;

	// Fields define in structure
	int TYPE_D_DEVICE = 0;
	int TYPE_D_SERVER = 1;
	int TYPE_D_SDEVICE = 2;
}
