/*
 * Lists the operations one device link offers: control and data ports, messages, playback, logs,
 * shared memory and audio broadcast.
 */
package ksee.com.kguard;

import java.util.concurrent.locks.ReentrantLock;

/**
 * What a device connection offers. The locks are shared by every GraphCtrl.
 */
interface GraphCtrl_H {
	/**
	 * Fields of an interface are static and final, so each lock below is one process-wide
	 * instance, shared by every implementer and caller.
	 */
	ReentrantLock COMMAND_LOCK = new ReentrantLock();
	ReentrantLock CtrlRecv_Lock = new ReentrantLock();
	ReentrantLock Connect_Device_Lock = new ReentrantLock();
	ReentrantLock DATAPORT_CONNECT_LOCK = new ReentrantLock();

	long SendMsg(Message_Tag msg);
	void SetDevice(String name, String ip);
	void Disconnect_Device(boolean bDestroyThread);
	boolean Is_Connect_Ctrl();
	boolean Is_Connect_Data();
	boolean Is_Connect_State();
	long ConnectCtrlPort();
	_SystemInfo_ GetSysInfoPtr(boolean bRecvMsgAtOnce);
	boolean WaitFlag(int index, int secs);
	long DisconnectDataPort(boolean bSendMsg);
	long ConnectDataPort();
	long DisconnectCtrlPort();
	void starRecvData();
	int SendData(byte[] byData, int length);
	long is_ERROR();
	void starDataPort();
	int getPtz_Cam();
	long OpenPlayback(_VtOpenPlaybackTag open_param);
	long ClosePlayback();
	long SetPlaybackCmd(int cmd);
	/**
	 * Two overloads: this one for the linked device, the next with a device name as well.
	 */
	long GetLog(VtGetLog2Tag get_log, VtAckGetLogTag2 ack_get_log);
	long GetLog(String dev_name, VtGetLog2Tag get_log, VtAckGetLogTag2 ack_get_log);
	void getSystem();
	void getAuth();
	/**
	 * Overloads chosen by the type of the data buffer; bSet picks between writing and reading.
	 */
	long ShareMemAccess(int d_id, Auth_Tag data, int size, boolean bSet);
	long ShareMemAccess(int d_id, SysData_Tag data, int size, boolean bSet);
	long AudioBroadcast(boolean bOn);
}
