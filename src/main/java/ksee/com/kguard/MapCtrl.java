/*
 * Keeps a registry of remote recorders in static doubly linked lists and routes each name-based
 * request to the GraphCtrl of the matching graph node. Graph nodes hold connection settings, the
 * connect state and the controller; device nodes hold objects; parent nodes link a graph node to
 * its device nodes. Camera objects (type 101) of active devices are folded into live and playback
 * channel bitmasks for the controller. The expected order is SetDeviceAttr and AddObj to build the
 * lists, Run to set m_state to 1 and connect, then queries, playback, log paging and audio, and
 * StopRunning to tear down. ConnectToDevice opens a connection only while m_state is 1, and many
 * queries answer only when connect_state is 2.
 */
package ksee.com.kguard;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MapCtrl extends Thread implements MapCtrl_H {
	/**
	 * Head and tail of the graph node list, one node per device name, searched by every name-based
	 * call below; maintained only through ADD_TO_TAIL and DEL_FROM_LIST.
	 */
	static Graph_Node_Tag   m_graph_head;
	static Graph_Node_Tag   m_graph_tail;
	/**
	 * Head and tail of the device node list built by AddObj; each device node points at its graph
	 * node through graph_ptr and owns its own object list.
	 */
	static Device_Node_Tag   m_device_head;
	static Device_Node_Tag   m_device_tail;
	/**
	 * Set by SetAudioInput to the requested state before the controller has answered, so it can
	 * read true even when the broadcast request failed.
	 */
	static boolean			m_is_capturing_audio;
	/**
	 * Encoder predictor state kept across SendAudioToNetwork calls so consecutive blocks continue
	 * one ADPCM stream; AudioDataInit resets it.
	 */
	static ADPCM_STATE		adpcm_state;
	/**
	 * Starts as GMT and is replaced by getAuthAndSystem; it only affects formatting once that
	 * method hands it to sdf.
	 */
	static TimeZone			tz;
	static SysData_Tag		Tzone_date;
	/**
	 * Scratch packet structures reused by every SendAudioToNetwork call; each is re-initialised at
	 * the start of a call, so no packet data carries over.
	 */
	static StrmPktHead_Tag	m_strmpkthead;
	static StrmPktData_Tag	m_a_strm_ptr;
	static _AUDIO_PES_HEADER_	m_a_pes_header;
	static ADPCM_HEADER_TAG	m_adpcm_header;
	/**
	 * Input copy of one PCM block; callers must pass at most 4096 bytes or the copy in
	 * SendAudioToNetwork throws.
	 */
	static byte[]			m_pcm_data;
	/**
	 * Encoder output; the packet builder copies exactly 1024 bytes from here.
	 */
	static byte[]			m_adpcm_data;
	/**
	 * Fully built outgoing packet; SendData is always given the whole 1116 bytes, whatever
	 * tmp_buf_index reaches.
	 */
	static byte[]			m_tmp_buf;
	static {
		// The native library must be loaded before Pcm2AdpcmEncoder is called, which is why it
		// happens in the static initializer.
		System.loadLibrary("MergeH264AndAdpcm");
		adpcm_state = new ADPCM_STATE();
		tz = TimeZone.getTimeZone("GMT");
		// m_state starts at 0 (stopped), so ConnectToDevice refuses to connect until Run has been
		// called.
		m_state = 0;
		Tzone_date = new SysData_Tag();
		m_strmpkthead = new StrmPktHead_Tag();
		m_a_strm_ptr = new StrmPktData_Tag();
		m_a_pes_header = new _AUDIO_PES_HEADER_();
		m_adpcm_header = new ADPCM_HEADER_TAG();
		m_pcm_data = new byte[4096];
		m_adpcm_data = new byte[1024];
		m_tmp_buf = new byte[1116];
	}
	
	/**
	 * Encodes sample_count into adpcm_data; the predictor arrays are passed by reference so the
	 * updated state is available to the next call.
	 */
	public native static void Pcm2AdpcmEncoder(byte[] pcm_data, byte[] adpcm_data, int sample_count, short[] Valprev, short[] Index);
	int m_EncCnts;
	Byte m_pEncBuf;
	long m_time_stamp;
	int Package_SendNo = 0;
	
	
	/**
	 * Stores a new auto-connect flag for a known device and connects or disconnects to match.
	 * Returns false whenever the node exists, and for an unknown name returns the requested flag.
	 */
	static public boolean SetAutoConnect(boolean is_auto_connect, String dev_name)
	{
		Graph_Node_Tag       graph_node_ptr;
		boolean				 hr;
		
		
		// Linear search by name; the first node with an equal device_name is used.
		graph_node_ptr = m_graph_head;
		while(graph_node_ptr != null)
		{
			if(graph_node_ptr.device_name.equals(dev_name))
				break;
					
			graph_node_ptr = graph_node_ptr.next;
		}
		
		if(graph_node_ptr != null)
		{
			// The flag is stored before ConnectToDevice runs, which matters: set to true,
			// ConnectToDevice uses AutoConnect_Device; set to false, it takes the full teardown
			// path and unlinks the node.
			if(is_auto_connect && !graph_node_ptr.is_auto_connection)
			{
				graph_node_ptr.is_auto_connection = is_auto_connect;
				ConnectToDevice(dev_name, true);
			}
			else if(!is_auto_connect && graph_node_ptr.is_auto_connection)
			{
				graph_node_ptr.is_auto_connection = is_auto_connect;
				ConnectToDevice(dev_name, false);
			}
			// A call that does not change the flag does nothing and still returns false.
			hr = false;
		}
		else
		{
			if(is_auto_connect)
				hr = true;
			else
				hr = false;
		}
		
		
		return hr;
	}

	/**
	 * Creates or updates the graph node for dev_name and decides whether an open connection must
	 * be dropped. flags1 bit 0 is can_receive_audio, bit 1 need_prompt_disconnect, bits 2-15 the
	 * disconnect latency; flags2 bit 0 is auto-connect and bit 3 the video stream. Example: flags1
	 * 0x0029 gives audio on, no prompt, latency 0x28 >> 2 = 10. Always returns 0.
	 */
	static public long SetDeviceAttr(String dev_name, String ip_addr, int ctrl_port, 
									 int data_port, String username, String password, short flags1, short flags2)
	{
		Graph_Node_Tag			graph_node_ptr;
		boolean					bNeedReConnect = false;
	    int                     obj_type = 0;
	    // Bit 3 of flags2; e.g. flags2 0x0009 gives vidType 1 and, below, auto-connect true.
	    int                     vidType = (flags2 >> 3) & 1;
	    
	    // Diagnostic print; the password is masked rather than printed.
	    System.out.printf(" MapCtrl : =====================================================START\n");
	    System.out.printf(" MapCtrl : SetDeviceAttr %s\n", dev_name);
	    System.out.printf(" MapCtrl : ip_addr %s %d\n", ip_addr, ip_addr.length());
	    System.out.printf(" MapCtrl : ctrl_port %d\n", ctrl_port);
	    System.out.printf(" MapCtrl : data_port %d\n", data_port);
	    System.out.printf(" MapCtrl : username %s\n", username);
	    System.out.printf(" MapCtrl : password ****\n");
	    System.out.printf(" MapCtrl : flags1 %x\n", flags1);
	    System.out.printf(" MapCtrl : flags2 %x\n", flags2);
	    
	    // The first node whose device_name equals dev_name is used.
	    graph_node_ptr = m_graph_head;

        while(graph_node_ptr != null)
        {
            if(dev_name.equals(graph_node_ptr.device_name))
                break;

            graph_node_ptr = graph_node_ptr.next;
        }

        if(graph_node_ptr!= null)
        {	                
              
           // Any change of address, credentials, ports or video stream invalidates the node.
           // obj_type is fixed at 0, so the video stream check always takes part.
           if(graph_node_ptr.ip_addr.equals(ip_addr) == false || 
                  graph_node_ptr.username.equals(username) == false || 
                  graph_node_ptr.password.equals(password) ==false ||
                  graph_node_ptr.ctrl_port != ctrl_port || 
                  graph_node_ptr.data_port != data_port || 
                  (obj_type == 0 && graph_node_ptr.video_stream != vidType))
           {
               Log.i("MapCtrl", "MapCtrl : Graph Node Exist");
                
               if(graph_node_ptr.event_log_handle != null)
               {	                      
            	   // Dropping both cached log handles makes the next GetSysLog or GetEventLog
            	   // allocate fresh result buffers instead of reusing pages from the old
            	   // connection.
            	   graph_node_ptr.event_log_handle=null;
               }
               if(graph_node_ptr.sys_log_handle != null)
               {
            	   graph_node_ptr.sys_log_handle=null;
               }
               if(graph_node_ptr.connect_state != 0)
               {
                  // A reconnect is only needed when a connection attempt has already been made.
                  bNeedReConnect = true;
               }                
           }
        }
        else
        {
        	Log.i("MapCtrl", "MapCtrl : New Graph Node");
        	// A new node is appended before its attributes are filled in; connect_state starts at
        	// 0 so Run or ConnectToDevice will connect it later.
        	graph_node_ptr = new Graph_Node_Tag();
            

            graph_node_ptr.device_name = dev_name;

            ADD_TO_TAIL(graph_node_ptr);

             graph_node_ptr.device_name = dev_name;
             graph_node_ptr.connect_state = 0;
        }
                
        // The attributes are overwritten on every call, changed or not, so ConnectToDevice always
        // configures the controller from the latest values.
        graph_node_ptr.ip_addr = ip_addr;
        graph_node_ptr.ctrl_port = ctrl_port;
        graph_node_ptr.data_port = data_port;
        graph_node_ptr.username = username;
        graph_node_ptr.password = password;            
        graph_node_ptr.can_receive_audio = (flags1 & 1) == 1;
        graph_node_ptr.need_prompt_disconnect = ((flags1 >> 1) & 1) == 1;
        // Masking with 0xfffc keeps the 14 upper bits of the 16-bit value, so a negative short
        // still yields a latency between 0 and 16383.
        graph_node_ptr.disconnect_latency = ((flags1 & 0xfffc) >> 2);
        graph_node_ptr.is_auto_connection = (flags2 & 1) == 1;     
        graph_node_ptr.video_stream = vidType; 

	    // An empty address on a connected node tears the controller down but keeps the node listed
	    // with connect_state 0.
	    if(ip_addr.length() == 0 && graph_node_ptr.connect_state != 0)
	    {
	        graph_node_ptr.connect_state = 0;

	        graph_node_ptr.gc_ptr.Disconnect_Device(true);
	        graph_node_ptr.gc_ptr.GraphCtrlExit();
	        graph_node_ptr.gc_ptr = null;

	        System.out.printf("MapCtrl : Disconnect Device %s\n", dev_name);
	    }
	    else if ( bNeedReConnect == true)
	    {
	        // An auto-connect graph keeps its controller and only gets a soft disconnect; a manual
	        // graph is torn down and, being left at connect_state 0, is reconnected with the new
	        // settings by the next Run.
	        if (graph_node_ptr.is_auto_connection)
	        {
	            graph_node_ptr.gc_ptr.Disconnect_Device(false);
	            System.out.printf("MapCtrl : Disconnect Device(FALSE) %s\n", dev_name);
	        }
	        else
	        {
	            graph_node_ptr.connect_state = 0;

	            graph_node_ptr.gc_ptr.Disconnect_Device(true);
	            graph_node_ptr.gc_ptr.GraphCtrlExit();
	            graph_node_ptr.gc_ptr = null;
	            
	            System.out.printf("MapCtrl : Disconnect Device %s\n", dev_name);
	        }
	    }
	    System.out.printf("MapCtrl : =====================================================END\n");
	        
	    return 0;	
	}
	
	// connect_state: 0 = off, 1 = connecting, 2 = connected
	static public long ConnectToDevice(String dev_name, boolean is_connect)
	{
		Graph_Node_Tag       graph_node_ptr;
		graph_node_ptr = m_graph_head;
		while(graph_node_ptr != null)
		{
			if(dev_name.equals(graph_node_ptr.device_name))
				break;
			graph_node_ptr = graph_node_ptr.next;
		}
		if(graph_node_ptr!=null)
		{
			if((graph_node_ptr.connect_state != 0)&&!is_connect)
			{
				// Manual graphs are torn down and unlinked; auto-connect graphs only get
				// Disconnect_Device(false) and keep their connect_state and controller.
				System.out.printf("CT1 : MapCtrl : Disconnect Device:%s\n", dev_name);
			
				if(graph_node_ptr.is_auto_connection == false)
				{
					graph_node_ptr.connect_state = 0;				
					graph_node_ptr.gc_ptr.Disconnect_Device(true);	
					graph_node_ptr.gc_ptr.GraphCtrlExit();
					graph_node_ptr.gc_ptr = null;
					// After unlinking, name lookups in this class no longer find the device until
					// SetDeviceAttr adds a node again.
					DEL_FROM_LIST(graph_node_ptr);
				}
				else
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(false);
				}
			}
			else if(graph_node_ptr.connect_state == 0&& 
					       is_connect&&graph_node_ptr.device_name.length()!=0&&
					       graph_node_ptr.ip_addr.length()!=0&&
					       (m_state == 1))
			{
			
				// State 1 marks the attempt as in progress while the controller is created and
				// configured.
				graph_node_ptr.connect_state = 1;
				
				// An existing controller, e.g. one left by a soft disconnect, is reused instead of
				// replaced.
				if(graph_node_ptr.gc_ptr == null)
				{
					graph_node_ptr.gc_ptr = new GraphCtrl();	
					graph_node_ptr.connect_state = 1;
				}
				graph_node_ptr.gc_ptr.SetDevice(graph_node_ptr.device_name, graph_node_ptr.ip_addr);
					
				graph_node_ptr.gc_ptr.SetDevicePort(graph_node_ptr.ctrl_port, graph_node_ptr.data_port);					
				graph_node_ptr.gc_ptr.SetUser(graph_node_ptr.username, graph_node_ptr.password);
				// All channel masks start at 0; UpdateChs later pushes the real live and playback
				// masks built from camera objects.
				graph_node_ptr.gc_ptr.SetLiveChs((short)(0));
				graph_node_ptr.gc_ptr.SetLiveAudio((short)(0));
				graph_node_ptr.gc_ptr.SetPBChs((short)(0));
				graph_node_ptr.gc_ptr.setDisconnectionLatency(graph_node_ptr.disconnect_latency);
				graph_node_ptr.gc_ptr.setVedioStream(graph_node_ptr.video_stream);
				
				// Auto-connect graphs use the controller's auto-connect mode, others a plain
				// connect.
				if(graph_node_ptr.is_auto_connection == true)
					graph_node_ptr.gc_ptr.AutoConnect_Device();
				else
					graph_node_ptr.gc_ptr.Connect_Device();
				
				// State 2 is set as soon as the connect call returns; IsDeviceConnected asks the
				// controller whether the link is actually up.
				graph_node_ptr.connect_state = 2;
			}
		}
		return 0;
	}
	
	
	/**
	 * Appends a graph node to the global list. The node must not already be linked and its next
	 * must be null, since next is not cleared here. Prints every name in the list afterwards.
	 */
	static public void ADD_TO_TAIL(Graph_Node_Tag ptr)
	{
		Graph_Node_Tag      graph_node_ptr;
		if(m_graph_tail != null)
			m_graph_tail.next = ptr;
		else
			m_graph_head = ptr;
		ptr.prev = m_graph_tail;
		m_graph_tail = ptr;
		graph_node_ptr=m_graph_head;
		while(graph_node_ptr!=null)
		{
			System.out.printf(" : TEST ========= while == %s\n",graph_node_ptr.device_name);
			graph_node_ptr=graph_node_ptr.next;
		}
	}
	
	/**
	 * Appends a device node to the global device list; same precondition as the graph version.
	 */
	static public void ADD_TO_TAIL(Device_Node_Tag ptr)
	{
		if(m_device_tail != null)
			m_device_tail.next = ptr;
		else
			m_device_head = ptr;
		ptr.prev = m_device_tail;
		m_device_tail = ptr;
	}
	
	/**
	 * Appends a parent node to one graph node's list of devices that use it.
	 */
	static public void ADD_TO_TAIL(Parent_Node_Tag parent_node_ptr, Graph_Node_Tag graph_node_ptr)
	{
		if(graph_node_ptr.parent_tail != null)
			graph_node_ptr.parent_tail.next = parent_node_ptr;
		else
			graph_node_ptr.parent_head = parent_node_ptr;
		parent_node_ptr.prev = graph_node_ptr.parent_tail;
		graph_node_ptr.parent_tail = parent_node_ptr;
	}
	
	/**
	 * Appends an object node to one device node's object list.
	 */
	static public void ADD_TO_TAIL(Obj_Node_Tag obj_node_ptr, Device_Node_Tag device_node_ptr)
	{
		if(device_node_ptr.obj_tail != null)
			device_node_ptr.obj_tail.next = obj_node_ptr;
		else
			device_node_ptr.obj_head = obj_node_ptr;
		obj_node_ptr.prev = device_node_ptr.obj_tail;
		device_node_ptr.obj_tail = obj_node_ptr;
	}
	
	/**
	 * Unlinks a graph node and repairs head and tail. The removed node keeps its own prev and
	 * next, which DisconnectAllGraph relies on to continue its walk.
	 */
	static public void DEL_FROM_LIST(Graph_Node_Tag ptr)
	{
		if(ptr.prev != null)
			ptr.prev.next = ptr.next;
		else
			m_graph_head = ptr.next;
		if(ptr.next != null)
			ptr.next.prev = ptr.prev;
		else
			m_graph_tail = ptr.prev;
	}

	/**
	 * Unlinks a device node from the global device list, updating head or tail when it was at
	 * either end.
	 */
	static public void DEL_FROM_LIST(Device_Node_Tag device_node_ptr)
	{
		if(device_node_ptr.prev != null)
			device_node_ptr.prev.next = device_node_ptr.next;
		else
			m_device_head = device_node_ptr.next;
		if(device_node_ptr.next != null)
			device_node_ptr.next.prev = device_node_ptr.prev;
		else
			m_device_tail = device_node_ptr.prev;
	}
	
	/**
	 * Unlinks a parent node from the given graph node's list; the node must belong to that graph
	 * or the wrong list's head or tail would be changed.
	 */
	static public void DEL_FROM_LIST(Parent_Node_Tag parent_node_ptr, Graph_Node_Tag graph_node_ptr)
	{
		if(parent_node_ptr.prev != null)
			parent_node_ptr.prev.next = parent_node_ptr.next;
		else
			graph_node_ptr.parent_head = parent_node_ptr.next;
		if(parent_node_ptr.next != null)
			parent_node_ptr.next.prev = parent_node_ptr.prev;
		else
			graph_node_ptr.parent_tail = parent_node_ptr.prev;
	}
	
	/**
	 * Unlinks an object node from its device's object list; an empty list afterwards has obj_head
	 * null, which DeleteObj tests.
	 */
	static public void DEL_FROM_LIST(Obj_Node_Tag obj_node_ptr, Device_Node_Tag device_node_ptr)
	{
		if(obj_node_ptr.prev != null)
			obj_node_ptr.prev.next = obj_node_ptr.next;
		else
			device_node_ptr.obj_head = obj_node_ptr.next;
		if(obj_node_ptr.next != null)
			obj_node_ptr.next.prev = obj_node_ptr.prev;
		else
			device_node_ptr.obj_tail = obj_node_ptr.prev;
	}
	


	/**
	 * Returns 1 only when the node is at state 2 and its controller reports both the connection
	 * state and the control channel up; otherwise 0, including for unknown names.
	 */
	static public long IsDeviceConnected(String dev_name)
	{
		Graph_Node_Tag			graph_node_ptr;
		long hr = 0;
		
		graph_node_ptr = m_graph_head;
		while(graph_node_ptr != null)
		{
			if(dev_name.equals(graph_node_ptr.device_name))
				break;
			graph_node_ptr = graph_node_ptr.next;
		}
		
		if(graph_node_ptr != null)
		{
			if(graph_node_ptr.connect_state == 2)
			{
				if(graph_node_ptr.gc_ptr != null && graph_node_ptr.gc_ptr.Is_Connect_State() && graph_node_ptr.gc_ptr.Is_Connect_Ctrl())
				{
					hr = 1;
				}
			}
		}
		return hr;
	}
	
	/**
	 * Returns the controller's error value for a fully connected node, otherwise 0. The loop
	 * prints every visited name and node size.
	 */
	static public long IsERROR(String dev_name)
	{
		Graph_Node_Tag       graph_node_ptr;
		long   hr = 0;
		
		graph_node_ptr = m_graph_head;
		
		System.out.println(dev_name);
		while(graph_node_ptr != null)
		{
			System.out.println(graph_node_ptr.device_name);
			System.out.println(Sizeof.sizeof(graph_node_ptr));
			if(graph_node_ptr.device_name.equals(dev_name))
				break;
			graph_node_ptr = graph_node_ptr.next;
		}
		if(graph_node_ptr != null)
		{
			if(graph_node_ptr.connect_state == 2){
				hr = graph_node_ptr.gc_ptr.is_ERROR();}
		}
		return hr;
	}
	
	/**
	 * Clears all channel masks on the first started node with this name and then starts its data
	 * port; unknown or idle names do nothing.
	 */
	static public void starDataPort(String dev_name)
	{

		Graph_Node_Tag       graph_node_ptr;
		System.out.printf("starDataPort %s\n" , dev_name);

		graph_node_ptr = m_graph_head;
		while(graph_node_ptr != null)
		{
			System.out.printf("============while(graph_node_ptr != null) ====\n");

			if(graph_node_ptr.connect_state != 0 &&graph_node_ptr.device_name.equals(dev_name))
			{
				graph_node_ptr.gc_ptr.SetLiveChs((short)(0));
				graph_node_ptr.gc_ptr.SetLiveAudio((short)(0));
				graph_node_ptr.gc_ptr.SetPBChs((short)(0));
				graph_node_ptr.gc_ptr.starDataPort();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
	}
	

	static public void sendObjImage(String dev_name, Obj_UIImageView[] objArrayView)
	{		
		Graph_Node_Tag         graph_node_ptr;
	
		graph_node_ptr = m_graph_head;
		while(graph_node_ptr != null)
		{
			if(graph_node_ptr.connect_state != 0 &&graph_node_ptr.device_name.equals(dev_name))	
				break;
			
			graph_node_ptr = graph_node_ptr.next;
		}
	}
	
	/**
	 * Returns the controller's time value only at state 2; 0 otherwise, which callers cannot tell
	 * from a real 0.
	 */
	static public long getTime(String dev_name)
	{    
		Graph_Node_Tag        graph_node_ptr;
		long nRet = 0;
		
		graph_node_ptr = m_graph_head;
		while(graph_node_ptr !=null)
		{
			if(graph_node_ptr.device_name.equals(dev_name))
				break;
			graph_node_ptr = graph_node_ptr.next;
		}
		
		if(graph_node_ptr !=null)
		{
			if(graph_node_ptr.connect_state == 2)
			{				
				nRet = graph_node_ptr.gc_ptr.getTime();	
			}
		}
		return nRet;
	}

	/**
	 * Returns the controller's playback state at state 2, otherwise -1.
	 */
	public static int PB_State(String dev_name)
	{
        Graph_Node_Tag        graph_node_ptr;
        int nRet = -1;

        graph_node_ptr = m_graph_head;
        while(graph_node_ptr !=null)
        {
            if(graph_node_ptr.device_name.equals(dev_name))
                break;
            graph_node_ptr = graph_node_ptr.next;
        }

        if(graph_node_ptr !=null)
        {
            if(graph_node_ptr.connect_state == 2)
            {
            	    nRet = graph_node_ptr.gc_ptr.PB_State();
            }
        }
        return nRet;
	}

	/**
	 * Returns 1 when a fully connected node's controller reports the data channel up.
	 * Is_Connect_Data is queried a second time just for the print.
	 */
	static public long IsDeviceConnected_Data(String dev_name)
	{
		  Graph_Node_Tag         graph_node_ptr;
		  long hr = 0;

		  graph_node_ptr = m_graph_head;
		  System.out.println("============== IsDeviceConnected_Data(String dev_name) ====================");
		  while(graph_node_ptr != null)
		  {
			  if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  if(graph_node_ptr != null)
		  {
			  System.out.println("graph_node_ptr.connect_state :"+graph_node_ptr.connect_state);
		    if(graph_node_ptr.connect_state == 2)
		    {
		      if(graph_node_ptr.gc_ptr.Is_Connect_Data() != false)
		      {
		        hr = 1;
		      }
		      System.out.println("graph_node_ptr.gc_ptr.Is_Connect_Data() :"+graph_node_ptr.gc_ptr.Is_Connect_Data());

		    }
		  }
		  return hr;
	}

	 /**
	  * Empties all lists by deleting the first object of the head device until no device is left.
	  * Relies on every device node having at least one object, since DeleteObj removes a device
	  * only when it removes its last object.
	  */
	 static public long DeleteObjAll()  
	 {
		 Device_Node_Tag       device_node_ptr;
	
		 while(true)
		 {
			 device_node_ptr = m_device_head;
			 if(device_node_ptr == null)
				 return 0;
		
			 DeleteObj(device_node_ptr.obj_head);
		 }
	 }

	
	/**
	 * Removes one object and cascades upward: an empty device is unlinked from its graph and from
	 * the device list, and a graph left with no devices is disconnected. Returns -1 for null,
	 * otherwise 0.
	 */
	static public long DeleteObj(Obj_Node_Tag obj_node_ptr)
	{
		  Device_Node_Tag        device_node_ptr;
		  Graph_Node_Tag		graph_node_ptr; 
		  Parent_Node_Tag         tmp_ptr;
		  long hr = 0; 
		  
		  System.out.printf("MapCtrl : DeleteObj\n");

		  if(obj_node_ptr == null)
		  {
		    hr =(-1);
		  }
		  else
		  {
		    // Both back pointers must be set, as AddObj does; a node not made by AddObj would fail
		    // here.
		    device_node_ptr = obj_node_ptr.parent_ptr;
		    graph_node_ptr = device_node_ptr.graph_ptr;
	
		    DEL_FROM_LIST(obj_node_ptr, device_node_ptr);
		    System.out.println("################################### ====== DeleteObj 1");

		    if(device_node_ptr.obj_head == null)
		    {
		    	System.out.println("################################### ====== DeleteObj 2");

		      // The parent node pointing at this device must exist in its graph's list; the loop
		      // has no end test of its own.
		      tmp_ptr = graph_node_ptr.parent_head;
		   
		      do
		      {
		        if(tmp_ptr.device_ptr == device_node_ptr)
		        {
		          break;
		        }
		        tmp_ptr = tmp_ptr.next;
		        System.out.println("################################### ====== DeleteObj 3");

		      }while(true);

		      DEL_FROM_LIST(tmp_ptr, graph_node_ptr);
		      System.out.println("################################### ====== DeleteObj 4");

		      if(graph_node_ptr.parent_head == null)
		      {
		    	  System.out.println("################################### ====== DeleteObj 5");

		        // A manual graph with no devices left is torn down if it was connected and then
		        // unlinked, even if idle.
		        if(graph_node_ptr.is_auto_connection == false)
		        {
		        	System.out.println("################################### ====== DeleteObj 6");

		          if(graph_node_ptr.connect_state != 0)
		          {
		            graph_node_ptr.connect_state = 0;

		            graph_node_ptr.gc_ptr.Disconnect_Device(true);
		            graph_node_ptr.gc_ptr.GraphCtrlExit();
		            graph_node_ptr.gc_ptr = null;
		          }
		          System.out.println("################################### ====== DeleteObj 7");

		          DEL_FROM_LIST(graph_node_ptr);

		        }
		        else
		        {
		        	System.out.println("################################### ====== DeleteObj 8");

		          // An auto-connect graph stays listed with its controller and only gets a soft
		          // disconnect.
		          graph_node_ptr.gc_ptr.Disconnect_Device(false);
		        }
		        System.out.println("################################### ====== DeleteObj 9");

		      }
		        
		      // The device node is removed last, after its parent link, so nothing still points to
		      // it from the graph.
		      DEL_FROM_LIST(device_node_ptr);
		      
		      System.out.println("################################### ====== DeleteObj 10");

		    }
		    
		    System.out.println("################################### ====== DeleteObj 11");

		    hr = 0;

		}
			
		return hr;
	}


	 /**
	  * Disconnects every graph. Connected manual graphs are torn down and unlinked, idle manual
	  * graphs stay listed, and auto-connect graphs with a controller get a soft disconnect. Always
	  * returns 1.
	  */
	 static public long DisconnectAllGraph()
	{
		 Graph_Node_Tag         graph_node_ptr;

		  System.out.printf("DisconnectAllGraph\n");
		  
		  graph_node_ptr = m_graph_head;

		  while(graph_node_ptr != null)
		  {
			  System.out.printf("MapCtrl : Disconnect Device:%s\n", graph_node_ptr.device_name);
			
			if(graph_node_ptr.is_auto_connection == false)
			{
				if(graph_node_ptr.connect_state != 0)
				{
					graph_node_ptr.connect_state = 0;				
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr.GraphCtrlExit();
					graph_node_ptr.gc_ptr = null;
					DEL_FROM_LIST(graph_node_ptr);
				}			}
		    else if(graph_node_ptr.gc_ptr != null)
		    {
		    	graph_node_ptr.gc_ptr.Disconnect_Device(false);
		     }
				
			// Still valid after DEL_FROM_LIST above, because unlinking leaves the node's own next
			// pointer intact.
			graph_node_ptr = graph_node_ptr.next;
		}

		 return 1;
	}
	
	/**
	 * Sends a reboot request to a started device. Returns 1 whenever the name is known, even if no
	 * request was sent because connect_state is 0, and -1 for unknown names.
	 */
	static public long Reboot(String dev_name) 
	{
	    Graph_Node_Tag         graph_node_ptr;
	    long hr = 0;

	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.device_name.equals(dev_name))
	        break;
	      graph_node_ptr = graph_node_ptr.next;
	    }

	    if(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state != 0)
	      {
	        graph_node_ptr.gc_ptr.Reboot();
	      }
	      hr = 1;
	    }
	    else
	    {
	      hr = (-1);
	    }

	    return hr;
}
	
	/**
	 * Adds one object under dev_name and returns the new node, which callers pass to SetObjId,
	 * SetObjPlayback and DeleteObj. The first object for a name also creates the device node, its
	 * parent link and, if needed, a bare graph node; later calls reuse them.
	 */
	static public Obj_Node_Tag AddObj(Obj_Node_Tag obj_ptr, String dev_name, short obj_type, short obj_id)
	{
		Device_Node_Tag       device_node_ptr;
		Graph_Node_Tag        graph_node_ptr;
		Parent_Node_Tag       tmp_ptr;
		Obj_Node_Tag          obj_node_ptr;

		System.out.printf("MapCtrl : AddObj dev_name = %s  obj_type = %d obj_id = %d\n", dev_name, obj_type, obj_id);

		device_node_ptr = m_device_head;
		while(device_node_ptr != null)
		{
			if(device_node_ptr.device_name.equals(dev_name))
				break;
			device_node_ptr = device_node_ptr.next;
		}

		if(device_node_ptr == null)
		{
			// New device nodes are appended before being linked to a graph, so a device always has
			// a graph_ptr once AddObj returns.
			device_node_ptr = new Device_Node_Tag();
			device_node_ptr.device_name = dev_name;
			ADD_TO_TAIL(device_node_ptr);

			graph_node_ptr = m_graph_head;
			while(graph_node_ptr != null)
			{
				if(graph_node_ptr.device_name.equals(dev_name))
					break;
				graph_node_ptr = graph_node_ptr.next;
			}

			if(graph_node_ptr == null)
			{
				System.out.printf("MapCtrl : new graph_node_ptr AddObj\n");
				// A graph made here has only a name; it stays unconnected until SetDeviceAttr
				// supplies an address.
				graph_node_ptr = new Graph_Node_Tag();
				graph_node_ptr.device_name = dev_name;
				ConnectToDevice(graph_node_ptr.device_name, false);
				ADD_TO_TAIL(graph_node_ptr);
			}

			device_node_ptr.graph_ptr = graph_node_ptr;

			// The parent node lets graph-side loops such as UpdateChs reach this device's objects.
			tmp_ptr = new Parent_Node_Tag();
			tmp_ptr.device_ptr = device_node_ptr;
			ADD_TO_TAIL(tmp_ptr, graph_node_ptr);
		}

		obj_node_ptr = new Obj_Node_Tag();
		obj_node_ptr.type = obj_type;
		obj_node_ptr.obj_id = obj_id;
		obj_node_ptr.parent_ptr = device_node_ptr;
		ADD_TO_TAIL(obj_node_ptr, device_node_ptr);

		// Marks the device active; UpdateChs only counts objects of devices in state 1.
		device_node_ptr.state = 1;

		return obj_node_ptr;
	}

	/**
	 * Changes an object's id and returns 0, or -1 for null. The channel masks are not rebuilt
	 * here, so a changed camera id only reaches the controller after UpdateChs, UpdateAllChs or
	 * Run.
	 */
	static public long SetObjId(Obj_Node_Tag obj_node_ptr, short obj_id)
	{
		long hr = 0;

		if(obj_node_ptr == null)
		{
			hr = (-1);
		}
		else if(obj_node_ptr.obj_id != obj_id)
		{
			obj_node_ptr.obj_id = obj_id;

			if(obj_node_ptr.type == 101)
			{
				System.out.printf("obj_node_ptr.type == CAMERA\n");
			}
		}

		return hr;
	}
	
	
	/**
	 * Sized templates used only through Sizeof to work out how many log entries fit in one
	 * message.
	 */
	static VtAckGetLogHeadTag	LogHeadTag_GetSize_Ptr;
	static _Log_			Log_GetSize_Ptr;
	static _LOG_LIST_DATA_	Log_List_Data;
	/**
	 * 1 after Run, 0 after StopRunning; ConnectToDevice refuses to connect while it is 0.
	 */
	static int				m_state;
	static VtAckGetLogHeadTag	VtAckGetLogHead;
	/**
	 * The log sizing templates are only created here, so a MapCtrl must have been constructed
	 * before GetSysLog or GetEventLog measure them.
	 */
	MapCtrl()
	{
		Log_List_Data = new _LOG_LIST_DATA_();
		LogHeadTag_GetSize_Ptr = new VtAckGetLogHeadTag();
		Log_GetSize_Ptr  = new _Log_();
		VtAckGetLogHead = new VtAckGetLogHeadTag();
		m_is_capturing_audio = false;
	}


	
	
	/**
	 * Same as Run(false).
	 */
	public static long StartRunning()
	{
		return Run(false);
	}
	
	/**
	 * Starts running: sets m_state, connects graphs, activates devices, pushes channel masks and
	 * applies auto-connect rules. Every device node must have a graph_ptr, as AddObj ensures.
	 * Always returns 0.
	 */
	public static long Run(boolean update_live_chs_only)
	{
		     Device_Node_Tag       device_node_ptr;
		    Graph_Node_Tag         graph_node_ptr;
		    
		    Obj_Node_Tag       obj_node_ptr;
		    Device_Node_Tag       tmp_ptr;
		    Parent_Node_Tag         tmpChild_ptr;

		    // Set first, because ConnectToDevice below does nothing while m_state is 0.
		    m_state = 1;

		    device_node_ptr = m_device_head;
		    while(device_node_ptr != null)
		    {
		      graph_node_ptr = device_node_ptr.graph_ptr;

		      // Only idle graphs with both a name and an address are connected; a graph made by
		      // AddObj without SetDeviceAttr is skipped.
		      if(graph_node_ptr.connect_state == 0 && graph_node_ptr.device_name.length() != 0 && graph_node_ptr.ip_addr.length() != 0)
		      {
		          ConnectToDevice(graph_node_ptr.device_name, true);
		      }

		      device_node_ptr = device_node_ptr.next;
		    }

		    device_node_ptr = m_device_head;
		    while(device_node_ptr != null)
		    {
		        graph_node_ptr = device_node_ptr.graph_ptr;
		        // Every device becomes active here, so all of its camera objects count in the
		        // masks built next.
		        device_node_ptr.state = 1;

		        tmpChild_ptr = graph_node_ptr.parent_head;
		        while(tmpChild_ptr != null)
		        {
		            tmp_ptr = tmpChild_ptr.device_ptr;
		            obj_node_ptr = tmp_ptr.obj_head;

		            if(tmp_ptr.state == 1 && tmp_ptr == device_node_ptr)
		            {
		              while(obj_node_ptr != null)
		              {
		                obj_node_ptr = obj_node_ptr.next;
		              }
		            }
		            else if(tmp_ptr.state == 2)
		            {
		                while(obj_node_ptr != null)
		                {
		                     obj_node_ptr = obj_node_ptr.next;
		                }
		            }
		            
		            tmpChild_ptr = tmpChild_ptr.next;
		     }
		            
		     device_node_ptr = device_node_ptr.next;
		 }
		    
		    graph_node_ptr = m_graph_head;
		    while(graph_node_ptr != null)
		    {
		        // Rebuilds and, for started graphs, pushes the channel masks before the connect
		        // checks.
		        UpdateChs(graph_node_ptr);
		             
		            
		            if(graph_node_ptr.device_name.length() != 0 && graph_node_ptr.ip_addr.length() != 0)
		            {
		            	tmpChild_ptr = graph_node_ptr.parent_head;
		    			// Finds the first device of this graph that is active; after the loop
		    			// above that is any device at all.
		    			while((tmpChild_ptr != null) && tmpChild_ptr.device_ptr.state != 1)
		    				tmpChild_ptr = tmpChild_ptr.next;	            			
		            	if(graph_node_ptr.is_auto_connection == true)
		            	{
		            		if(graph_node_ptr.connect_state == 0)
		            		{   			
		                       // Auto-connect graphs are connected even when they have no devices.
		                       ConnectToDevice(graph_node_ptr.device_name, true);
		            		}
		            	}
		            	else
		            	{
		            		// Since every device is now active, this only disconnects manual
		            		// graphs with no devices; the controller is kept and connect_state
		            		// becomes 0.
		            		if(tmpChild_ptr == null && graph_node_ptr.connect_state != 0)
		            		{
								graph_node_ptr.gc_ptr.Disconnect_Device(true);
							    graph_node_ptr.connect_state = 0;
		            		}
		            	}
		            }		           
		         
		        graph_node_ptr = graph_node_ptr.next;
		    }

		    return 0;
	}
	
	/**
	 * Stops running: sets m_state to 0, marks every device inactive and tears down manual graphs.
	 * A second call while stopped returns at once. Always returns 0.
	 */
	public static long StopRunning()
	{
		    System.out.printf("MapCtrl : StopRunning\n");

		    Device_Node_Tag        device_node_ptr;
		    Graph_Node_Tag         graph_node_ptr;
		    Obj_Node_Tag		   obj_node_ptr;
		    Device_Node_Tag        tmp_ptr;
		    Parent_Node_Tag        tmpChild_ptr;
		    int						playback_chs;
		    int						live_chs;

		    if(m_state != 0)
		    	m_state = 0;
		    else
		        return 0;

		    device_node_ptr = m_device_head;
		    while(device_node_ptr != null)
		    {
		        graph_node_ptr = device_node_ptr.graph_ptr;
		        device_node_ptr.state = 0;

		        // Masks are recomputed from devices not yet deactivated. For a graph with devices
		        // A and B in list order, handling A counts only B; handling B counts neither, so
		        // the final masks are 0. They are stored on the node but not pushed to the
		        // controller.
		        playback_chs = live_chs = 0;
		        tmpChild_ptr = graph_node_ptr.parent_head;		       
		        while(tmpChild_ptr != null)
		        {
		            tmp_ptr = tmpChild_ptr.device_ptr;
		            obj_node_ptr = tmp_ptr.obj_head;

		            if(tmp_ptr.state == 0 && tmp_ptr == device_node_ptr)
		            {
		                while(obj_node_ptr != null)
		                {
		                    if(obj_node_ptr.type == 101)
		                    {
		                        // Cameras of the device just deactivated lose their PTZ flag.
		                        obj_node_ptr.is_PTZ = false;
		                    }
		                    obj_node_ptr = obj_node_ptr.next;
		                }
		            }
		            else if(tmp_ptr.state == 1)
		            {
		                while(obj_node_ptr != null)
		                {
		                    if(obj_node_ptr.type == 101)
		                        {
		                            if(obj_node_ptr.is_playback)
		                                playback_chs |= 1<<(obj_node_ptr.obj_id);
		                            else
		                                live_chs |= 1<<(obj_node_ptr.obj_id);
		                        }
		                    obj_node_ptr = obj_node_ptr.next;
		                }
		            }
		            
		            tmpChild_ptr = tmpChild_ptr.next;
		        }
		        
		        graph_node_ptr.playback_chs = playback_chs;
		        graph_node_ptr.live_chs = live_chs;
		        
		        device_node_ptr = device_node_ptr.next;
		    }
		    
		    graph_node_ptr = m_graph_head;
		    while(graph_node_ptr != null)
		    {
		    	tmpChild_ptr = graph_node_ptr.parent_head;		       
		        while((tmpChild_ptr != null) && tmpChild_ptr.device_ptr.state != 1)
		        	tmpChild_ptr = tmpChild_ptr.next;
		        
		    
		        // Every device node now has state 0. Each graph without auto-connect that has a
		        // GraphCtrl is therefore torn down here, and auto-connect graphs are left as they are.
		        if(tmpChild_ptr == null && !graph_node_ptr.is_auto_connection && graph_node_ptr.gc_ptr != null)
		        {
		        	 // Unlike ConnectToDevice, the node stays listed with connect_state 0, so the
		        	 // next Run can reconnect it.
		        	 graph_node_ptr.connect_state = 0;
				     
					 System.out.printf("MapCtrl : Disconnect  Device %s",graph_node_ptr.device_name);
			            
			            graph_node_ptr.gc_ptr.Disconnect_Device(true);
			            graph_node_ptr.gc_ptr.GraphCtrlExit();
			            graph_node_ptr.gc_ptr = null;
		        }
			       
		        graph_node_ptr = graph_node_ptr.next;
		      }
		    return 0;
	}
	
	/**
	 * Rebuilds and pushes channel masks for every graph node.
	 */
	public static void UpdateAllChs()
	{
		Graph_Node_Tag        graph_node_ptr;
		
		graph_node_ptr = m_graph_head;
		
		while(graph_node_ptr != null)
	    {
	        UpdateChs(graph_node_ptr);
	        
	        graph_node_ptr = graph_node_ptr.next;
	    }
	}
	
	/**
	 * Rebuilds a graph's live and playback masks from camera objects of its active devices, then
	 * pushes them if the graph is started and has a controller. Example: active cameras with ids 0
	 * and 3, both live, give live_chs 0x9 and playback_chs 0. Null input is ignored.
	 */
	public static void UpdateChs(Graph_Node_Tag graph_node_ptr)
	{
	    if(graph_node_ptr == null)
	        return;

	    Parent_Node_Tag         parent_node_ptr;
	    Device_Node_Tag        device_node_ptr;
	    Obj_Node_Tag       obj_node_ptr;
	    
	    parent_node_ptr = graph_node_ptr.parent_head;
	    // Both masks are cleared first, so removed or deactivated cameras drop out.
	    graph_node_ptr.playback_chs =0;
	    graph_node_ptr.live_chs = 0;
	    
	    while(parent_node_ptr != null)
	    {
	        device_node_ptr = parent_node_ptr.device_ptr;
	        if(device_node_ptr.state == 1)
	        {
	            obj_node_ptr = device_node_ptr.obj_head;
	            while(obj_node_ptr != null)
	            {

	                if(obj_node_ptr.type == 101)
	                {
	                    if(obj_node_ptr.is_playback)
	                    	graph_node_ptr.playback_chs |= 1<<(obj_node_ptr.obj_id);
	                    else
	                    {
	                  		graph_node_ptr.live_chs |= 1<<(obj_node_ptr.obj_id);
	                    
	                  		System.out.printf("sam===graph_node_ptr.live_chs == %x\n" ,graph_node_ptr.live_chs);
	                  		System.out.printf("sam===graph_node_ptr.playback_chs == %x",graph_node_ptr.playback_chs);
	                    }
	                }
	                
	                obj_node_ptr = obj_node_ptr.next;
	            }
	        }
	        parent_node_ptr = parent_node_ptr.next;
	    }
	    
	    if(graph_node_ptr.connect_state != 0 && graph_node_ptr.gc_ptr!=null)
			   {
					// Cast to short, so only channels 0 to 15 reach the controller.
					graph_node_ptr.gc_ptr.SetLiveChs((short)graph_node_ptr.live_chs);
					graph_node_ptr.gc_ptr.SetPBChs((short)graph_node_ptr.playback_chs);
			   }
	}
	
	
	/**
	 * Forwards a playback request to the first started node with this name; -1 if none.
	 */
	public static long OpenPlayback(String dev_name, _VtOpenPlaybackTag ptr)
	{
	    Graph_Node_Tag         graph_node_ptr;

	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state != 0 &&graph_node_ptr.device_name.equals(dev_name))
	      {
	    	  return graph_node_ptr.gc_ptr.OpenPlayback(ptr);
	      }
	      graph_node_ptr = graph_node_ptr.next;
	    }
	    return -1;
	}

	/**
	 * Closes playback on the first started node with this name; -1 if none.
	 */
	public static long ClosePlayback(String dev_name)
	{
	    Graph_Node_Tag        graph_node_ptr;
	    System.out.println("=============== ClosePlayback() ===============");
	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
		  if(graph_node_ptr.connect_state != 0 && graph_node_ptr.device_name.equals(dev_name))
	      {
	        return graph_node_ptr.gc_ptr.ClosePlayback();
	      }
	     graph_node_ptr = graph_node_ptr.next;
	    }
	    return -1;
	}

    /**
     * Forwards a playback command, narrowed to int, to the first started node with this name; -1
     * if none.
     */
    public static long SetPlaybackCmd(String dev_name, long cmd)
	{
	    Graph_Node_Tag         graph_node_ptr;
	    System.out.println("===============MapCtrl.SetPlaybackCmd() ===============");
	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state != 0 && graph_node_ptr.device_name.equals(dev_name))
	      {
	    	  return graph_node_ptr.gc_ptr.SetPlaybackCmd((int)cmd);
	      }
	      graph_node_ptr = graph_node_ptr.next;
	    }
	    return -1;
	}

	/**
	 * Opens playback of one entry from the cached event log page. The name must be in the graph
	 * list, as there is no null check after the search. Returns -1 when the node is idle, the
	 * handle holds no event log, or index is at or past readNumber.
	 */
	public static long PlaybackOpenByEvent(String device_name, short index)
	{
		VtAckGetLogTag2      ptr;
		Graph_Node_Tag		graph_node;
	    System.out.println("===============MapCtrl.PlaybackOpenByEvent() ===============");
		graph_node = m_graph_head;
		while(graph_node != null)		{
		  if(graph_node.device_name.equals(device_name))
		    break;
		  graph_node = graph_node.next;
		}
		
	    if(graph_node.connect_state != 0)
	    {
	        // The handle is the one filled by GetEventLog, so entries must have been fetched
	        // first.
	        ptr = graph_node.event_log_handle;
	        if(ptr != null)
	        	System.out.printf("==== ptr.isEvent : %s \t ptr.readNumber : %d \n" , ptr.isEvent , ptr.readNumber);

	        if(ptr != null && ptr.isEvent && index < ptr.readNumber)
	        {
	        	System.out.println("Inn if((ptr != null) && ptr.isEvent && index < ptr.readNumber )");
	        	_VtOpenPlaybackTag oparam = new _VtOpenPlaybackTag();

	            oparam.lld.time = ptr.data.logListData[index].time;
	            oparam.lld.node_id = ptr.data.logListData[index].node_id;
	            oparam.lld.ch = ptr.data.logListData[index].ch;
	            oparam.lld.event_type = ptr.data.logListData[index].event_type;
	            oparam.lld.source_id = ptr.data.logListData[index].source_id;
	            oparam.lld.hdd_id = ptr.data.logListData[index].hdd_id;
	            oparam.lld.prealarm_time = ptr.data.logListData[index].prealarm_time;
	            oparam.lld.with_log = ptr.data.logListData[index].with_log;
	            oparam.lld.reserved = ptr.data.logListData[index].reserved;

	            // The copied event type is tagged as an event-based open before being sent.
	            oparam.lld.event_type |= Message_H.FILE_TYPE_BY_EVENT;

				return graph_node.gc_ptr.OpenPlayback(oparam);

	        }
	    }
	    return -1;

	}

	/**
	 * Builds a time-based playback request and forwards it through OpenPlayback. Fields follow the
	 * C struct tm convention: year 1999 becomes 99 and month 1 becomes 0. ch is narrowed to short.
	 */
	public static long PlaybackOpenByTime(String dev_name, long ch, byte event_type, short year, short month, short date,
								   short hour, short minute, short second)
	{
	    _VtOpenPlaybackTag    oparam = new _VtOpenPlaybackTag();

	    oparam.tm_play.tm_year =  year-1900;
	    oparam.tm_play.tm_mon =  month-1;
	    oparam.tm_play.tm_mday =   date;
	    oparam.tm_play.tm_hour = hour;
	    oparam.tm_play.tm_min =  minute;
	    oparam.tm_play.tm_sec = second;
	    oparam.lld.ch = (short)ch;
	    oparam.lld.event_type = event_type;

	    return OpenPlayback(dev_name, oparam);

	}


	/**
	 * Marks a camera object as playback or live and returns 0; other types or null return -1.
	 * Masks change only at the next UpdateChs.
	 */
	public static long SetObjPlayback(Obj_Node_Tag ptr, boolean playback)
	{
	    if(ptr != null)
	    {
	        if(ptr.type == 101)
	        {
	            ptr.is_playback = playback;
	            return 0;
	        }
	    }

	    return -1;
	}


