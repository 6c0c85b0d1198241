package ksee.com.kguard;

/**
 * Doubly linked node, joined through prev and next, holding one device's connection state,
 * settings and credentials. It also heads its own Parent_Node_Tag list, and each node allocates
 * two log handles when created.
 */
class Graph_Node_Tag
{
	Graph_Node_Tag prev;
	Graph_Node_Tag next;
	
	boolean is_auto_connection;
	int connect_state;
	int disconnect_latency;
	boolean need_prompt_disconnect;
	boolean can_receive_audio;
	boolean can_play_remote_audio;
	

	VtAckGetLogTag2 	event_log_handle=new VtAckGetLogTag2();
	VtAckGetLogTag2 	sys_log_handle=new VtAckGetLogTag2();

	int 			live_chs;
	int				video_stream;
	
	Parent_Node_Tag parent_head;
	Parent_Node_Tag parent_tail;
	
	GraphCtrl gc_ptr;
	int		playback_chs;
	
	String 	device_name="";

	String 	ip_addr="";
	
	long 			ctrl_port;
	
	long 			data_port;			
	
	String 	username=""; 
	
	String 	password="";
	
}