/**
 * Turns two-way audio on or off on the first started node with this name. On controller result 1
 * the recording thread is started or stopped and 1 is returned; any other result or no match
 * returns -1.
 */
public static long SetAudioInput(String dev_name, final boolean is_on)
{
    long hr = -1;
    Graph_Node_Tag  graph_node_ptr;

    Log.i("AudioINTest", "===== SetAudioInput()  =====");
    
    graph_node_ptr = m_graph_head;
    while(graph_node_ptr != null)
    {
        if(graph_node_ptr.connect_state != 0 && graph_node_ptr.device_name.equals(dev_name))
        {
        	// Set before the request, so it follows the request even if the controller refuses it.
        	m_is_capturing_audio = is_on;
        	
            long returnValue = graph_node_ptr.gc_ptr.AudioBroadcast(is_on);
            if(returnValue == 1) {
            	System.out.println("returnValue == Config_H.NOERROR ");
            	
            	if( is_on ) {
            		Audio_Struct.AudioThread_Rec_Init();
        			Audio_Struct.AudioThread_Rec_Start();
            	} else {
					Audio_Struct.AudioThread_Rec_Stop();
					Log.i("AudioINTest", "===== Stop : SendSoundToServer =====");
				}
            } else {
            	System.out.println("!(returnValue == Config_H.NOERROR) ");
            	hr = -1;
            	break;
            }

            hr = 1;
            break;
        }
        
        graph_node_ptr = graph_node_ptr.next;
    }
    	
    return hr;
}


	/**
	 * Enables audio for one channel or disables it. The mask is 1 << ch, e.g. ch 2 gives 0x0004,
	 * and off sends 0. Returns the controller's result, or -1 for an unknown or idle device.
	 */
	public static long SetAudioOutput(boolean on_off, String graph_id, int ch)
	{
	    int ch_mask = 1<<ch;
	    Graph_Node_Tag        graph_node_ptr;

	    System.out.printf("0x%04x %s", ch_mask, on_off ? "TRUE" : "FALSE");

	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.device_name.equals(graph_id))
	        break;
	      graph_node_ptr = graph_node_ptr.next;
	    }

	    if(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state != 0)
	      {
	        
	        short audio_value = 0;
	        if(on_off) {
	        	audio_value = (short)ch_mask; 
	        }
	        
	        // The controller's playback flag decides whether the playback or live audio setting is
	        // changed.
	        if( graph_node_ptr.gc_ptr.m_is_playback ) {
	        	return graph_node_ptr.gc_ptr.SetPBAudio(audio_value);
	        } else {
	        	return graph_node_ptr.gc_ptr.SetLiveAudio(audio_value);
	        }
	      }
	    }
	    else
	    {
	      return (-1);
	    }

	    return (-1);
	}

	
	/**
	 * Returns the controller's system info for the first started node with this name, or null,
	 * which callers must handle.
	 */
	public static _SystemInfo_ GetDeviceInfo(String dev_name)
	{
	    Graph_Node_Tag        graph_node_ptr;
	    System.out.println("=============== GetDeviceInfo() =============");
	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state != 0 && graph_node_ptr.device_name.equals(dev_name))
	      {
	    	  System.out.printf("GetDeviceInfo return\n");
	    	  return graph_node_ptr.gc_ptr.GetSysInfoPtr(true);
	      }
	      graph_node_ptr = graph_node_ptr.next;
	    }
	    return null;
	}

	 /**
	  * Performs one log request through a fully connected node's controller; -1 otherwise. Callers
	  * treat 1 as success.
	  */
	 public static long GetLog(String dev_name, VtGetLog2Tag get_log, VtAckGetLogTag2 ack_get_log)
	{
	    Graph_Node_Tag        graph_node_ptr;
	    long hr = (-1);

	    System.out.println("=============== MapCtrl GetLog() =============");
	    
	    graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(dev_name.equals(graph_node_ptr.device_name))
	        break;
	      graph_node_ptr = graph_node_ptr.next;
	    }

	    if(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.connect_state == 2)
	    	  hr = graph_node_ptr.gc_ptr.GetLog(get_log, ack_get_log);
	    }

	    return hr;
	}

    /**
     * Fetches number system log entries into a result handle stored on the node, splitting into
     * several requests when number exceeds the per-message maximum. The device must be started,
     * since the info returned by GetDeviceInfo is copied without a null check. Returns 1 for a
     * multi-page read, GetLog's result for a single one, or -1.
     */
    public static long GetSysLog(VtAckGetLogTag2 handle, String dev_name, int number, long action_flags)
	{
		Log.i("GetEventLOG", "GetSysLog()");
	    _Log_ Log1 = new _Log_();
	    VtAckGetLogTag2			ackPtr = null;
	    int                     max_num=0;
	  _SystemInfo_	  sys_info_tmp;
	  _SystemInfo_    sys_info_ptr = new _SystemInfo_();
	  
	  sys_info_tmp = GetDeviceInfo(dev_name);
	  // Only the first 20 model bytes and 30 serial bytes are kept.
	  System.arraycopy(sys_info_tmp.cModel, 0, sys_info_ptr.cModel, 0, 20);
	  System.arraycopy(sys_info_tmp.cSerial, 0, sys_info_ptr.cSerial, 0, 30);
	  sys_info_ptr.nHWVersion = sys_info_tmp.nHWVersion;
	  sys_info_ptr.nSWVersion = sys_info_tmp.nSWVersion;
	  sys_info_ptr.byNumOfCameras = sys_info_tmp.byNumOfCameras;
	  sys_info_ptr.byNumOfAudios = sys_info_tmp.byNumOfAudios;
	  sys_info_ptr.byNumOfAIs = sys_info_tmp.byNumOfAIs;
	  sys_info_ptr.byNumOfAOs = sys_info_tmp.byNumOfAOs;
	  sys_info_ptr.byNumOfEncoders = sys_info_tmp.byNumOfEncoders;
	  sys_info_ptr.byNumOfDecoders = sys_info_tmp.byNumOfDecoders;
	  sys_info_ptr.nTVSystem = sys_info_tmp.nTVSystem;
	  
	    
      int i = 0;
	  
	    for( i = 0 ; i < 20 ; i++)
	    {
	    	System.out.printf("sys_info_ptr.cModel[%d] = %x\n" ,i,sys_info_ptr.cModel[i]);

	    }
	    
	    for( i = 0 ; i < 30 ; i++)
	    {
	    	System.out.printf("sys_info_ptr.cSerial[%d] = %x\n" ,i,sys_info_ptr.cSerial[i]);

	    }
	    System.out.printf("sys_info_ptr.nHWVersion = %x\n" , sys_info_ptr.nHWVersion);
	    System.out.printf("sys_info_ptr.nSWVersion = %x\n" , sys_info_ptr.nSWVersion);
	    System.out.printf("sys_info_ptr.byNumOfCameras = %x\n" , sys_info_ptr.byNumOfCameras);
	    System.out.printf("sys_info_ptr.byNumOfAudios = %x\n" , sys_info_ptr.byNumOfAudios);
	    System.out.printf("sys_info_ptr.byNumOfAIs = %x\n" , sys_info_ptr.byNumOfAIs);
	    System.out.printf("sys_info_ptr.byNumOfAOs = %x\n" , sys_info_ptr.byNumOfAOs);
	    System.out.printf("sys_info_ptr.byNumOfEncoders = %x\n" , sys_info_ptr.byNumOfEncoders);
	    System.out.printf("sys_info_ptr.byNumOfDecoders = %x\n" , sys_info_ptr.byNumOfDecoders);
	    System.out.printf("sys_info_ptr.nTVSystem = %x\n" , sys_info_ptr.nTVSystem);

	    Graph_Node_Tag  graph_node_ptr;	
	  graph_node_ptr = m_graph_head;
	    
	    while(graph_node_ptr != null)
	    {
	      if( graph_node_ptr.device_name.equals(dev_name))
	        break;
	      graph_node_ptr = graph_node_ptr.next;
	    }

	    if(graph_node_ptr != null)
	    {
	      // The caller's handle is reused only if it is the node's current handle and already
	      // holds at least number entries; otherwise a fresh one is created and stored on the
	      // node.
	      if(graph_node_ptr.sys_log_handle != null)
	      {
	        if((graph_node_ptr.sys_log_handle == handle))
	        {
				System.out.println("handle : "+handle);
	          ackPtr = handle;
	          if(number > ackPtr.readNumber)
	          {
	            System.out.println("(number > ackPtr.readNumber)");
	            ackPtr = null;
	          }
			}
	      }
	      if(ackPtr == null)
	      {
	        ackPtr = new VtAckGetLogTag2();
	        graph_node_ptr.sys_log_handle = ackPtr;
			// The local handle is switched too, because the size sum below reads its fields; if no
			// node matched, handle must already be non-null.
			handle = ackPtr;

	      }
	    }

		int VtAckGetLogTag2_len = Sizeof.sizeof(handle.isEvent) + 
									Sizeof.sizeof(handle.readNumber) + 
									Sizeof.sizeof(handle.data.logListData[0].ch) + 
									Sizeof.sizeof(handle.data.logListData[0].event_type) + 
									Sizeof.sizeof(handle.data.logListData[0].hdd_id) + 
									Sizeof.sizeof(handle.data.logListData[0].node_id) + 
									Sizeof.sizeof(handle.data.logListData[0].prealarm_time) + 
									Sizeof.sizeof(handle.data.logListData[0].reserved) + 
									Sizeof.sizeof(handle.data.logListData[0].source_id) + 
									Sizeof.sizeof(handle.data.logListData[0].time) + 
									Sizeof.sizeof(handle.data.logListData[0].with_log) + 
									Sizeof.sizeof(handle.data.sysLog[0].reserved) + 
									Sizeof.sizeof(handle.data.sysLog[0].Type) + 
									Sizeof.sizeof(handle.data.sysLog[0].Time);
		
		System.out.println("VtAckGetLogTag2_len : "+VtAckGetLogTag2_len);
		
		 System.out.println("[1] sys_info_ptr : "+sys_info_ptr);
	    if(sys_info_ptr != null)
	    {
	      // A software version of 0 means a fixed page size; otherwise as many entries as fit in
	      // one message after the header.
	      if(sys_info_ptr.nSWVersion == 0)
	        max_num = Message_H.PAGE_SIZE;
	      else
	        max_num = (NetStreamMsg_H.MaxMsgLen - (Sizeof.sizeof(LogHeadTag_GetSize_Ptr)-1))/Sizeof.sizeof(Log_GetSize_Ptr);	    
	    }
	    System.out.println("max_num : "+max_num);
		 System.out.println("[2] sys_info_ptr : "+sys_info_ptr);
		 
	    if(ackPtr != null && sys_info_ptr != null)
	    {
	      VtGetLog2Tag get_log = new VtGetLog2Tag();
	      
	      get_log.isEvent = false;
	      // Only the first request of this call carries the reset bit; actType keeps the low 15
	      // bits of the flags.
	      get_log.isReset = (Message_H.PAGE_RESET & action_flags) > 0 ? true : false;
	      get_log.actType = (int)(0x7fff & action_flags);
	      // Example: number 25 with max_num 10 asks for 10 now, then 10 and 5 in the loop.
	      get_log.readNumber = (number <= max_num) ? number : max_num;
	      get_log.srcId = 0;
	      get_log.eventType = 0;

	      if(number > max_num)
	      {
	    	  System.out.println(" if(number > max_num) ");

	            // In the multi-page path the result is rebuilt from zero, so readNumber counts
	            // only this call's entries.
	            long remain = number;
	
	            VtAckGetLogTag2 ackTmp = new VtAckGetLogTag2();
	            long action_flags2 = action_flags & 0x7fff;

	            ackPtr.isEvent = get_log.isEvent;
	            ackPtr.readNumber = 0;
	
                while(remain > 0)
                {
                    if(GetLog(dev_name, get_log, ackTmp) != 1)
                        return -1;

                    // remain is reduced before the copy. For page-up with number 25 and pages of
                    // 10, 10, 5, the offsets are 15, 5 and 0 times the entry size, so older pages
                    // land in front of newer ones.
                    remain -= ackTmp.readNumber;
                    // with flag 0x04 the pages are stored from the end of the buffer
                    if( (action_flags2 & Message_H.PAGE_UP) > 0 )
                       System.arraycopy(ackTmp.data.sysLog, 0, ackPtr.data.sysLog, (int)(Sizeof.sizeof(Log1)*remain), ackTmp.readNumber*Sizeof.sizeof(Log1));
                    else
                       System.arraycopy(ackTmp.data.sysLog, 0, ackPtr.data.sysLog, ackPtr.readNumber*Sizeof.sizeof(Log1), ackTmp.readNumber*Sizeof.sizeof(Log1));

	                ackPtr.readNumber += ackTmp.readNumber;

	                System.out.printf("[System] number = %d, remain = %d, readNumber = %d\n", number, remain, ackPtr.readNumber);

	                // A page shorter than requested means the device has no more entries, so the
	                // loop stops early.
	                if(remain == 0 || ackTmp.readNumber != get_log.readNumber)
	                    break;

	                get_log.readNumber = (int)((remain > max_num) ? max_num : remain);
                }
	
	            // After an early stop in page-up mode the filled part sits at the end, so it is
	            // moved to the start.
	            if( (remain > 0) && (action_flags2 & Message_H.PAGE_UP) > 0 )
	            	System.arraycopy(ackPtr.data.sysLog, (int)(Sizeof.sizeof(Log1)*remain), ackPtr.data.sysLog, 0, ackPtr.readNumber*Sizeof.sizeof(Log1));
	            	
	            return 1;
	        }
	        else{
	        System.out.println("inverse of [ if(number > max_num) ]");
	            return GetLog(dev_name, get_log, ackPtr);
	        }
	    }

	    return -1;
	}
	
	/**
	 * Runs a fixed 11-entry system log request and returns the entry count now held on the node. 0
	 * selects reset followed by a refresh, as two requests; 1 refresh, 2 page up, 3 page down;
	 * other values send nothing.
	 */
	public static long GetSystemLog_init(String dev_name, int action_flags)
	{
		Log.i("GetEventLOG", "GetSystemLog_init()");
		  Graph_Node_Tag        graph_node_ptr;
		  long hr = 0;

		  graph_node_ptr = m_graph_head;
		  

		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
			   graph_node_ptr = graph_node_ptr.next;
			
		  }

		  if((graph_node_ptr == null) ||  graph_node_ptr.connect_state != 2)
		  {
		    System.out.println("if ((graph_node_ptr == null) ||  graph_node_ptr.connect_state != CONN_ON)  ==> return 0;");
		    return 0;
		  }
		  switch(action_flags)
		  {
		    case 0x00:
		    	// The node's own handle is passed, so GetSysLog reuses it when it already holds 11
		    	// or more entries.
		    	hr = GetSysLog(graph_node_ptr.sys_log_handle, dev_name, 11, Message_H.PAGE_RESET);
	      		hr = GetSysLog(graph_node_ptr.sys_log_handle, dev_name, 11, Message_H.PAGE_REFRESH);
		      break;
		    case 0x01:
		    	hr = GetSysLog(graph_node_ptr.sys_log_handle, dev_name, 11, Message_H.PAGE_REFRESH);
		      break;
		    case 0x02:
		    	hr = GetSysLog(graph_node_ptr.sys_log_handle, dev_name, 11, Message_H.PAGE_UP);
		      break;
		    case 0x03:
		    	hr = GetSysLog(graph_node_ptr.sys_log_handle, dev_name, 11, Message_H.PAGE_DOWN);
		      break;
		    default:
		      break;
		  }
		  if(graph_node_ptr.sys_log_handle == null)
		    return 0;
		  System.out.println("[*] graph_node_ptr.sys_log_handle : "+graph_node_ptr.sys_log_handle);
		System.out.printf("graph_node_ptr.sys_log_handle.readNumber: %d",graph_node_ptr.sys_log_handle.readNumber);
		  // Returns the entry count now held by the node's handle, not the result of GetSysLog. 0
		  // means no node with this name, not fully connected, or no system log read yet.
		  return hr = graph_node_ptr.sys_log_handle.readNumber;
	}

	/**
	 * Event log counterpart of GetSystemLog_init: selectedTypes becomes the event type filter and
	 * every source is requested. Returns 0 for an unknown or not fully connected device, else the
	 * entry count held on the node.
	 */
	public static long GetEventLog_init(String dev_name, int selectedTypes, int action_flags)
	{
       Log.i("GetEventLOG", "GetEventLog_init()");
		Graph_Node_Tag        graph_node_ptr;
		  long hr = 0;

		  graph_node_ptr = m_graph_head;
		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  if((graph_node_ptr == null) || graph_node_ptr.connect_state != 2)
		    return 0;

		  switch(action_flags)
		  {
		    case 0x00:
		    	  // Unlike the system log path, reset and refresh go out in one request.
		    	  hr = GetEventLog(graph_node_ptr.event_log_handle, dev_name, selectedTypes, 0xffff, 11, Message_H.PAGE_RESET | Message_H.PAGE_REFRESH);
		    	  break;
		    case 0x01:
		    	  hr = GetEventLog(graph_node_ptr.event_log_handle, dev_name, selectedTypes, 0xffff, 11, Message_H.PAGE_REFRESH);
		    	  break;
		      case 0x02:
		    	  hr = GetEventLog(graph_node_ptr.event_log_handle, dev_name, selectedTypes, 0xffff, 11, Message_H.PAGE_UP);
		    	  break;
		      case 0x03:
		    	  hr = GetEventLog(graph_node_ptr.event_log_handle, dev_name, selectedTypes, 0xffff, 11, Message_H.PAGE_DOWN);
		    	  break;
		    default:
		      break;
		  }
		  if(graph_node_ptr.event_log_handle == null)
		    return 0;
		  return hr = graph_node_ptr.event_log_handle.readNumber;

	}

	/**
	 * Fetches number event log entries into the node's event handle, paging when number exceeds
	 * the per-message maximum. Returns 1 for a multi-page read, GetLog's result for a single one,
	 * or -1 when the device is not started or unknown.
	 */
	static long GetEventLog(VtAckGetLogTag2 handle, String dev_name, long event_type, long source_id, int number, long action_flags)
	{
       Log.i("GetEventLOG", "GetEventLog()");
	  VtAckGetLogTag2         ackPtr = null;
	// Fetched first; null means no started node has this name and the method returns -1.
	_SystemInfo_ sys_info_ptr = GetDeviceInfo(dev_name);
	  int 					 max_num;
	  System.out.println("============= GetDeviceInfo()  OK=========================");

	  Graph_Node_Tag        graph_node_ptr;


	  graph_node_ptr = m_graph_head;
	  while(graph_node_ptr != null)
	  {
	    if(graph_node_ptr.device_name.equals(dev_name))
	      break;
	    graph_node_ptr = graph_node_ptr.next;
	  }

	  if(graph_node_ptr != null)
	  {
	    if(graph_node_ptr.event_log_handle != null)
	    {	      
	      // Same reuse rule as GetSysLog: only the node's current handle holding at least number
	      // entries is kept.
	      if( (graph_node_ptr.event_log_handle == handle))
	      {
	        ackPtr = handle;
	        if(number > ackPtr.readNumber)
	          ackPtr = null;
	      }
	    }

	    if(ackPtr == null)
	    {
	      ackPtr = new VtAckGetLogTag2();
	      graph_node_ptr.event_log_handle = ackPtr;
	    }
	  }

	  if(sys_info_ptr != null)
	  {
	    if(sys_info_ptr.nSWVersion == 0)
	      max_num = Message_H.PAGE_SIZE;
	    else
	    {
	      max_num = (NetStreamMsg_H.MaxMsgLen - Sizeof.sizeof(VtAckGetLogHead)-1)/Sizeof.sizeof(Log_List_Data);
	    }

	    if(ackPtr != null && sys_info_ptr != null)
	    {
	      VtGetLog2Tag get_log = new VtGetLog2Tag();

	      get_log.isEvent = true;
	      get_log.isReset = (Message_H.PAGE_RESET & action_flags) >= 1 ? true : false;
	      get_log.actType = (int)(0x7fff & action_flags);
	      
	      get_log.readNumber = (number <= max_num) ? number : max_num;
	      get_log.srcId = (int)source_id;

	      // Only the low 8 bits of the type filter are sent, e.g. 0x1ff becomes 0xff.
	      get_log.eventType = (byte)(0xff & event_type);
	      get_log.alarm_srcId = 0xFFFFFF;
	      
	      System.out.printf("get_log.eventType %x\n" , get_log.eventType);

	      if(number > max_num)
	      {
	        long remain = number;
	        VtAckGetLogTag2 ackTmp = new VtAckGetLogTag2();
	        long action_flags2 = action_flags & 0x7fff;

	        ackPtr.isEvent = get_log.isEvent;
	        ackPtr.readNumber = 0;

	        while(remain > 0)
	        {
	          if(GetLog(dev_name, get_log, ackTmp) != 1)
	            return -1;

	          remain -= ackTmp.readNumber;
              // with flag 0x04 the pages are stored from the end of the buffer
              if( (action_flags2 & Message_H.PAGE_UP) > 0 )
	           System.arraycopy(ackTmp.data.logListData, 0, ackPtr.data.logListData, (int)(Sizeof.sizeof(Log_List_Data) * remain), (ackTmp.readNumber * Sizeof.sizeof(Log_List_Data)));
	          else
	           System.arraycopy(ackTmp.data.logListData, 0, ackPtr.data.logListData,ackPtr.readNumber * Sizeof.sizeof(Log_List_Data), ackTmp.readNumber * Sizeof.sizeof(Log_List_Data));
	          // The reset applies to the first request only.
	          if(get_log.isReset)
	            get_log.isReset = false;
              // after the first page continue with the next pages
              if( (action_flags2 & Message_H.PAGE_REFRESH) > 0 )
	          {
                action_flags2 &= ~Message_H.PAGE_REFRESH;
				if((action_flags2 & Message_H.PAGE_DOWN) == 0 && (action_flags2 & Message_H.PAGE_UP) == 0)
	            {
                  action_flags2 |= Message_H.PAGE_DOWN;
	              get_log.actType = (int)(action_flags2 & 0x7fff);
	            }
	          }
	          ackPtr.readNumber += ackTmp.readNumber;

	          System.out.printf("[Event] number = %d, remain = %d, readNumber = %d\n", number, remain, ackPtr.readNumber);

	          if(remain == 0 || ackTmp.readNumber != get_log.readNumber)
	            break;

	          get_log.readNumber = (int)((remain > max_num) ? max_num : remain);
	        }

			// As in GetSysLog, an early stop in page-up mode moves the filled tail to the start.
			if( (remain > 0) && (action_flags2 & Message_H.PAGE_UP) > 0 )
			   System.arraycopy(ackPtr.data.logListData,(int)(Sizeof.sizeof(Log_List_Data) * remain), ackPtr.data.logListData,0 , (ackPtr.readNumber * Sizeof.sizeof(Log_List_Data)));

	        System.out.println("============= GetEventLog() return Config_H.NOERROR; =========================");
            return 1;
	      }
	      else{
	    	  System.out.println("============= GetEventLog() return GetLog(dev_name, get_log, ackPtr); =========================");
	        return GetLog(dev_name, get_log, ackPtr);
	      }
	    }
	  }

	  return (-1);
	}

	/**
	 * Turns one system log entry into text; returns an empty string unless the handle holds a
	 * system log and index is within readNumber. Ranged codes pick a user slot from aData: 0x29 is
	 * in the 0x27-0x38 login range, giving slot 2 and "Login:" plus that user's name. Codes
	 * 0x07-0x26 give "HDD1 failed" to "HDD32 failed". Unlisted codes give an empty string.
	 */
	public static String SysLogType(VtAckGetLogTag2 handle, short index, Auth_Tag aData)
	{
	    String returnString = "";
	    VtAckGetLogTag2 ptr = handle;
	    if((ptr != null) && !ptr.isEvent && index < ptr.readNumber)
	    {
	    	
	    	int type = ptr.data.sysLog[index].Type;
	    	System.out.printf("now Type %d\n",type);
	    	
	        switch (type)
	        {
	            case 0x0000: returnString = "normal HDD full";                   break;
	            case 0x0001: returnString = "alarm  HDD full";                   break;
	            case 0x0002: returnString = "power on";                          break;
	            case 0x0003: returnString = "power off";                         break;
	            case 0x0004: returnString = "E-mail error";                      break;
	            case 0x0006: returnString = "fan error";                         break;
	            case 0x005d: returnString = "FTP connect failed";                break;
	            case 0x005e: returnString = "FTP user error";                    break;
	            case 0x005f: returnString = "FTP transmission failed";           break;
	            case 0x0060: returnString = "FTP busy";                          break;
	            case 0x0073: returnString = "Setup: Guest";                      break;
	            case 0x0098: returnString = "software upgrade";                  break;
	            
	            default:
	            	if ((type >= 0x0027) && (type <= 0x0038))
	                	{
	            		int val = type-0x27;
	            		// aData must hold at least 18 user entries, since each user range spans 18
	            		// codes.
	            		String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
    					returnString = String.format("Login:%s", username);
    					}
	            	else if ((type >= 0x0061) && (type <= 0x0072))
	            		{
	            		int val = type-0x61;
    					String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
	            		returnString = String.format("Logout:%s", username);
	            		}
	            	else if ((type >= 0x0039) && (type <= 0x004a))
	            		{
	            		int val = type-0x39;
    					String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
	            		returnString = String.format("Login:%s", username);
	            		}
	            	else if ((type >= 0x004b) && (type <= 0x005c))
	            		{
	            		int val = type-0x4b;
    					String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
	            		returnString = String.format("Logout:%s", username);
	            		}
	            	else if ((type >= 0x0007) && (type <= 0x0026))
	            		returnString = String.format("HDD%d failed", type-6);
	            	else if ((type >= 0x0074) && (type <= 0x0085))
	            		{
	            		int val = type-0x74;
    					String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
	            		returnString = String.format("Setup:%s", username);
	            		}
	            	else if ((type >= 0x0086) && (type <= 0x0097))
	            		{
	            		int val = type-0x86;
    					String username = Converter.convertByteArrayToString(aData.data[val].username, Message_H.LOGIN_TEXT_LIMIT);
	            		returnString = String.format("Setup:%s", username);
	            		}
	            	else
	            		returnString = "";
	            	break;
	        }
	        
	        System.out.printf("returnString %s\n",returnString);
	    }
	    return returnString;
	}
	
	 /**
	  * Shared formatter for both log kinds; it uses the platform default zone until
	  * getAuthAndSystem sets the device's zone.
	  */
	 static SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Formats a system entry's time, stored in seconds, e.g. 90 becomes 90000 ms, 1 minute 30
	 * seconds past the epoch, shown in sdf's zone. Empty unless the handle holds a system log and
	 * index is in range.
	 */
	public static String SysLogTime(VtAckGetLogTag2 handle, short index)
	{
	    VtAckGetLogTag2 ptr = handle;
	    String returnValue = "";

	    if(ptr != null && !ptr.isEvent && index < ptr.readNumber)
	    {
	    	System.out.printf("ptr.data.sysLog[%d].Time = %d\n" , index , ptr.data.sysLog[index].Time);
	    	
	    	 Date date = new Date(ptr.data.sysLog[index].Time * 1000L);
	    	 System.out.println("date : "+date);
	    	 returnValue = sdf.format(date);
	    	 
	    	 System.out.println(returnValue);
	    }
	    return returnValue;
	}
	
	/**
	 * Returns "time  text" for one cached system log entry, or an empty string when no page is
	 * cached or index is past readNumber. The name must be listed and its controller present,
	 * because m_authData is read even when the entry type needs no user name.
	 */
	public static String GetSystemLogByString(String dev_name, int index)
	{
		  VtAckGetLogTag2          ptr;
		  Graph_Node_Tag        graph_node_ptr;
		  String returnValue = "";

		  graph_node_ptr = m_graph_head;
		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  ptr = graph_node_ptr.sys_log_handle;

		  if(ptr != null && index < ptr.readNumber)
		  {
		    returnValue = String.format("%s  %s", SysLogTime(ptr, (short) index), 
		                                          SysLogType(ptr, (short) index, graph_node_ptr.gc_ptr.m_authData));
		  }
		  return returnValue;
	}

	/**
	 * Formats one cached event entry, showing channel, source and disk 1-based: channel 0, source
	 * 2, disk 0 and a motion type give "01-03-01  time  Motion". Types other than alarm, motion
	 * and video loss leave the last field empty. The name must be listed, since there is no null
	 * check.
	 */
	public static String GetEventLogByString(String dev_name, short index)
	{
		Graph_Node_Tag          graph_node_ptr;
		VtAckGetLogTag2			ptr;
		String					s;

		graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
				break;
			graph_node_ptr = graph_node_ptr.next;
		}
		
		ptr = graph_node_ptr.event_log_handle;
		
		if( (ptr != null) && (index < ptr.readNumber) && (graph_node_ptr.connect_state == 2))
		{
			int type = EventLogEventType(ptr,index);		
			s = String.format("%02d-%02d-%02d  %s  %s",
					EventLogChannel(ptr,index)+1,
					EventLogSourceId(ptr,index)+1, 
					EventLogHddId(ptr,index)+1, 
					EventLogTime(ptr,index), 
				   (type == Message_H.FILE_TYPE_ALARM ? "Alarm" : type == Message_H.FILE_TYPE_MOTION ? "Motion" : type == Message_H.FILE_TYPE_VIDEO_LOSS ? "Loss" : ""));
		}		
		else
			s = "";
		
		return s;
	}
	
	/**
	 * Like the other event accessors below, returns a default (empty string or 0) unless the
	 * handle holds an event log and index is in range.
	 */
	static String EventLogTime(VtAckGetLogTag2 handle, short index)
	{
	    VtAckGetLogTag2 ptr = handle;
	    String returnValue = "";

	    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
	    {
	    	System.out.printf("ptr.data.logListData[%d].time = %d\n" , index , ptr.data.logListData[index].time);
	    	 
	    	 Date date = new Date(ptr.data.logListData[index].time * 1000L);
	    	 returnValue = sdf.format(date);
	    	 
	    	 System.out.println(returnValue);
	    }
	    return returnValue;
	}

    static short EventLogChannel(VtAckGetLogTag2 handle, short index)
	{
	    VtAckGetLogTag2 ptr = handle;
	    short returnValue = 0;

	    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
	    {
	        returnValue = ptr.data.logListData[index].ch;
	    }
	    return returnValue;
	}

	
        static short EventLogEventType(VtAckGetLogTag2 handle, short index)
	{
	    VtAckGetLogTag2 ptr = handle;
	    short returnValue = 0;

	    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
	    {
	        returnValue = ptr.data.logListData[index].event_type;
	    }
	    return returnValue;
	}


	static short EventLogSourceId(VtAckGetLogTag2 handle, short index)
		{
		    VtAckGetLogTag2 ptr = handle;
		    short returnValue = 0;

		    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
		    {
		        returnValue = ptr.data.logListData[index].source_id;
		    }
		    return returnValue;
		}

	 static short EventLogHddId(VtAckGetLogTag2 handle, short index)
			{
			    VtAckGetLogTag2 ptr = handle;
			    short returnValue = 0;

			    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
			    {
			        returnValue = ptr.data.logListData[index].hdd_id;
			    }
			    return returnValue;
			}

	   /**
	    * The only accessor here that is not static, so it needs a MapCtrl instance.
	    */
	   short EventLogPrealarmTime(VtAckGetLogTag2 handle, short index)
		{
		    VtAckGetLogTag2 ptr = handle;
		    short returnValue = 0;

		    if(ptr != null && ptr.isEvent && index < ptr.readNumber)
		    {
		        returnValue = ptr.data.logListData[index].prealarm_time;
		    }
		    return returnValue;
		}

	
	
	/**
	 * Reads the device's time zone and user data through the controller and sets the zone used to
	 * format log times. The named node must have a controller. Returns 1 for a known name, -1
	 * otherwise.
	 */
	public static long getAuthAndSystem(String dev_name, SysData_Tag sData)
	{
		Graph_Node_Tag graph_node_ptr;
		long return_value = 0;

        graph_node_ptr = m_graph_head;
	    while(graph_node_ptr != null)
	    {
	      if(graph_node_ptr.device_name.equals(dev_name))
	        break;
	    
	    graph_node_ptr = graph_node_ptr.next;
	    }
    
	    if(graph_node_ptr != null)
	    {
	    	graph_node_ptr.gc_ptr.getSystem();
	    	// Time zone fields are copied only when the controller reports its system data as
	    	// present.
	    	if(graph_node_ptr.gc_ptr.bSysData)
	        {
	    	sData.tzone.index = graph_node_ptr.gc_ptr.sData.tzone.index;
	    	sData.tzone.offset_hour = graph_node_ptr.gc_ptr.sData.tzone.offset_hour;
	    	sData.tzone.offset_min = graph_node_ptr.gc_ptr.sData.tzone.offset_min;
	    	sData.tzone.isDSTEnable = graph_node_ptr.gc_ptr.sData.tzone.isDSTEnable;

	    	if(sData.tzone.isDSTEnable)
	    	{
	    		System.out.println("DSTTT is "+sData.tzone.isDSTEnable);
	    		
	    		// With DST on, index 0-64 picks a named region so its DST rules apply; an ID the
	    		// platform does not know yields GMT.
	    		switch(sData.tzone.index)
	    		{
	    			case 0: tz = TimeZone.getTimeZone("Pacific/Samoa");   break;
	                case 1: tz = TimeZone.getTimeZone("US/Hawaii");   break;
	                case 2: tz = TimeZone.getTimeZone("America/Anchorage");   break;
	                case 3: tz = TimeZone.getTimeZone("America/Dawson");   break;
	                case 4: tz = TimeZone.getTimeZone("US/Arizona");   break;
	                case 5: tz = TimeZone.getTimeZone("America/Mazatlan");   break;
	                case 6: tz = TimeZone.getTimeZone("America/Phoenix");   break;
	                case 7: tz = TimeZone.getTimeZone("America/Bogota");   break;
	                case 8: tz = TimeZone.getTimeZone("America/Rainy_River");   break;
	                case 9: tz = TimeZone.getTimeZone("America/Bahia_Banderas");   break;
	                case 10: tz = TimeZone.getTimeZone("America/Bogota");   break;
	                case 11: tz = TimeZone.getTimeZone("America/New_York");   break;
	                case 12: tz = TimeZone.getTimeZone("America/Tortola");   break;
	                case 13: tz = TimeZone.getTimeZone("America/Caracas");   break;
	                case 14: tz = TimeZone.getTimeZone("America/Santiago");   break;
	                case 15: tz = TimeZone.getTimeZone("America/St_Johns");   break;
	                case 16: tz = TimeZone.getTimeZone("America/Araguaina");   break;
	                case 17: tz = TimeZone.getTimeZone("America/Argentina/Buenos_Aires");   break;
	                case 18: tz = TimeZone.getTimeZone("America/Godthab");   break;
	                case 19: tz = TimeZone.getTimeZone("America/Montevideo");   break;
	                case 20: tz = TimeZone.getTimeZone("Atlantic/Azores");   break;
	                case 21: tz = TimeZone.getTimeZone("Atlantic/Cape_Verde");   break;
	                case 22: tz = TimeZone.getTimeZone("Africa/Casablanca");   break;
	                case 23: tz = TimeZone.getTimeZone("Europe/London");   break;
	                case 24: tz = TimeZone.getTimeZone("Europe/Paris");   break;
	                case 25: tz = TimeZone.getTimeZone("Africa/Lagos");   break;
	                case 26: tz = TimeZone.getTimeZone("Europe/Mariehamn");   break;
	                case 27: tz = TimeZone.getTimeZone("Africa/Cairo");   break;
	                case 28: tz = TimeZone.getTimeZone("Africa/Harare");   break;
	                case 29: tz = TimeZone.getTimeZone("Europe/Tallinn");   break;
	                case 30: tz = TimeZone.getTimeZone("Asia/Jerusalem");   break;
	                case 31: tz = TimeZone.getTimeZone("Asia/Baghdad");   break;
	                case 32: tz = TimeZone.getTimeZone("Asia/Kuwait");   break;
	                case 33: tz = TimeZone.getTimeZone("Europe/Moscow");   break;
	                case 34: tz = TimeZone.getTimeZone("Asia/Tehran");   break;
	                case 35: tz = TimeZone.getTimeZone("Asia/Muscat");   break;
	                case 36: tz = TimeZone.getTimeZone("Asia/Baku");   break;
	                case 37: tz = TimeZone.getTimeZone("Asia/Kabul");   break;
	                case 38: tz = TimeZone.getTimeZone("Asia/Yekaterinburg");   break;
	                case 39: tz = TimeZone.getTimeZone("Asia/Karachi");   break;
	                case 40: tz = TimeZone.getTimeZone("Asia/Calcutta");   break;
	                case 41: tz = TimeZone.getTimeZone("Asia/Katmandu");   break;
	                case 42: tz = TimeZone.getTimeZone("Asia/Almaty");   break;
	                case 43: tz = TimeZone.getTimeZone("Asia/Dhaka");   break;
	                case 44: tz = TimeZone.getTimeZone("Asia/Rangoon");   break;
	                case 45: tz = TimeZone.getTimeZone("Asia/Bangkok");   break;
	                case 46: tz = TimeZone.getTimeZone("Asia/Krasnoyarsk");   break;
	                case 47: tz = TimeZone.getTimeZone("Asia/Irkutsk");   break;
	                case 48: tz = TimeZone.getTimeZone("Asia/Hong_Kong");   break;
	                case 49: tz = TimeZone.getTimeZone("Asia/Singapore");   break;
	                case 50: tz = TimeZone.getTimeZone("Asia/Taipei");   break;
	                case 51: tz = TimeZone.getTimeZone("Asia/Tokyo");   break;
	                case 52: tz = TimeZone.getTimeZone("Asia/Yakutsk");   break;
	                case 53: tz = TimeZone.getTimeZone("Australia/Adelaide");   break;
	                case 54: tz = TimeZone.getTimeZone("Australia/Darwin");   break;
	                case 55: tz = TimeZone.getTimeZone("Australia/Brisbane");   break;
	                case 56: tz = TimeZone.getTimeZone("Australia/Sydney");   break;
	                case 57: tz = TimeZone.getTimeZone("Australia/Hobart");   break;
	                case 58: tz = TimeZone.getTimeZone("Asia/Vladivostok");   break;
	                case 59: tz = TimeZone.getTimeZone("Asia/Magadan");   break;
	                case 60: tz = TimeZone.getTimeZone("Pacific/Auckland");   break;
	                case 61: tz = TimeZone.getTimeZone("Pacific/Fiji");   break;
	                case 62: tz = TimeZone.getTimeZone("Asia/Kamchatka");   break;
	                case 63: tz = TimeZone.getTimeZone("Pacific/Auckland");   break;
	                case 64: tz = TimeZone.getTimeZone("Pacific/Tongatapu");   break;
	                default:
	                	// Unknown indexes fall back to a fixed offset, e.g. offset_hour 8 and
	                	// offset_min 0 give 28800000 ms.
	                	tz = new java.util.SimpleTimeZone(sData.tzone.offset_hour*60*60*1000 + sData.tzone.offset_min*60*1000, "DVR");
	                	break;
	    		}
	    	}
	    	else // a zone of its own, so no earlier zone's DST rules carry over
	    		tz = new java.util.SimpleTimeZone(sData.tzone.offset_hour*60*60*1000 + sData.tzone.offset_min*60*1000, "DVR");
	    	
     		 // Every later SysLogTime and EventLogTime call uses this zone.
     		 sdf.setTimeZone(tz);
	        }
	        // Requested whether or not system data was present.
	        graph_node_ptr.gc_ptr.getAuth();
	        return_value =  1;
	    }
	    else
	    {
	      return_value = (-1);
	    }

	    return return_value;
	}
	
	/**
	 * Asks a fully connected device for its status; otherwise nothing is sent.
	 */
	public static void sendPollStatus(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr;
		
		graph_node_ptr = m_graph_head;
	      while(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.device_name.equals(dev_name))
	          break;
	    	
	    	graph_node_ptr = graph_node_ptr.next;
	      }

	      if(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.connect_state == 2)
	        {
	        	graph_node_ptr.gc_ptr.sendPollStatus();
	        }
	      }
	}
	
	/**
	 * Returns the controller's poll status flag at state 2, otherwise false.
	 */
	public static boolean getIsPollStatus(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr;
		
		boolean is_poll_status = false;
		
		graph_node_ptr = m_graph_head;
	      while(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.device_name.equals(dev_name))
	          break;
	    	
	    	graph_node_ptr = graph_node_ptr.next;
	      }

	      if(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.connect_state == 2)
	        {
	        	is_poll_status = graph_node_ptr.gc_ptr.getIsPollStatus();
	        }
	      }
		
		return is_poll_status;
    }

	/**
	 * Returns the controller's PTZ camera value at state 2, otherwise 0.
	 */
	public static int getPtzCam(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr;
		
		int flag = 0;
		
		graph_node_ptr = m_graph_head;
	      while(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.device_name.equals(dev_name))
	          break;
	    	
	    	graph_node_ptr = graph_node_ptr.next;
	      }

	      if(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.connect_state == 2)
	        {
	        	flag = graph_node_ptr.gc_ptr.getPtz_Cam();
	        }
	      }
		
		return flag;
    }
	
	
	/**
	 * Sends one PTZ key event to a fully connected device; -1 for an unknown or not fully
	 * connected name. keyState is sent as 1 or 0 and keyCode is narrowed to short.
	 */
	public static long SendPTZKeyCode(String dev_name, short ch, boolean keyState, int keyCode, int param)
	{
		 Graph_Node_Tag graph_node_ptr;
		
		System.out.print("SendPTZKeyCode");
		graph_node_ptr = m_graph_head;
	      while(graph_node_ptr != null)
	      {
	        if(graph_node_ptr.device_name.equals(dev_name))
	          break;
	    	
	    	graph_node_ptr = graph_node_ptr.next;
	      }
		  if(graph_node_ptr == null)
		  {
			  return -1;
		  }
		    if(graph_node_ptr.connect_state != 2)
		    {
		      return (-1);
		    }
		    
		    VtSendPtzKeyTag key = new VtSendPtzKeyTag();
			key.keyState = (byte) (keyState ? 1 : 0);
			key.keyCode = (short)keyCode;
			key.ch = ch;
			key.param = param;
			
			System.out.printf("keyState = %d keyCode = %d keyCh = %d keyParam %d \n",key.keyState,key.keyCode,key.ch,key.param);

		      return graph_node_ptr.gc_ptr.SendPtzKey(key);
	}
	
	/**
	 * Fills ptr with alarm input state through a fully connected node; -1 otherwise.
	 */
	public static long GetAlarmInState(String dev_name, Alarm_state ptr)
	{
		  Graph_Node_Tag         graph_node_ptr;
		  long hr = (-1);

		  graph_node_ptr = m_graph_head;
		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  if(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.connect_state == 2)
		    {
		        hr = graph_node_ptr.gc_ptr.GetAlarmIn(ptr);
		    }
		  }

		  return hr;
	}
	
	/**
	 * Fills ptr with alarm output state through a fully connected node; -1 otherwise.
	 */
	public static long GetAlarmOutState(String dev_name, Alarm_state ptr)
	{
		  Graph_Node_Tag         graph_node_ptr;
		  long hr = (-1);

		  graph_node_ptr = m_graph_head;
		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  if(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.connect_state == 2)
		    {
		        hr = graph_node_ptr.gc_ptr.GetAlarmOut(ptr);
		    }
		  }

		  return hr;
	}
	
	/**
	 * Triggers one alarm output on a fully connected device; -1 otherwise.
	 */
	public static long TriggerAlarmOut(String dev_name, long index)
	{
		  Graph_Node_Tag         graph_node_ptr;
		  long hr = (-1);

		  graph_node_ptr = m_graph_head;
		  while(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.device_name.equals(dev_name))
		      break;
		    graph_node_ptr = graph_node_ptr.next;
		  }

		  if(graph_node_ptr != null)
		  {
		    if(graph_node_ptr.connect_state == 2)
		    {
		    	hr = graph_node_ptr.gc_ptr.TriggerAlarmOut(index);
		    }
		  }

		  return hr;
	}
	
	/**
	 * Resets the encoder predictor so the next SendAudioToNetwork starts a fresh ADPCM stream.
	 */
	public static void AudioDataInit()
	{
		adpcm_state.Init();
	}
	
	// Encodes one PCM block to ADPCM, builds the stream packet and sends it to every connected device
	public static long SendAudioToNetwork(byte[] data, int length)
	{
		long			time_stamp = 0;
		int				tmp_buf_index = 0;
		int				pkt_number = 1;
		short			strm_len;
		byte[]			byte_tmp;
		Graph_Node_Tag	graph_node_ptr;

		// Copies data.length bytes; length is not used, and input over 4096 bytes makes the copy
		// throw.
		System.arraycopy(data, 0, m_pcm_data, 0, data.length);

		m_strmpkthead.Init();
		m_a_strm_ptr.Init();
		m_a_pes_header.Init();
		m_adpcm_header.Init();

		if(pkt_number != 0)
		{
			// The predictor is saved before encoding because the packet header must carry the
			// state this block starts from, not the state after it.
			System.arraycopy(adpcm_state.valprev, 0, adpcm_state.EncodePrevPkt_valpre, 0, adpcm_state.EncodePrevPkt_valpre.length);
			System.arraycopy(adpcm_state.index, 0, adpcm_state.EncodePrevPkt_index, 0, adpcm_state.EncodePrevPkt_index.length);

			// Always encodes 1024 ADPCM bytes (2048 samples). The packet below then copies exactly 1024 bytes of
			// m_adpcm_data.
			Pcm2AdpcmEncoder(m_pcm_data, m_adpcm_data, 1024, adpcm_state.valprev, adpcm_state.index);

			// strm_len below is derived from this: 1088 - 6 = 1082.
			m_a_strm_ptr.dwLength = 1088;
			m_a_strm_ptr.dwStartCode = (int) Message_H.STRMDATA_STARTCODE;

			// stream packet header
			System.arraycopy(Converter.Int2ByteLH(m_a_strm_ptr.dwStartCode), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_strm_ptr.dwStartCode));
			tmp_buf_index += Sizeof.sizeof(m_a_strm_ptr.dwStartCode);
			System.arraycopy(Converter.Int2ByteLH(m_a_strm_ptr.dwLength), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_strm_ptr.dwLength));
			tmp_buf_index += Sizeof.sizeof(m_a_strm_ptr.dwLength);
			System.arraycopy(Converter.Int2ByteLH(m_a_strm_ptr.dwToken), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_strm_ptr.dwToken));
			tmp_buf_index += Sizeof.sizeof(m_a_strm_ptr.dwToken);
			System.arraycopy(Converter.Int2ByteLH(m_a_strm_ptr.dwSendNo), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_strm_ptr.dwSendNo));
			tmp_buf_index += Sizeof.sizeof(m_a_strm_ptr.dwSendNo);
			System.arraycopy(m_a_strm_ptr.tp, 0, m_tmp_buf, tmp_buf_index, m_a_strm_ptr.tp.length);
			tmp_buf_index += m_a_strm_ptr.tp.length;

			// 1082 is 0x043A; the swap below turns it into 0x3A04.
			strm_len = (short)(m_a_strm_ptr.dwLength - 6);

			for(int i = 0; i < pkt_number; i++)
			{
				// PES header fields are big endian
				m_a_pes_header.strm_len = (short)(strm_len << 8 | strm_len >> 8);
				// time_stamp is a local starting at 0, so these bytes are 0x31 and 0x11 and both
				// 15-bit halves are built from 1, the marker bit.
				m_a_pes_header.pts_32_30 = (byte)(((time_stamp >> 28) & 0x0e) | 0x31);
				m_a_pes_header.dts_32_30 = (byte)(((time_stamp >> 28) & 0x0e) | 0x11);

				byte_tmp = Converter.Int2ByteLH((int)((time_stamp >> 13) & 0xfffe) | 1);
				byteSwap(byte_tmp, 2);
				m_a_pes_header.pts_29_15 = m_a_pes_header.dts_29_15 = Converter.byteArray2Short(byte_tmp, 0);

				byte_tmp = Converter.Int2ByteLH((int)((time_stamp << 2) & 0xfffe) | 1);
				byteSwap(byte_tmp, 2);
				m_a_pes_header.pts_14_0 = m_a_pes_header.dts_14_0 = Converter.byteArray2Short(byte_tmp, 0);

				// Advances the stamp for a further iteration of this loop; it restarts at 0 on the
				// next call.
				time_stamp += 11584;

				System.arraycopy(m_a_pes_header.prefix, 0, m_tmp_buf, tmp_buf_index, m_a_pes_header.prefix.length);
				tmp_buf_index += m_a_pes_header.prefix.length;
				m_tmp_buf[tmp_buf_index] = m_a_pes_header.strm_id;
				tmp_buf_index++;
				System.arraycopy(Converter.Short2ByteHL(m_a_pes_header.strm_len), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_pes_header.strm_len));
				tmp_buf_index += Sizeof.sizeof(m_a_pes_header.strm_len);
				System.arraycopy(m_a_pes_header.reserved1, 0, m_tmp_buf, tmp_buf_index, m_a_pes_header.reserved1.length);
				tmp_buf_index += m_a_pes_header.reserved1.length;
				m_tmp_buf[tmp_buf_index] = m_a_pes_header.pts_32_30;
				tmp_buf_index++;
				System.arraycopy(Converter.Short2ByteHL(m_a_pes_header.pts_29_15), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_pes_header.pts_29_15));
				tmp_buf_index += Sizeof.sizeof(m_a_pes_header.pts_29_15);
				System.arraycopy(Converter.Short2ByteHL(m_a_pes_header.pts_14_0), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_pes_header.pts_14_0));
				tmp_buf_index += Sizeof.sizeof(m_a_pes_header.pts_14_0);
				m_tmp_buf[tmp_buf_index] = m_a_pes_header.dts_32_30;
				tmp_buf_index++;
				System.arraycopy(Converter.Short2ByteHL(m_a_pes_header.dts_29_15), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_pes_header.dts_29_15));
				tmp_buf_index += Sizeof.sizeof(m_a_pes_header.dts_29_15);
				System.arraycopy(Converter.Short2ByteHL(m_a_pes_header.dts_14_0), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(m_a_pes_header.dts_14_0));
				tmp_buf_index += Sizeof.sizeof(m_a_pes_header.dts_14_0);
				System.arraycopy(m_a_pes_header.reserved2, 0, m_tmp_buf, tmp_buf_index, m_a_pes_header.reserved2.length);
				tmp_buf_index += m_a_pes_header.reserved2.length;
				m_tmp_buf[tmp_buf_index] = m_a_pes_header.format_tag;
				tmp_buf_index++;
				m_tmp_buf[tmp_buf_index] = m_a_pes_header.channels;
				tmp_buf_index++;
				System.arraycopy(m_a_pes_header.reserved3, 0, m_tmp_buf, tmp_buf_index, m_a_pes_header.reserved3.length);
				tmp_buf_index += m_a_pes_header.reserved3.length;

				// ADPCM header with the encoder state before this block
				System.arraycopy(m_adpcm_header.reserved, 0, m_tmp_buf, tmp_buf_index, m_adpcm_header.reserved.length);
				// The reserved block is taken as 28 bytes, so m_adpcm_header.reserved must not be
				// longer.
				tmp_buf_index += 28;
				System.arraycopy(Converter.Short2ByteLH(adpcm_state.EncodePrevPkt_valpre[0]), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(adpcm_state.EncodePrevPkt_valpre[0]));
				tmp_buf_index += Sizeof.sizeof(adpcm_state.EncodePrevPkt_valpre[0]);
				System.arraycopy(Converter.Short2ByteLH(adpcm_state.EncodePrevPkt_index[0]), 0, m_tmp_buf, tmp_buf_index, Sizeof.sizeof(adpcm_state.EncodePrevPkt_index[0]));
				tmp_buf_index += Sizeof.sizeof(adpcm_state.EncodePrevPkt_index[0]);

				// Exactly 1024 encoded bytes follow the two predictor values.
				System.arraycopy(m_adpcm_data, 0, m_tmp_buf, tmp_buf_index, 1024);
				tmp_buf_index += 1024;

				graph_node_ptr = m_graph_head;
				while(graph_node_ptr != null)
				{
					// The flag is forced true first, so the packet goes to every listed node with
					// connect_state above 0, each of which needs a controller.
					graph_node_ptr.can_play_remote_audio = true;
					if(graph_node_ptr.can_play_remote_audio && graph_node_ptr.connect_state != 0)
					{
						graph_node_ptr.gc_ptr.SendData(m_tmp_buf, m_tmp_buf.length);
					}
					graph_node_ptr = graph_node_ptr.next;
				}
			}
			return 1;
		}

		System.out.println("== (pkt_number = 0) ==");
		return 1;
	}
	
	/**
	 * Swaps each pair of bytes in the first len bytes, e.g. {0x01, 0x00} becomes {0x00, 0x01}. len
	 * must be even and within data.
	 */
	public static void byteSwap(byte[] data, int len)
	{
		byte tmp;
		for(int i = 0; i < len; i += 2)
		{
			tmp = data[i];
			data[i] = data[i + 1];
			data[i + 1] = tmp;
		}
	}
}
