/*
 * Shows live video from one recorder as a grid of 1, 4, 9 or 16 channel tiles, with toolbars for
 * audio, snapshots, search, alarm I/O, PTZ control and playback. onCreate builds the views, and
 * sendInformation reads the chosen device row from DataBase, registers it with MapCtrl and starts
 * a worker thread running WAIT, which reports back only through Handlers that run on the UI
 * thread. The static objArrayView array of 16 tiles is handed to MapCtrl and updated by
 * frameUpdateHandler. Each tile's is_Show and obj_ptr decide which MapCtrl objects exist:
 * showSplit and showCh only set is_Show and positions, and checkCh must follow them to create or
 * delete objects. The static exitView flag stops frame updates and the waiting loops while the
 * view is left or reconnected.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceView extends Activity implements MapCtrl_H, Message_H, OnTouchListener {
	/**
	 * Number of channel tiles; every per-channel array is this long, and channel bit masks use
	 * bits 0 to 15.
	 */
	private final static int MAX_CH = 16;
	/**
	 * Retry budget for WAIT: the two connection loops sleep 1 s per try (up to 40 s each), and the
	 * poll-status loop sleeps 100 ms per try (up to 4 s).
	 */
	private final static int MAX_WAIT_COUNT = 40;
	private final static String DEFAULT_CAMERA_TITLE = "Camera";
	/**
	 * Values for nowBarMode, applied by selectBarMode. isPTZBAR counts only modes 1 to 3, so the
	 * custom goto page (6) is not treated as a PTZ bar by touch handling.
	 */
	private final static int TOOLBAR_NORMAL = 0;
	private final static int TOOLBAR_PTZ_0 = 1;
	private final static int TOOLBAR_PTZ_1 = 2;
	private final static int TOOLBAR_PTZ_2 = 3;
	private final static int TOOLBAR_PLAYBACK = 4;
	private final static int TOOLBAR_NORMAL_BY_PLAYBACK = 5; // 回放下的toolBar畫面切換

	private final static int TOOLBAR_PTZ_3 = 6; // for 自訂 goto 頁面 所需要的

	/**
	 * Tile count of the current layout, set by showSplit to 1, 4, 9 or 16, or restored from
	 * lastViewNum after a double tap; screenPrint takes its square root to get the grid size.
	 */
	private int nowCamCount; // 畫面是哪種分割
	private int nowBarMode;
	/**
	 * Set by ACTION_MOVE in single view; ACTION_UP reads it to decide whether the gesture was a
	 * swipe between channels.
	 */
	private boolean haveMove;
	/**
	 * Raw x at ACTION_DOWN; new_x is the horizontal drag distance from it, positive to the right.
	 */
	private float lastCamViewX;
	private float new_x = 0;
	/**
	 * Runs closeCamFrame_Delay once a second to count down the selection frame.
	 */
	private Handler handler = new Handler();
	/**
	 * Toggle states for auto pan and SEQ; both are cleared when any other PTZ key is pressed or a
	 * preset is called.
	 */
	private boolean auto_Pan_state = false;
	private boolean SEQ_state = false;
	/**
	 * Layout saved when a double tap switches to single view: which tiles were shown, their
	 * positions and their count. A second double tap restores it.
	 */
	private boolean[] lastViewIsShow = new boolean[MAX_CH];
	private int[] lastViewPos = new int[MAX_CH];
	private boolean lastViewFromTouch;
	private int lastViewNum;
	static boolean isPlaying_ON;
	/**
	 * Orientation the tiles are laid out for; shouldAutorotateToInterfaceOrientation flips it, and
	 * showSplit and showCh use it to choose portrait or landscape placement.
	 */
	static boolean isPortrait = true;
	/**
	 * True while playback from a search is active; back, device change and stop read it to end
	 * playback first.
	 */
	private static boolean isPlayBack;
	/**
	 * Mirror the pressed state of the audio out and audio in buttons; each button handler flips
	 * its flag after sending the matching MapCtrl call.
	 */
	private boolean is_recvAudio;
	private boolean is_sendAudio;
	/**
	 * Lowest-index shown channel, chosen in checkCh; PTZ keys, audio output and swipe navigation
	 * act on it.
	 */
	static int mainChannel;
	/**
	 * Seconds left before the selection frame hides; 0 means no countdown chain is running.
	 */
	private int nowSelectTimeCount;
	private boolean isPlaying;
	/**
	 * Cursor row positions in DataBase for the connected device and the one picked in the spinner;
	 * a device change happens only when they differ.
	 */
	private int lastSelectDevice;
	private int nowSelectDevice;
	/**
	 * True in portrait; taps on tiles select, zoom and steer PTZ only then, and the swipe
	 * threshold is wider when it is true.
	 */
	private boolean enableTouch;
	/**
	 * Static so MapCtrl and the handlers can reach the tiles; index i is always channel i,
	 * whatever grid position now_pos gives it.
	 */
	static Obj_UIImageView objArrayView[] = new Obj_UIImageView[MAX_CH];
	/**
	 * Index of the tile under the selection frame, or -1 when no tile is selected.
	 */
	private int nowSelectCh = 0;
	/**
	 * Static flag read by frameUpdateHandler and the WAIT loops; true drops frame updates and
	 * makes WAIT return.
	 */
	static boolean exitView = false;

	// dvr_Btn
	private static String dvr_Btn_title;

	/**
	 * Placeholder image per channel, shown before video arrives, after reconnect, in playback
	 * setup and as the snapshot fallback.
	 */
	private int[] Image_CH = { R.drawable.image_ch01, R.drawable.image_ch02,
			R.drawable.image_ch03, R.drawable.image_ch04, R.drawable.image_ch05,
			R.drawable.image_ch06, R.drawable.image_ch07, R.drawable.image_ch08,
			R.drawable.image_ch09, R.drawable.image_ch10, R.drawable.image_ch11,
			R.drawable.image_ch12, R.drawable.image_ch13, R.drawable.image_ch14,
			R.drawable.image_ch15, R.drawable.image_ch16 };
	/**
	 * The following id arrays are all indexed by channel 0 to 15, except split_Id, which is
	 * indexed by split button.
	 */
	private int[] ch_Id = { R.id.ch_01, R.id.ch_02, R.id.ch_03, R.id.ch_04,
			R.id.ch_05, R.id.ch_06, R.id.ch_07, R.id.ch_08, R.id.ch_09,
			R.id.ch_10, R.id.ch_11, R.id.ch_12, R.id.ch_13, R.id.ch_14,
			R.id.ch_15, R.id.ch_16 };
	/**
	 * Order matches the split choices: single, four groups of four starting at channels 0, 4, 8
	 * and 12, nine and sixteen.
	 */
	private int[] split_Id = { R.id.split_One, R.id.split_Four_One,
			R.id.split_Four_Two, R.id.split_Four_Three, R.id.split_Four_Four,
			R.id.split_Nine, R.id.split_Sixteen,

	};
	private int[] Picture_Id = { R.id.picture_01, R.id.picture_02,
			R.id.picture_03, R.id.picture_04, R.id.picture_05, R.id.picture_06,
			R.id.picture_07, R.id.picture_08, R.id.picture_09, R.id.picture_10,
			R.id.picture_11, R.id.picture_12, R.id.picture_13, R.id.picture_14,
			R.id.picture_15, R.id.picture_16, };
	
	/**
	 * Text_Id[i] is the title label laid over Picture_Id[i]; the two arrays must stay aligned by
	 * index.
	 */
	private int[] Text_Id = { R.id.TextView01, R.id.TextView03,
			R.id.TextView04, R.id.TextView05, R.id.TextView06, R.id.TextView07,
			R.id.TextView08, R.id.TextView09, R.id.TextView10, R.id.TextView11,
			R.id.TextView12, R.id.TextView13, R.id.TextView14, R.id.TextView15,
			R.id.TextView16, R.id.TextView17, };
	/**
	 * Pairs of button id and icon: UI_Init reads entry i*2 as the id and i*2+1 as the drawable for
	 * i from 0 to 6, so the seventh pair is the custom goto button.
	 */
	private int[] ptz = { R.id.PTZ_Btn0, R.drawable.ptz0, R.id.PTZ_Btn1,
			R.drawable.ptz1, R.id.PTZ_Btn2, R.drawable.ptz2, R.id.PTZ_Btn3,
			R.drawable.ptz3, R.id.PTZ_Btn4, R.drawable.ptz4, R.id.PTZ_Btn5,
			R.drawable.ptz5,

			R.id.PTZ_Btn, R.drawable.goto_cust

	};

	private ImageButton[] ch = new ImageButton[MAX_CH];
	private ImageButton[] split = new ImageButton[7];
	private ImageButton[] ptz_BtnBtn = new ImageButton[7];

	/* EditText */
	private EditText Goto_Edit;
	/**
	 * Fade used by desLabel_anim to flash the name of the pressed function.
	 */
	private Animation alpha;

	/* GLOBAL BTN */
	private ImageButton chView_Btn;
	private ImageButton split_Btn;
	private ImageButton audioSend_Btn;
	private ImageButton audioRecv_Btn;
	private ImageButton screenPrint_Btn;
	private ImageButton SearchByTime_Btn;
	private ImageButton SearchByEvent_Btn;
	private ImageButton alarmIO_Btn;
	private ImageButton ptz_Btn;

	/* PTZ BTN */
	private ImageButton ptzCtrl_backToBar1_Btn;
	private ImageButton Zoomin_Btn;
	private ImageButton Zoomout_Btn;
	private ImageButton ptzCtrl_Goto_Btn;

	private ImageButton ptzCtrl_AutoPan_Btn;
	private ImageButton ptzCtrl_SEQ_Btn;
	private ImageButton ptzCtrl_goToptzBar1_Btn;
	private ImageButton ptzCtrl_backToptzBar0_Btn;

	private ImageButton Focusout_Btn;
	private ImageButton Focusin_Btn;
	private ImageButton IrisOut_Btn;
	private ImageButton Irisin_Btn;

	private LinearLayout chView;
	private LinearLayout splitView;
	private TextView desLabel;
	private static TextView labelTimer;
	private LinearLayout toolbar1;
	private LinearLayout Channel_View;
	private LinearLayout bar;
	private FrameLayout FrameLayout01;
	private FrameLayout FrameLayout02;
	private LinearLayout mainBar;
	private LinearLayout ptzCtrlBar_0;
	private LinearLayout ptzCtrlBar_1;
	private LinearLayout ptzCtrlBar_2;
	private LinearLayout goto_tool_titlebar;
	private LinearLayout goto_bar;
	private LinearLayout playbackToolBar;
	private ImageButton playback_Rewind_Btn;
	private ImageButton playback_Forward_Btn;
	private ImageButton playback_gotoMain_Btn;
	private ImageButton playback_ForwardToEnd_Btn;
	private ImageButton playback_PlayAndPause_Btn;
	private ImageButton playback_Stop_Btn;

	/* Back ptz */
	private Button back_mainBar_Btn;
	/* Back Btn */
	private Button back_Btn;
	private Button Goto_Ok_Btn;

	/* CAM_BIG */
	private Obj_UIImageView camFrame;
	private Spinner devicePicker;
	private List<String> deviceNames;
	private ArrayAdapter<String> adapter;

	/**
	 * Message codes for frameUpdateHandler; arg1 carries the channel index and obj the Bitmap or
	 * the title String.
	 */
	final int MSG_UPDATE_IMAGE = 1;
	final int MSG_UPDATE_CAMERA_TITLE = 2;
	/**
	 * Runs on the UI thread, so tile views are touched only here. arg1 indexes objArrayView
	 * directly and must be 0 to 15.
	 */
	Handler frameUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (exitView) { // 如果fullView已經離開，停止更新畫面
				return;
			}
			switch (msg.what) {

			case MSG_UPDATE_IMAGE:
				objArrayView[msg.arg1].img.setImageBitmap((Bitmap) msg.obj);
				break;
			case MSG_UPDATE_CAMERA_TITLE:
				// Only a changed title is written, so a repeated title leaves the TextView
				// untouched.
				String ch_title = (String) msg.obj;
				if (!(objArrayView[msg.arg1].text.getText().toString()
						.equals(ch_title)))
					objArrayView[msg.arg1].text.setText(ch_title);

				break;
			}
		}
	};

	/**
	 * Builds the screen and, when opened with PageFrom 1, starts connecting to the device at
	 * bundle index nowSelectDevice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DeviceView", "onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 螢幕常亮

		// Android requires requestWindowFeature before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deviceview);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
		// UI_Init must run first: Set_Funtion_BTN and initWithNibName use the button and bar
		// fields it fills.
		UI_Init();
		Set_Funtion_BTN();
		initWithNibName();

		viewDidLoad();
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent, and any value other than 1 leaves the view
		// unconnected.
		int PageFrom = bundle.getInt("PageFrom");
		Log.i("DeviceView", "PageFrom>" + PageFrom);
		switch (PageFrom) {
		case 1:
			sendInformation(bundle.getInt("nowSelectDevice"));
			break;
		}

		H264Decoder.Init(this);
	}

	/**
	 * Resets per-view state and binds the 16 tile views. selectBarMode here needs the bars found
	 * by UI_Init.
	 */
	private void initWithNibName() {
		mainChannel = 0;
		nowBarMode = TOOLBAR_NORMAL;
		nowSelectTimeCount = 0;
		nowSelectCh = -1;
		enableTouch = true;
		selectBarMode(TOOLBAR_NORMAL);

		ptz_Btn.setAlpha(70);
		// camFrame is the highlight drawn over a tapped tile; it starts hidden.
		camFrame = new Obj_UIImageView();
		camFrame.img = (ImageView) findViewById(R.id.camFrame);
		camFrame.img.setVisibility(View.INVISIBLE);

		for (int i = 0; i < MAX_CH; i++) {
			objArrayView[i] = new Obj_UIImageView();
			objArrayView[i].img = (ImageView) findViewById(Picture_Id[i]);
			objArrayView[i].text = (TextView) findViewById(Text_Id[i]);
			objArrayView[i].img.setTag(i + 301);
			objArrayView[i].img.setVisibility(View.INVISIBLE);
			objArrayView[i].text.setVisibility(View.INVISIBLE);
			// Tiles use touch rather than click so onTouch can see down, move and up for tap,
			// double tap, swipe and PTZ steering.
			objArrayView[i].img.setOnTouchListener(this);
			
		}
		uiavi_bg = (LinearLayout) findViewById(R.id.LinearLayout22);
		uiavi_bg.setVisibility(View.INVISIBLE);
		uiaiv = (ProgressBar) findViewById(R.id.ProgressBar01);

		// PTZ action buttons use touch as well, so a press and its release are sent as two
		// separate key events.
		Zoomin_Btn.setOnTouchListener(this);
		Zoomout_Btn.setOnTouchListener(this);
		ptzCtrl_AutoPan_Btn.setOnTouchListener(this);
		ptzCtrl_SEQ_Btn.setOnTouchListener(this);
		Focusout_Btn.setOnTouchListener(this);
		Focusin_Btn.setOnTouchListener(this);
		IrisOut_Btn.setOnTouchListener(this);
		Irisin_Btn.setOnTouchListener(this);

	}

	private void viewDidLoad() {
		exitView = false;
	}

	/**
	 * Connects to the device stored at cursor row index and starts the WAIT thread that reports
	 * the outcome.
	 */
	private void sendInformation(final int index) {
		DataBase deviceTableData = new DataBase(DeviceView.this);
		nowSelectDevice = index;
		lastSelectDevice = index;
		devicePicker(index);
		Cursor thisDevice = deviceTableData.select();
		thisDevice.moveToPosition(nowSelectDevice);
		// The device name from column 2 becomes dvr_Btn_title, the key every later MapCtrl call
		// uses.
		dvr_Btn_title = thisDevice.getString(2);
		System.out.println("sendInformation: " + dvr_Btn_title);

		String dev_name = thisDevice.getString(2);
		String ip_addr = thisDevice.getString(3);
		// Ports are stored as text; a non-numeric value makes parseInt throw and aborts the
		// connection.
		int ctrl_port = Integer.parseInt(thisDevice.getString(4));
		int data_port = Integer.parseInt(thisDevice.getString(5));
		String username = thisDevice.getString(6);
		String password = thisDevice.getString(7);
		boolean auto_conn = thisDevice.getString(8).equals("Y");
		
		// Column 9 may be absent or null; the exception is swallowed and the stream stays "Extra".
		String videostream = "Extra";
		try {
			videostream = thisDevice.getString(9).equals("Extra") ? "Extra"
					: "Record";
		} catch (Exception e) {
		}

		// flags2 bit 0 is set for auto connect and bit 3 (value 8) for any stream other than
		// "Extra"; for example "Y" with "Record" gives 1 | 8 = 9.
		short flags1 = 0;
		short flags2;
		if (auto_conn)
			flags2 = 1;
		else
			flags2 = 0;
		if (!videostream.equals("Extra"))
			flags2 |= 8;
		// Queued on the UI thread, so the spinner appears once this method returns.
		startAnimating.sendMessage(startAnimating.obtainMessage());

		// The device is first set with flags2 0 and ConnectToDevice(..., false), then set again
		// with the computed flags and ConnectToDevice(..., true); reConnect repeats the same pair,
		// so keep them together.
		MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port,
				username, password, flags1, (short) 0);
		MapCtrl.ConnectToDevice(dev_name, false);

		MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port,
				username, password, flags1, flags2);
		MapCtrl.ConnectToDevice(dev_name, true);

		// Starts with channels 0 to 3 in a 2x2 grid; checkCh then creates a MapCtrl object for
		// each.
		showSplit(0, 4);
		checkCh();
		lastViewFromTouch = false;
		// Hands the shared tile array to MapCtrl for this device.
		MapCtrl.sendObjImage(dev_name, objArrayView);
		thisDevice.close();
		deviceTableData.close();

		Rect frame = new Rect();

		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);

		// WAIT sleeps up to about 80 s in total, so it runs on its own thread.
		new Thread() {
			public void run() {
				WAIT();
			}
		}.start();
	}

	/**
	 * Last code from MapCtrl.IsERROR, written by the WAIT thread and read by alertView on the UI
	 * thread; 0 means no error.
	 */
	private long error;

	/**
	 * Runs off the UI thread from sendInformation and reConnectHandler because it sleeps. It
	 * waits up to 40 s for the control connection, then the data connection, then the poll
	 * status. Each loop re-checks exitView, so leaving the view aborts it. Results reach the UI
	 * only through the handlers.
	 */
	private void WAIT() {
		System.out.println("WAIT: ");
		int wait_count = MAX_WAIT_COUNT;
		error = 0; // 0 NoError

		System.out.println("WAIT: 1");
		// Leaves when the control link reports non-zero, the 40 tries run out, or the view is
		// exited.
		while (MapCtrl.IsDeviceConnected(dvr_Btn_title) == 0
				&& wait_count > 0 && !exitView) {
			System.out.println("WAIT: 2");
			// A non-zero error breaks out at once instead of waiting further.
			if ((error = MapCtrl.IsERROR(dvr_Btn_title)) == 0 && !exitView) {
				System.out.println("wait IsDeviceConnected");
				wait_count--;
				System.out.println("WAIT: 4 retry = " + wait_count);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("WAIT: 3");
				break;// 連線成功或是ERROR就跳出去
			}

		}
		if (exitView) {
			System.out.println("WAIT: 5");
			return;
		}

		// error can be non-zero here only through the break above.
		if (error != 0) {
			System.out.println("WAIT: 6");
			alertView.sendMessage(alertView.obtainMessage());
			stopAnimating.sendMessage(stopAnimating.obtainMessage());
			return;
		}

		// wait_count 0 means the 40 s ran out; that case and a still unconnected link go to the
		// final else branch.
		if (wait_count > 0 && MapCtrl.IsDeviceConnected(dvr_Btn_title) != 0) {
			System.out.println("WAIT: 8");

			// Only a positive status starts the data port; a negative non-zero status skips it but
			// still waits for the data link.
			if (MapCtrl.IsDeviceConnected(dvr_Btn_title) > 0 && !exitView) {
				new Thread() {
					public void run() {
						System.out.println("WAIT: 9");
						MapCtrl.starDataPort(dvr_Btn_title);
						
					}
				}.start();
			}

			// The data link gets its own budget of 40 tries at 1 s.
			wait_count = MAX_WAIT_COUNT;
			while (MapCtrl.IsDeviceConnected_Data(dvr_Btn_title) == 0
					&& wait_count > 0 && !exitView) {
				System.out.println("WAIT: 10");
				if ((error = MapCtrl.IsERROR(dvr_Btn_title)) == 0 && !exitView) {
					System.out.println("wait IsDeviceConnected_Data");
					wait_count--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("WAIT: 11");
					break;// 連線成功或是ERROR就跳出去
				}
			}
			// After requesting poll status, waits up to 40 x 100 ms = 4 s for the reply.
			MapCtrl.sendPollStatus(dvr_Btn_title);
			wait_count = MAX_WAIT_COUNT;
			while (MapCtrl.getIsPollStatus(dvr_Btn_title) == false
					&& wait_count > 0 && !exitView) {
				wait_count--;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (exitView) {
				System.out.println("WAIT: 12");
				return;
			}

			// Only a positive error is reported here; a negative one falls through to the final
			// check.
			if (error > 0) {
				System.out.println("WAIT: 13");
				alertView.sendMessage(alertView.obtainMessage());
				new Thread() {
					public void run() {
						stopAnimating.sendMessage(stopAnimating.obtainMessage());
					}
				}.start();
				return;
			}
			// wait_count now comes from the poll-status loop, so success needs the poll reply
			// within 4 s as well as a connected data link.
			if (wait_count > 0 && MapCtrl.IsDeviceConnected_Data(dvr_Btn_title) != 0) {
				
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// waitOver lays out the grid again and asks for auth and system data on the UI
				// thread.
				waitOver.sendMessage(waitOver.obtainMessage());
				new Thread() {
					public void run() {
						stopAnimating
								.sendMessage(stopAnimating.obtainMessage());
					}
				}.start();
				return;

			} else {
				System.out.println("WAIT: 14 ==========  retry:" + wait_count);
				alertView.sendMessage(alertView.obtainMessage());
				new Thread() {
					public void run() {
						stopAnimating
								.sendMessage(stopAnimating.obtainMessage());
					}
				}.start();
				return;
			}
		} else {
			// The control link never connected within 40 s; the connection is dropped with
			// ConnectToDevice(..., false) and the error dialog is shown, with error still 0.
			System.out.println("WAIT: 7 wait_count = " + wait_count
					+ " ISCONNECT "
					+ MapCtrl.IsDeviceConnected(dvr_Btn_title));
			MapCtrl.ConnectToDevice(dvr_Btn_title, false);
			alertView.sendMessage(alertView.obtainMessage());

			stopAnimating.sendMessage(stopAnimating.obtainMessage());
		}

	}

	/**
	 * Shows the busy spinner and its backdrop; posted from any thread and run on the UI thread.
	 */
	Handler startAnimating = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			uiavi_bg.setVisibility(View.VISIBLE);
			uiaiv.setVisibility(View.VISIBLE);
		}
	};

	Handler stopAnimating = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			uiaiv.setVisibility(View.GONE);
			uiavi_bg.setVisibility(View.GONE);
		}
	};

	/**
	 * Reads the shared error: codes in the listed set show "Connect Failed!", and any other value
	 * shows its number, so the timeout path shows "ERROR CODE 0". The only button leaves the view
	 * through back_Btn_Function.
	 */
	Handler alertView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message;
			if (error == 41215L || error == 41216L || error == 1
					|| error == -28672L || error == -32768L) {
				message = "Connect Failed!";
			} else
				message = "ERROR CODE " + error;
			new AlertDialog.Builder(DeviceView.this)
					.setTitle("Error")
					.setMessage(message)
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									back_Btn_Function();
								}
							}).show();
		}
	};

	Handler waitOver = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("WAIT: 15");
			showSplit(0, 4);
			System.out.println("WAIT: 16");
			checkCh();
			System.out.println("WAIT: 17");
			SysData_Tag sData = new SysData_Tag();
			MapCtrl.getAuthAndSystem(dvr_Btn_title, sData);
			System.out.println("WAIT: 18");
		}
	};

	/**
	 * Posted by the reConnect worker once the device has been set up again; rebuilds the 2x2
	 * layout before WAIT starts.
	 */
	Handler reConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showSplit(0, 4);
			checkCh();
			// WAIT sleeps, so it runs off the UI thread as in sendInformation.
			new Thread() {
				public void run() {
					WAIT();
				}
			}.start();
		}
	};

	/**
	 * arg1 is seconds since the epoch, shown with MapCtrl.sdf; 0 leaves the label as it is. For
	 * example arg1 60 gives new Date(60000).
	 */
	Handler labelTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long sec = msg.arg1;
			if (sec != 0) {
				Date date = new Date(1000L * sec);
				labelTimer.setText(MapCtrl.sdf.format(date));
			}
		}
	};

	/**
	 * Tears down the current connection and connects to the device at nowSelectDevice;
	 * dvr_Btn_title must already name the new device.
	 */
	private void reConnect() {
		Log.i("DeviceView", "reConnect");
		lastViewFromTouch = false;
		nowSelectCh = -1;
		// Set first so frameUpdateHandler ignores late frames and a running WAIT returns.
		exitView = true;//離開入畫面
		startAnimating.sendMessage(startAnimating.obtainMessage());
		showSplit(0, 4);
		checkCh();
		// Placeholders replace the last frames of the old device right away.
		for (int i = 0; i < MAX_CH; i++) {
			objArrayView[i].img.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), Image_CH[i]));
		}
		new Thread() {
			public void run() {
				// MapCtrl teardown runs off the UI thread; tile flags are cleared only after the
				// objects are deleted.
				MapCtrl.DeleteObjAll();
				MapCtrl.DisconnectAllGraph();
				for (int i = 0; i < MAX_CH; i++) {
					objArrayView[i].is_Show = false;
					objArrayView[i].obj_ptr = null;
				}
				// WAIT checks exitView after each sleep of at most 1 s, so a running WAIT sees the
				// flag during this pause.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DataBase deviceTableData = new DataBase(DeviceView.this);
				Cursor thisDevice = deviceTableData.select();
				thisDevice.moveToPosition(nowSelectDevice);

				String dev_name = thisDevice.getString(2);
				String ip_addr = thisDevice.getString(3);
				int ctrl_port = Integer
						.parseInt(thisDevice.getString(4));
				int data_port = Integer
						.parseInt(thisDevice.getString(5));
				String username = thisDevice.getString(6);
				String password = thisDevice.getString(7);
				boolean auto_conn = thisDevice.getString(8).equals("Y");
				
				String videostream = "Extra";
				try {
					videostream = thisDevice.getString(9).equals("Extra") ? "Extra"
							: "Record";
				} catch (Exception e) {
				}

				short flags1 = 0;
				short flags2;
				if (auto_conn)
					flags2 = 1;
				else
					flags2 = 0;
				if (!videostream.equals("Extra"))
					flags2 |= 8;
				deviceTableData.close();
				thisDevice.close();

				// Cleared before connecting so the WAIT started by reConnectHandler does not quit
				// at once.
				exitView = false;
				MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port,
						username, password, flags1, (short) 0);
				MapCtrl.ConnectToDevice(dev_name, false);

				MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port,
						username, password, flags1, flags2);
				MapCtrl.ConnectToDevice(dev_name, true);

				MapCtrl.sendObjImage(dev_name, objArrayView);

				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				reConnectHandler.sendMessage(reConnectHandler
						.obtainMessage());
			}
		}.start();

	}

	void showDateTime() {
		isPlaying_ON = false;

	}

	@Override
	public void onAttachedToWindow() {
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

		super.onAttachedToWindow();
	}

	/**
	 * BACK runs the full teardown in back_Btn_Function; HOME finishes with RESULT_CLOSE_ALL; every
	 * other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		System.out.println("KeyEvent " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("KeyEvent.KEYCODE_BACK");
			back_Btn_Function();

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			System.out.println("KeyEvent.KEYCODE_HOME");
			setResult(EnterView.RESULT_CLOSE_ALL);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// ======================================================================================================================//
	// UI ACTION DELARE
	// ======================================================================================================================//

	// go to device list view
	private void back_Btn_Function() {

		// Playback is stopped first so MapCtrl closes it before the objects are deleted.
		if (isPlayBack)
			playback_Stop_Btn_Function();

		startAnimating.sendMessage(startAnimating.obtainMessage());
		nowSelectCh = -1;
		exitView = true;
		// Clearing obj_ptr makes later checkCh calls treat every tile as having no MapCtrl object.
		for (int i = 0; i < MAX_CH; i++) {
			objArrayView[i].is_Show = false;
			objArrayView[i].obj_ptr = null;
		}
		// With killProcess false, the onPause that follows finish() keeps the Back_from_DeviceView
		// result instead of replacing it with RESULT_CLOSE_ALL.
		killProcess = false;
		new Thread() {
			public void run() {
				MapCtrl.DeleteObjAll();
				MapCtrl.DisconnectAllGraph();
				backBtnHandler.sendMessage(backBtnHandler.obtainMessage());
			}
		}.start();
		
	}

	/**
	 * Sets the result before finish() so the caller receives it, then closes the decoder thread
	 * and hides the spinner.
	 */
	Handler backBtnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(EnterView.Back_from_DeviceView);
			finish();
			H264Decoder.H264Thread_Close();
			stopAnimating.sendMessage(stopAnimating.obtainMessage());
		}

	};

	/** Hanlde DVR_BTn Func **/
	private void dvr_Btn_Function(int DVR_Select) {
		// closeAllSubView resets nowSelectDevice, so it is set again right after.
		closeAllSubView();

		nowSelectDevice = DVR_Select;
		System.out.println("dvr_Btn_Function " + lastSelectDevice + " & "
				+ nowSelectDevice);
		// Picking the connected device again, such as the spinner reporting the selection made in
		// devicePicker, does nothing.
		if (lastSelectDevice != nowSelectDevice) {
			System.out.println("CHANGE");

			if (isPlayBack)
				playback_Stop_Btn_Function();
					
			DataBase deviceTableData = new DataBase(DeviceView.this);
			Cursor thisDevice = deviceTableData.select();
			thisDevice.moveToPosition(nowSelectDevice);	
			// The new name must be in dvr_Btn_title before reConnect, which uses it for every
			// MapCtrl call.
			dvr_Btn_title = thisDevice.getString(2);
			deviceTableData.close();
			thisDevice.close();
			lastSelectDevice = nowSelectDevice;
			reConnect();
		}

	}

	/** END Hanlde DVR_BTn Func **/

	private void checkCh() {
		// Bit i of PtzNum marks channel i as PTZ capable; for example 0x5 marks channels 0 and 2.
		int PtzNum = MapCtrl.getPtzCam(dvr_Btn_title);

		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show) {
				objArrayView[i].img.setVisibility(View.VISIBLE);
				objArrayView[i].text.setVisibility(View.VISIBLE);
			} else {
				objArrayView[i].img.setVisibility(View.INVISIBLE);
				objArrayView[i].text.setVisibility(View.INVISIBLE);
			}
		}
		// Newly shown tiles get a MapCtrl object with their channel id and the current playback
		// flag.
		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show && objArrayView[i].obj_ptr == null) {
				System.out.println("addObj objArrayView" + i);
				objArrayView[i].obj_ptr = MapCtrl.AddObj(
						objArrayView[i].obj_ptr, dvr_Btn_title, (short) 101, (short) i);
				MapCtrl.SetObjId(objArrayView[i].obj_ptr, (short) i);
				MapCtrl.SetObjPlayback(objArrayView[i].obj_ptr, isPlayBack);
				objArrayView[i].is_Playback = isPlayBack;
			}
		}
		// Hidden tiles release their object and lose their PTZ and playback flags.
		for (int i = 0; i < MAX_CH; i++) {
			if (!objArrayView[i].is_Show && objArrayView[i].obj_ptr != null) {
				System.out.println("deleteObj objArrayView" + i);
				MapCtrl.DeleteObj(objArrayView[i].obj_ptr);
				objArrayView[i].obj_ptr = null;
				objArrayView[i].is_PTZ = false;
				objArrayView[i].is_Playback = false;
				objArrayView[i].img.setVisibility(View.INVISIBLE);
				objArrayView[i].text.setVisibility(View.INVISIBLE);

			}
		}
		// ***************************PTZ********************************//
		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show) {
				if (objArrayView[i].obj_ptr != null) {
					// Shift binds tighter than &, so this tests (PtzNum >> i) & 1.
					if ((PtzNum >> i & 1) > 0) {
						objArrayView[i].obj_ptr.is_PTZ = true;
						objArrayView[i].is_PTZ = objArrayView[i].obj_ptr.is_PTZ;
						Log.i("PTZ", "PTZ objArrayView>" + i);
					} else {
						objArrayView[i].obj_ptr.is_PTZ = false;
						objArrayView[i].is_PTZ = objArrayView[i].obj_ptr.is_PTZ;
						objArrayView[i].is_Playback = isPlayBack;
					}
				}
			}
		}
		// If no tile is shown, mainChannel keeps its previous value.
		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show) {
				mainChannel = i;
				break;
			}
		}
		// Audio output is offered only in single view.
		if (nowCamCount != 1) {
			audioRecv_Btn.setEnabled(false);
			audioRecv_Btn.setAlpha(70);
		} else {
			audioRecv_Btn.setEnabled(true);
			audioRecv_Btn.setAlpha(255);
		}

		// An active audio output is switched off by toggling, so is_recvAudio is false for the
		// SetAudioOutput call below after any layout change.
		if (is_recvAudio)
			audioRecv_Btn_Function();

		MapCtrl.UpdateAllChs();
		MapCtrl.SetAudioOutput(is_recvAudio, dvr_Btn_title, mainChannel);
		check_ptz_Btn_Enable();

	}

	/**
	 * Only shown tiles change; hidden tiles keep whatever playback flag they had.
	 */
	private void setPlayBack(boolean Enalbe) {
		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show) {

				MapCtrl.SetObjPlayback(objArrayView[i].obj_ptr, Enalbe);
				objArrayView[i].is_Playback = Enalbe;
			}
		}
		MapCtrl.UpdateAllChs();
	}

	/**
	 * Toggles the channel picker. A channel is tinted blue when it is shown and the grid is not 16
	 * tiles, grey otherwise, so in the 16 grid every button is grey.
	 */
	private void ch_Btn_Function() {
		if (chView.getVisibility() == View.INVISIBLE) {
			closeAllSubView();
			for (int i = 0; i < MAX_CH; i++) {

				if (!((objArrayView[i].is_Show) && (nowCamCount != 16))) {
					StateListDrawable drwBackground_ch = (StateListDrawable) ch[i]
							.getBackground();

					PorterDuffColorFilter deepgdray = new PorterDuffColorFilter(
							Color.argb(150, 200, 200, 200), Mode.SRC_ATOP);
					drwBackground_ch.setColorFilter(deepgdray);

				} else {
					StateListDrawable drwBackground_ch = (StateListDrawable) ch[i]
							.getBackground();

					PorterDuffColorFilter blue = new PorterDuffColorFilter(Color
							.argb(200, 0, 0, 255), Mode.SRC_ATOP);
					drwBackground_ch.setColorFilter(blue);

				}

			}
			chView.setVisibility(View.VISIBLE);
		} else {
			chView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Maps the channel button to its index; an unknown id keeps index 0.
	 */
	public void ch_subBtn_Function(View sender) {
		int sender_tag = 0;
		switch (sender.getId()) {
		case R.id.ch_01:
			sender_tag = 0;
			break;
		case R.id.ch_02:
			sender_tag = 1;
			break;
		case R.id.ch_03:
			sender_tag = 2;
			break;
		case R.id.ch_04:
			sender_tag = 3;
			break;
		case R.id.ch_05:
			sender_tag = 4;
			break;
		case R.id.ch_06:
			sender_tag = 5;
			break;
		case R.id.ch_07:
			sender_tag = 6;
			break;
		case R.id.ch_08:
			sender_tag = 7;
			break;
		case R.id.ch_09:
			sender_tag = 8;
			break;
		case R.id.ch_10:
			sender_tag = 9;
			break;
		case R.id.ch_11:
			sender_tag = 10;
			break;
		case R.id.ch_12:
			sender_tag = 11;
			break;
		case R.id.ch_13:
			sender_tag = 12;
			break;
		case R.id.ch_14:
			sender_tag = 13;
			break;
		case R.id.ch_15:
			sender_tag = 14;
			break;
		case R.id.ch_16:
			sender_tag = 15;
			break;

		}
		System.out.println("ch_subBtn_Function ");
		int realTag = sender_tag;
		// With a tile selected and the chosen channel hidden, the channel takes that tile's place:
		// in a 2x2 of 0 to 3 with tile 2 selected, picking 7 puts 7 in tile 2's slot and hides 2.
		// Otherwise the chosen channel is shown alone.
		if (nowSelectCh != -1 && !(objArrayView[realTag].is_Show)) {
			showCh(realTag, nowSelectCh);
			checkCh();
		} else {
			showOnlyView(realTag);
			checkCh();
		}
		lastViewFromTouch = false;
		nowSelectCh = -1;
		chView.setVisibility(View.INVISIBLE);
		camFrame.img.setVisibility(View.INVISIBLE);

	}

	/**
	 * Toggles the split picker, closing the channel picker first when opening.
	 */
	private void split_Btn_Function() {
		System.out.println("split_Btn_Function");
		if (splitView.getVisibility() == View.INVISIBLE) {
			closeAllSubView();
			splitView.setVisibility(View.VISIBLE);
		} else {
			splitView.setVisibility(View.INVISIBLE);
		}

	}

	public void split_subBtn_Function(View sender) {
		System.out.println("split_subBtn_Function ");
		splitView.setVisibility(View.INVISIBLE);
		// showSplit starts at channel mode * 4, so the third four-group shows channels 8 to 11 and
		// the nine split shows 0 to 8.
		switch (sender.getId()) {
		case R.id.split_One:

			showSplit(0, 1);
			break;
		case R.id.split_Four_One:

			showSplit(0, 4);
			break;
		case R.id.split_Four_Two:
			showSplit(1, 4);
			break;
		case R.id.split_Four_Three:

			showSplit(2, 4);
			break;
		case R.id.split_Four_Four:
			showSplit(3, 4);
			break;
		case R.id.split_Nine:
			showSplit(0, 9);
			break;
		case R.id.split_Sixteen:

			showSplit(0, 16);
			break;

		}

		lastViewFromTouch = false;
		checkCh();
	}

	/**
	 * Moves channel ch into the grid slot of channel which and hides which; ch equal to which
	 * changes nothing. Callers must run checkCh afterwards.
	 */
	private void showCh(int ch, int which) {
		if (ch != which) {
			objArrayView[which].is_Show = false;
			if (isPortrait) {
				objArrayView[ch].setNowSplitPortrait(nowCamCount,
						objArrayView[which].now_pos);
			} else {

				objArrayView[ch].setNowSplitLandscape(nowCamCount,
						objArrayView[which].now_pos);
			}
			objArrayView[ch].is_Show = true;
			check_ptz_Btn_Enable();
		}
	}

	/**
	 * showSplit(0, 1) shows channel 0 alone, then showCh swaps ch into its slot; for ch 0 the swap
	 * is skipped and channel 0 stays.
	 */
	private void showOnlyView(int ch) {

		chView.setVisibility(View.INVISIBLE);
		showSplit(0, 1);
		showCh(ch, 0);
		nowSelectCh = -1;
		checkCh();
	}

	/**
	 * Shows count tiles from channel mode * 4 at positions 0 to count - 1; mode 2 and count 4 give
	 * channels 8 to 11. Only flags and positions change, so checkCh must follow to create or
	 * delete MapCtrl objects.
	 */
	private void showSplit(int mode, int count) {
		nowCamCount = count;
		camFrame.img.setVisibility(View.INVISIBLE);

		int start = (mode * 4);
		int End = (mode * 4) + count;

		for (int i = 0; i < MAX_CH; i++) {
			if (i < start || i >= End) {
				objArrayView[i].is_Show = false;
				continue;
			}
			if (isPortrait)
				objArrayView[i].setNowSplitPortrait(count, i - start);
			else
				objArrayView[i].setNowSplitLandscape(count, i - start);
			objArrayView[i].is_Show = true;

		}
		nowSelectCh = -1;
		check_ptz_Btn_Enable();

	}

	/**
	 * In playback the PTZ arrow is enabled, since it then opens the playback bar. Live single view
	 * enables it only when the shown channel is PTZ; live multi view dims it unless the bar mode
	 * is TOOLBAR_NORMAL_BY_PLAYBACK.
	 */
	private void check_ptz_Btn_Enable() {
		Log.i("PTZ", "check_ptz_Btn_Enable");
		boolean enalbe = false;
		if (isPlayBack) { /* 回放的PTZ */
			Log.i("PTZ", "isPlayBack is true");
			ptz_Btn.setEnabled(true);
			ptz_Btn.setAlpha(255);
		} else {
			if (nowCamCount == 1) {
				Log.i("PTZ", "nowCamCount == 1");
				for (int i = 0; i < MAX_CH; i++) {
					if (objArrayView[i].is_Show) {
						if (objArrayView[i].is_PTZ) {
							Log.i("PTZ", "ch>" + i + " is show and is PTZ");
							enalbe = true;
							break;
						}
					}
				}
				ptz_Btn.setEnabled(enalbe);
				if (enalbe)
					ptz_Btn.setAlpha(255);
				else
					ptz_Btn.setAlpha(70);

			} else {
				if (nowBarMode != TOOLBAR_NORMAL_BY_PLAYBACK) {
					System.out
							.println("check_ptz_Btn_Enable: nowBarMode !=5nowBarMode = "
									+ nowBarMode);

					ptz_Btn.setEnabled(nowBarMode == TOOLBAR_NORMAL_BY_PLAYBACK);

					if (nowBarMode != TOOLBAR_NORMAL_BY_PLAYBACK) {
						ptz_Btn.setAlpha(70);
					} else
						ptz_Btn.setAlpha(255);
				}

			}
			// ptz ctrl bar mode changed
			if (isPTZBAR() && !enalbe) {
				System.out.println("check_ptz_Btn_Enable: TOOLBAR_NORMAL");
				selectBarMode(TOOLBAR_NORMAL);
			}
		}

	}

	private boolean isPTZBAR() {
		return (nowBarMode == TOOLBAR_PTZ_0
				|| nowBarMode == TOOLBAR_PTZ_1 || nowBarMode == TOOLBAR_PTZ_2);
	}

	/**
	 * Hides every bar, then shows the set for mode. The keyboard is hidden on each call, and only
	 * the custom goto mode forces it open again.
	 */
	private void selectBarMode(int mode) {
		nowBarMode = mode;
		mainBar.setVisibility(View.INVISIBLE);
		goto_bar.setVisibility(View.INVISIBLE);
		Goto_Ok_Btn.setVisibility(View.INVISIBLE);		
		toolbar1.setVisibility(View.INVISIBLE);
		playbackToolBar.setVisibility(View.INVISIBLE);
		ptzCtrlBar_0.setVisibility(View.INVISIBLE);
		ptzCtrlBar_1.setVisibility(View.INVISIBLE);
		ptzCtrlBar_2.setVisibility(View.INVISIBLE);
		goto_tool_titlebar.setVisibility(View.INVISIBLE);
		bar.setVisibility(View.VISIBLE);
		Channel_View.setVisibility(View.VISIBLE);
		// 關閉鍵盤
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(Goto_Edit.getWindowToken(), 0);
		// 搜尋的event 與time
		SearchByEvent_Btn.setEnabled(true);
		SearchByEvent_Btn.setAlpha(255);
		SearchByTime_Btn.setEnabled(true);
		SearchByTime_Btn.setAlpha(255);
		switch (mode) {
		case TOOLBAR_NORMAL:
			mainBar.setVisibility(View.VISIBLE);
			toolbar1.setVisibility(View.VISIBLE);
			break;
		case TOOLBAR_PTZ_0:
			mainBar.setVisibility(View.VISIBLE);
			ptzCtrlBar_0.setVisibility(View.VISIBLE);
			break;
		case TOOLBAR_PTZ_1:
			mainBar.setVisibility(View.VISIBLE);
			ptzCtrlBar_1.setVisibility(View.VISIBLE);
			break;
		case TOOLBAR_PTZ_2:
			goto_tool_titlebar.setVisibility(View.VISIBLE);
			ptzCtrlBar_2.setVisibility(View.VISIBLE);
			break;
		case TOOLBAR_PLAYBACK:
			mainBar.setVisibility(View.VISIBLE);
			playbackToolBar.setVisibility(View.VISIBLE);
			ptz_Btn.setEnabled(true);
			ptz_Btn.setAlpha(255);
			SearchByEvent_Btn.setEnabled(false);
			SearchByEvent_Btn.setAlpha(70);
			SearchByTime_Btn.setEnabled(false);
			SearchByTime_Btn.setAlpha(70);
			break;
		case TOOLBAR_NORMAL_BY_PLAYBACK:
			mainBar.setVisibility(View.VISIBLE);
			toolbar1.setVisibility(View.VISIBLE);
			ptz_Btn.setEnabled(true);
			ptz_Btn.setAlpha(255);
			SearchByEvent_Btn.setEnabled(false);
			SearchByEvent_Btn.setAlpha(70);
			SearchByTime_Btn.setEnabled(false);
			SearchByTime_Btn.setAlpha(70);
			break;
		case TOOLBAR_PTZ_3: // for 自訂 goto 頁面 所需要的
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			Channel_View.setVisibility(View.INVISIBLE);
			goto_bar.setVisibility(View.VISIBLE);
			goto_tool_titlebar.setVisibility(View.VISIBLE);
			bar.setVisibility(View.INVISIBLE);
			Goto_Ok_Btn.setVisibility(View.VISIBLE);

			break;
		}
	}

	private void audioSend_Btn_Function() {
		desLabel.setText("Audio In");
		desLabel_anim();
		if (is_sendAudio) {
			Log.i("AudioINTest", "===== AudioIn CLOSE  =====");
			MapCtrl.SetAudioInput(dvr_Btn_title, false);
			audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
		} else {
			Log.i("AudioINTest", "===== AudioIn OPEN  =====");
			MapCtrl.SetAudioInput(dvr_Btn_title, true);
			audioSend_Btn.setImageResource(R.drawable.btn_audiosend_down);
		}
		is_sendAudio = is_sendAudio ? false : true;

	}

	private void audioRecv_Btn_Function() {
		desLabel.setText("Audio Out");
		desLabel_anim();

		if (is_recvAudio) {
			Log.i("AudioINTest", "===== AudioOut CLOSE =====");
			MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
			audioRecv_Btn.setImageResource(R.drawable.btn_audiorec);

		} else {
			Log.i("AudioINTest", "===== AudioOut OPEN =====");
			MapCtrl.SetAudioOutput(true, dvr_Btn_title, mainChannel);
			audioRecv_Btn.setImageResource(R.drawable.btn_audiorec_down);
		}
		is_recvAudio = is_recvAudio ? false : true;

	}

	/**
	 * Draws the shown tiles into a 640x480 image. The grid size is the square root of nowCamCount:
	 * with 4 tiles each cell is 320x240, so position 3 lands at row 1, column 1, at (320, 240).
	 */
	private void screenPrint_Btn_Function() {
		desLabel.setText("Snapshot");
		desLabel_anim();
		Bitmap bm = null;
		int size = (int) Math.sqrt(nowCamCount);
		int minW = (640 / size);
		int minH = (480 / size);
		Rect src = new Rect();
		Rect dst = new Rect();
		src.top = 0;
		src.left = 0;
		Bitmap bgMap;
		bgMap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(bgMap);

		for (int i = 0; i < MAX_CH; i++) {
			if (objArrayView[i].is_Show) {
				System.out.println("obj[" + i + "] pos = "
						+ objArrayView[i].now_pos);
				// A channel with no decoded snapshot uses its placeholder image.
				if (H264Decoder.m_decoder.getSnapShot(i) != null) {
					bm = H264Decoder.m_decoder.getSnapShot(i);
				}

				else {
					bm = BitmapFactory.decodeResource(getResources(),
							Image_CH[i]);
				}

				src.right = bm.getWidth();
				src.bottom = bm.getHeight();
				dst.top = (int) (Math.floor(objArrayView[i].now_pos * 1.0
						/ size) * minH);
				dst.bottom = dst.top + minH;
				dst.left = (objArrayView[i].now_pos % size) * minW;
				dst.right = dst.left + minW;
				cv.drawBitmap(bm, src, dst, null);
			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		Date now = new Date();
		// Saved under DCIM/dvr_image on external storage; the folder is created when missing.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/dvr_image");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			// The name has second resolution, so two snapshots in the same second share a file.
			File myDrawFile = new File(dir,
					new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(now)
					+ ".jpg");
			System.out.println(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
					.format(now));
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myDrawFile));
			// JPEG at quality 90; a failed write is only printed.
			bgMap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bos.flush();
			bos.close();
			System.out.println("SAVE OK");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
	}

	private void SearchByTime_Btn_Function() {
		desLabel.setText("Search By Time");
		desLabel_anim();

		int ch = 0;

		// Builds a bit mask of shown channels; tiles 0 to 3 give 0xF.
		for (int i = 0; i < MAX_CH; i++) {
			ch += objArrayView[i].is_Show ? (1 << i) : 0;
			System.out.printf("CH %x", ch);
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_name", dvr_Btn_title);
		bundle.putInt("nowSelectDevice", nowSelectDevice);
		bundle.putInt("ch", ch);
		intent.putExtras(bundle);
		intent.setClass(DeviceView.this, SearchByTime.class);
		// killProcess false stops onPause from finishing this view while the search screen covers
		// it.
		killProcess = false;
		startActivityForResult(intent, 112);

	}

	private void SearchByEvent_Btn_Function() {
		desLabel.setText("Search By Event");
		desLabel_anim();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_name", dvr_Btn_title);
		bundle.putInt("nowSelectDevice", nowSelectDevice);
		intent.putExtras(bundle);
		intent.setClass(DeviceView.this, SearchByEvent.class);
		killProcess = false;
		startActivityForResult(intent, 111);
	}

	private void alarmIO_Btn_Function() {
		desLabel.setText("Alarm In/Out");
		desLabel_anim();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_name", dvr_Btn_title);
		bundle.putInt("nowSelectDevice", nowSelectDevice);
		intent.putExtras(bundle);
		intent.setClass(DeviceView.this, AlarmIO.class);
		killProcess = false;
		startActivityForResult(intent, 113);
	}

	/**
	 * In the playback modes the arrow switches to the playback bar; otherwise it opens the first
	 * PTZ bar.
	 */
	private void ptz_Btn_Function() {
		System.out.println("ptz_Btn_Function");
		selectBarMode((nowBarMode == TOOLBAR_PLAYBACK || nowBarMode == TOOLBAR_NORMAL_BY_PLAYBACK) ? TOOLBAR_PLAYBACK
				: TOOLBAR_PTZ_0);
	}

	// paly back btn function
	private void playback_gotoMain_Btn_Function() {
		selectBarMode(TOOLBAR_NORMAL_BY_PLAYBACK);
	}

	/**
	 * Resets all playback icons and highlights the one for cmd. isPlaying ends true only for
	 * PB_PLAY; PB_SF and PB_PAUSE highlight nothing.
	 */
	private void ChangeAllPlayBackBtn(int cmd) {
		playback_ForwardToEnd_Btn.setImageResource(R.drawable.fastbackward);
		playback_Forward_Btn.setImageResource(R.drawable.fastforward);
		playback_PlayAndPause_Btn.setImageResource(R.drawable.playpluse);
		playback_Stop_Btn.setImageResource(R.drawable.playstop);
		playback_Rewind_Btn.setImageResource(R.drawable.singlestep);
		isPlaying = false;
		if (cmd == PB_ENUM.PB_FB.get_value())
			playback_ForwardToEnd_Btn
					.setImageResource(R.drawable.fastbackward_down);
		if (cmd == PB_ENUM.PB_FF.get_value())
			playback_Forward_Btn.setImageResource(R.drawable.fastforward_down);
		if (cmd == PB_ENUM.PB_PLAY.get_value()) {
			playback_PlayAndPause_Btn.setImageResource(R.drawable.playpluse_down);
			isPlaying = true;
		}
		if (cmd == PB_ENUM.PB_STOP.get_value())
			playback_Stop_Btn.setImageResource(R.drawable.playstop_down);
	}

	/**
	 * Toggles between play and pause using isPlaying, which ChangeAllPlayBackBtn has just set.
	 */
	private void playback_PlayAndPause_Btn_Function() {
		if (!isPlaying) {
			ChangeAllPlayBackBtn(PB_ENUM.PB_PLAY.get_value());
			MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value());
		} else {
			ChangeAllPlayBackBtn(PB_ENUM.PB_PAUSE.get_value());
			MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PAUSE.get_value());
		}

	}

	/**
	 * Stops playback in MapCtrl, clears tile images and playback flags, returns to the normal bar,
	 * and rebuilds live objects through checkCh.
	 */
	private void playback_Stop_Btn_Function() {
		ChangeAllPlayBackBtn(PB_ENUM.PB_STOP.get_value());
		MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
		MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_STOP.get_value());
		MapCtrl.ClosePlayback(dvr_Btn_title);
		isPlayBack = false;
		isPlaying = false;
		for (int i = 0; i < MAX_CH; i++) {
			objArrayView[i].clearViewImage(i);
		}
		setPlayBack(false);
		selectBarMode(TOOLBAR_NORMAL);
		checkCh();
	}

	private void playback_Forward_Btn_Function() {
		ChangeAllPlayBackBtn(PB_ENUM.PB_FF.get_value());
		MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_FF.get_value());
	}

	private void playback_Rewind_Btn_Function() {
		ChangeAllPlayBackBtn(PB_ENUM.PB_SF.get_value());
		MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_SF.get_value());
	}

	private void playback_ForwardToEnd_Btn_Function() {
		ChangeAllPlayBackBtn(PB_ENUM.PB_FB.get_value());
		MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_FB.get_value());
	}

	// ******************************************//
	// ---PTZ------//
	// ******************************************//
	private void ptzCtrl_backToBar1_Btn_Function() {
		selectBarMode(TOOLBAR_NORMAL);
	}

	/**
	 * Called with Press true on touch down and false on release. Pan and SEQ toggle only on press;
	 * on their release keyCode stays 0, and 0 is sent with Press false. Keys go to mainChannel.
	 */
	public void ptzCtrl_ALLFunction_Btn_Function(View btn_tag, boolean Press) {

		int keyCode = 0;
		System.out.println("ptzCtrl_ALLFunction_Btn_Function");
		if (Press) {
			if (btn_tag.getId() != R.id.seq_btn) {
				ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				SEQ_state = false;
			}
			if (btn_tag.getId() != R.id.pan_btn) {
				ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				auto_Pan_state = false;
			}
		}
		switch (btn_tag.getId()) {
		case R.id.zoomout_Btn:
			desLabel.setText("Zoom Out");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_ZOOM_OUT.get_value();
			break;
		case R.id.zoomin_Btn:
			desLabel.setText("Zoom In");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_ZOOM_IN.get_value();
			break;
		case R.id.pan_btn:
			if (Press) {
				desLabel.setText("Auto Pan");
				desLabel_anim();
				if (!auto_Pan_state) {
					keyCode = VtSendPtzKey.RM_KEY_AUTOPAN_RUN.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn_down);
				} else {
					keyCode = VtSendPtzKey.RM_KEY_AUTOPAN_STOP.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				}
				auto_Pan_state = auto_Pan_state ? false : true;
			}
			break;
		case R.id.seq_btn:
			if (Press) {
				desLabel.setText("SEQ");
				desLabel_anim();
				if (!SEQ_state) {
					keyCode = VtSendPtzKey.RM_KEY_SEQ_ON.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn_down);
				} else {
					keyCode = VtSendPtzKey.RM_KEY_SEQ_OFF.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				}
				SEQ_state = SEQ_state ? false : true;
			}
			break;
		case R.id.focusout_Btn:
			desLabel.setText("Focus Near");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_FOCUS_PLUS.get_value();
			break;
		case R.id.focusin_Btn:
			desLabel.setText("Focus Far");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_FOCUS_MINUS.get_value();
			break;
		case R.id.irisout_Btn:
			desLabel.setText("Iris -");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_IRIS_MINUS.get_value();
			break;
		case R.id.irisin_Btn:
			desLabel.setText("Iris +");
			desLabel_anim();
			keyCode = VtSendPtzKey.RM_KEY_IRIS_PLUS.get_value();
			break;
		default:
			return;
		}
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, Press, keyCode, 0);
		System.out.println("ptzCtrl_ALLFunction_Btn_Function OVER");
	}

	// last direction key pressed, reused when the touch is released
	int keyCode = -1;

	/**
	 * Picks the direction by the larger offset from screen center: on 480x800, center (240, 400)
	 * and touch (400, 420) give dx 160 over dy 20, so RIGHT. Equal offsets choose up or down, and
	 * a release resends the last key with Press false.
	 */
	private void PTZ_MoveCtrl(Point point, boolean Press) {
		System.out.printf("Point ( %d , %d)\n", point.x, point.y);
		Point cen = new Point(EnterView.DM_WITDH / 2, EnterView.DM_HEIGHT / 2);
		if (Press) {
			if (Math.abs(point.x - cen.x) > Math.abs(point.y - cen.y))
				if (point.x - cen.x > 0)
					keyCode = VtSendPtzKey.RM_KEY_RIGHT.get_value();
				else
					keyCode = VtSendPtzKey.RM_KEY_LEFT.get_value();
			else if (point.y - cen.y > 0)
				keyCode = VtSendPtzKey.RM_KEY_DOWN.get_value();
			else
				keyCode = VtSendPtzKey.RM_KEY_UP.get_value();
		}
		System.out.printf("keyCode %d\n", keyCode);
		if (keyCode != -1)
			MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, Press, keyCode,
					0);
	}

	private void ptzCtrl_Goto_Btn_Function() {
		selectBarMode(TOOLBAR_PTZ_2);
	}

	private void ptzCtrl_goToptzBar1_Btn_Function() {
		selectBarMode(TOOLBAR_PTZ_1);
	}

	private void ptzCtrl_backToptzBar0_Btn_Function() {
		selectBarMode(TOOLBAR_PTZ_0);
	}

	/**
	 * Preset buttons 0 to 5 call their preset; any other id calls none and just returns to the
	 * first PTZ bar.
	 */
	public void ptzCtrl_gotoSide_Btn_Function(View v) {

		switch (v.getId()) {
		case R.id.PTZ_Btn0:
			ptzCtrl_gotoSide(0);
			break;
		case R.id.PTZ_Btn1:
			ptzCtrl_gotoSide(1);
			break;
		case R.id.PTZ_Btn2:
			ptzCtrl_gotoSide(2);
			break;
		case R.id.PTZ_Btn3:
			ptzCtrl_gotoSide(3);
			break;
		case R.id.PTZ_Btn4:
			ptzCtrl_gotoSide(4);
			break;
		case R.id.PTZ_Btn5:
			ptzCtrl_gotoSide(5);
			break;
		}
		selectBarMode(TOOLBAR_PTZ_0);
	}

	private void ptzCtrl_callGoto_Btn_Function() {
		selectBarMode(TOOLBAR_PTZ_3);
	}

	/**
	 * Clears SEQ and pan, then sends GOTO_PRESET with side as the last argument. Only a press is
	 * sent; no release follows.
	 */
	private void ptzCtrl_gotoSide(int side) {
		System.out
				.printf("======================================= ptzCtrl_gotoSide %d\n",
						side);
		ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
		auto_Pan_state = false;

		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true,
				VtSendPtzKey.RM_KEY_GOTO_PRESET.get_value(), side);
		selectBarMode(TOOLBAR_PTZ_0);
	}

	/**
	 * Puts the UI in playback state with placeholders; callers then open playback in MapCtrl
	 * themselves.
	 */
	private void SearchBy() {
		System.out.println("SearchBy");
		selectBarMode(TOOLBAR_PLAYBACK);
		ChangeAllPlayBackBtn(PB_ENUM.PB_PLAY.get_value());
		isPlayBack = true;
		isPlaying = true;
		for (int i = 0; i < MAX_CH; i++) {
			objArrayView[i].clearViewImage(i);
			objArrayView[i].img.setImageResource(Image_CH[i]);
		}
	}

	/**
	 * Channel of the last touched tile; PTZ buttons leave it unchanged, so ACTION_UP compares it
	 * with nowSelectCh.
	 */
	private int buttonTag;

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId()) {

		case R.id.picture_01:
			buttonTag = 0;
			break;
		case R.id.picture_02:
			buttonTag = 1;
			break;
		case R.id.picture_03:
			buttonTag = 2;
			break;
		case R.id.picture_04:
			buttonTag = 3;
			break;
		case R.id.picture_05:
			buttonTag = 4;
			break;
		case R.id.picture_06:
			buttonTag = 5;
			break;
		case R.id.picture_07:
			buttonTag = 6;
			break;
		case R.id.picture_08:
			buttonTag = 7;
			break;
		case R.id.picture_09:
			buttonTag = 8;
			break;
		case R.id.picture_10:
			buttonTag = 9;
			break;
		case R.id.picture_11:
			buttonTag = 10;
			break;
		case R.id.picture_12:
			buttonTag = 11;
			break;
		case R.id.picture_13:
			buttonTag = 12;
			break;
		case R.id.picture_14:
			buttonTag = 13;
			break;
		case R.id.picture_15:
			buttonTag = 14;
			break;
		case R.id.picture_16:
			buttonTag = 15;
			break;

		case R.id.zoomout_Btn:
		case R.id.zoomin_Btn:
		case R.id.pan_btn:
		case R.id.seq_btn:
		case R.id.focusout_Btn:
		case R.id.focusin_Btn:
		case R.id.irisout_Btn:
		case R.id.irisin_Btn:
			// Any action other than down or move, including cancel, counts as a release, so a held
			// key is always ended.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ptzCtrl_ALLFunction_Btn_Function(view, true);
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				ptzCtrl_ALLFunction_Btn_Function(view, false);
			}
			return true;
		}

		// Raw screen coordinates, which PTZ_MoveCtrl compares with the screen center.
		float x = event.getRawX();
		float y = event.getRawY();

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				System.out.println("onTouch");
				haveMove = false;
				Point point = new Point((int) x, (int) y);
				lastCamViewX = x;
				if (enableTouch) {
					// In a PTZ bar, touching the video starts moving the camera toward the touched
					// side.
					if (isPTZBAR()) {
						ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
						ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
						SEQ_state = auto_Pan_state = false;
						PTZ_MoveCtrl(point, true);
					}
				}

			}
				break;
			case MotionEvent.ACTION_UP:
				if (haveMove) {
					System.out.println("mainChannel " + DeviceView.mainChannel);
					// The swipe threshold is half the width in portrait and two thirds in
					// landscape: with DM_WITDH 480, a portrait drag past 240 to the right shows
					// the previous channel, and channel 0 wraps to 15.
					int limit;
					if (enableTouch)
						limit = EnterView.DM_WITDH / 2;
					else
						limit = (2 * EnterView.DM_WITDH) / 3;

					if (new_x > limit) {
						int realTag = (DeviceView.mainChannel + MAX_CH - 1) % MAX_CH;
						System.out.printf("toChannel %d", realTag);
						showOnlyView(realTag);
						checkCh();
						lastViewFromTouch = false;
						nowSelectCh = -1;
					} else if (new_x < -limit) { // 向左滑
						int realTag = (DeviceView.mainChannel + 1) % MAX_CH;
						System.out.printf("toChannel %d", realTag);
						showOnlyView(realTag);
						checkCh();
						lastViewFromTouch = false;
						nowSelectCh = -1;
					}
					// Snaps the tile back to its resting place. Portrait with W 480 and H 800
					// gives 480x360 at y 220; landscape gives (4W/3) x W at x H/2 - 2W/3, here
					// 640x480 at x 80.
					if (enableTouch)
						objArrayView[DeviceView.mainChannel].img
								.setLayoutParams(new AbsoluteLayout.LayoutParams(
										EnterView.DM_WITDH,
										(EnterView.DM_WITDH * 3) / 4,
										0,
										(EnterView.DM_HEIGHT - (EnterView.DM_WITDH * 3) / 4) / 2));
					else
						objArrayView[DeviceView.mainChannel].img
								.setLayoutParams(new AbsoluteLayout.LayoutParams(
										(EnterView.DM_WITDH * 4) / 3,
										EnterView.DM_WITDH,
										EnterView.DM_HEIGHT / 2
												- ((2 * EnterView.DM_WITDH) / 3), 0));
					// A drag over 20 px is not a tap; shorter drags go on to tap handling.
					if (new_x > 20 || new_x < -20)
						break;
				}

				if (enableTouch) {

					// Lifting the finger stops the camera movement started on ACTION_DOWN.
					if (isPTZBAR()) {
						Point point = new Point((int) x, (int) y);
						PTZ_MoveCtrl(point, false);
						break;
					}
					closeAllSubView();
					// A second tap on the selected tile toggles between single view and the saved
					// layout; lastViewNum 0 means nothing is saved.
					if (nowSelectCh != -1 && nowSelectCh == buttonTag) {
						// The saved layout is restored with setNowSplitPortrait only. That matches
						// because this block needs enableTouch, which is true only in portrait.
						if (lastViewFromTouch && lastViewNum != 0) {
							lastViewFromTouch = false;
							System.out
									.printf("lastViewFromTouch FALSE                        ========= %d\n",
											lastViewNum);
							nowCamCount = lastViewNum;
							for (int i = 0; i < MAX_CH; i++) {
								System.out.printf(
										"%d == nowCamCount = %d pos = %d\n", i,
										nowCamCount, lastViewPos[i]);
								if (lastViewIsShow[i]) {
									System.out.printf("true\n");
									objArrayView[i].setNowSplitPortrait(nowCamCount,
											lastViewPos[i]);
									objArrayView[i].is_Show = true;
								} else {
									System.out.printf("false\n");
									objArrayView[i].is_Show = false;
								}
							}
							lastViewNum = 0;
							checkCh();
						} else {
							System.out.println("lastViewFromTouch TRUE");
							lastViewFromTouch = true;
							lastViewNum = 0;
							for (int i = 0; i < MAX_CH; i++) {
								if (objArrayView[i].is_Show == true) {
									lastViewIsShow[i] = true;
									lastViewPos[i] = objArrayView[i].now_pos;
									lastViewNum++;
								} else
									lastViewIsShow[i] = false;
							}
							showOnlyView(buttonTag);
						}
						nowSelectTimeCount = 0;
						break;
					}
					// The first tap places camFrame over the tile; further taps just reset the 4 s
					// countdown, and a timer is started only when no countdown is running.
					camFrame.img
							.setLayoutParams(new AbsoluteLayout.LayoutParams(
									objArrayView[buttonTag].w,
									objArrayView[buttonTag].h,
									objArrayView[buttonTag].x,
									objArrayView[buttonTag].y));

					// The frame is made visible only when nothing was selected; tapping another
					// tile moves the visible frame.
					if (nowSelectCh == -1)
						camFrame.img.setVisibility(View.VISIBLE);
					if (nowSelectTimeCount > 0)
						nowSelectTimeCount = 4;
					else {
						nowSelectTimeCount = 4;
						handler.postDelayed(closeCamFrame_Delay, 1000);
					}
					nowSelectCh = buttonTag;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging works only in single view outside the PTZ bars; the tile follows the
				// finger horizontally.
				if (nowCamCount == 1 && !isPTZBAR()) {
					System.out.println("nowCamCount " + nowCamCount);
					new_x = x - lastCamViewX;
					haveMove = true;
					if (enableTouch)
						objArrayView[mainChannel].img
								.setLayoutParams(new AbsoluteLayout.LayoutParams(
										EnterView.DM_WITDH,
										(EnterView.DM_WITDH * 3) / 4,
										(int) new_x,
										(EnterView.DM_HEIGHT - (EnterView.DM_WITDH * 3) / 4) / 2));
					else
						objArrayView[mainChannel].img
								.setLayoutParams(new AbsoluteLayout.LayoutParams(
										(EnterView.DM_WITDH * 4) / 3,
										EnterView.DM_WITDH,
										(int) new_x
												+ EnterView.DM_HEIGHT
												/ 2
												- ((2 * EnterView.DM_WITDH) / 3),
										0));
				}
				break;
			}
		} catch (Exception e) {
		}

		// Every event is consumed, including those ignored above.
		return true;
	}

	private Runnable closeCamFrame_Delay = new Runnable() {
		public void run() {
			closeCamFrame();
		}
	};

	/**
	 * Also drops any device picked but not yet connected, resetting nowSelectDevice to
	 * lastSelectDevice.
	 */
	private void closeAllSubView() {
		chView.setVisibility(View.INVISIBLE);
		splitView.setVisibility(View.INVISIBLE);
		nowSelectDevice = lastSelectDevice;
	}

	/**
	 * The count is checked before the decrement: from 4 the frame hides on the fifth call, about 5
	 * s after the tap. It stays while the channel picker is open, and the chain stops once
	 * nowSelectCh is -1.
	 */
	private void closeCamFrame() {
		if (nowSelectCh != -1) {

			System.out.println("nowSelectTimeCount:" + nowSelectTimeCount);
			if (nowSelectTimeCount-- <= 0 && chView.getVisibility() == View.INVISIBLE) {
				camFrame.img.setVisibility(View.INVISIBLE);
				nowSelectCh = -1;
			} else
				handler.postDelayed(closeCamFrame_Delay, 1000);// 每一秒剪一次，時間用完就把camFrame關了
		} else
			nowSelectTimeCount = 0;

	}

	public void show_icon_description_BtnFunction() {
		System.out.println("show_icon_description_BtnFunction");
	}

	/**
	 * Only a real portrait/landscape change is handled. Landscape hides the bars, lays shown
	 * channels out with setNowSplitLandscape and disables tap handling. Portrait reverses this.
	 */
	private boolean shouldAutorotateToInterfaceOrientation(
			Configuration newConfig) {
		if (isPortrait)
			System.out.println("isPortrait True");
		else
			System.out.println("isPortrait FALSE");
		if (isPortrait && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bar.setVisibility(View.INVISIBLE);
			FrameLayout01.setVisibility(View.INVISIBLE);
			FrameLayout02.setVisibility(View.INVISIBLE);
			for (int i = 0; i < MAX_CH; i++) {
				if (objArrayView[i].is_Show)
					objArrayView[i].setNowSplitLandscape(nowCamCount,
							objArrayView[i].now_pos);
			}
			isPortrait = false;
			enableTouch = false;
			// With the count zeroed, closeCamFrame hides any selection frame at once unless the
			// channel picker is open.
			nowSelectTimeCount = 0;
			closeCamFrame();
			return true;
		} else if (!isPortrait && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			for (int i = 0; i < MAX_CH; i++) {
				if (objArrayView[i].is_Show)
					objArrayView[i].setNowSplitPortrait(nowCamCount,
							objArrayView[i].now_pos);
			}
			bar.setVisibility(View.VISIBLE);
			FrameLayout01.setVisibility(View.VISIBLE);
			FrameLayout02.setVisibility(View.VISIBLE);
			isPortrait = true;
			enableTouch = true;
			return true;
		}
		return true;
	}

	@Override
	public void onLowMemory() {
		System.out.println("***********************************************");
		System.out.println("*********onLowMemory***************************");
		System.out.println("*********onLowMemory***************************");
		System.out.println("*********onLowMemory***************************");
		System.out.println("***********************************************");
		Log.i("DeviceView", "=== onLowMemory ===");
		super.onLowMemory();
	}

	// ======================================================================================================================//
	// UI INIT DELARE
	// ======================================================================================================================//
	private LinearLayout uiavi_bg;
	/**
	 * uiaiv is the busy spinner and uiavi_bg its backdrop; both are shown by startAnimating and
	 * hidden by stopAnimating.
	 */
	private ProgressBar uiaiv;

	// ======================================================================================================================//
	// FUNCTION START
	// ======================================================================================================================//
	private boolean killProcess = true; // 是否要kill掉這個頁面的行程

	/**
	 * Finds the views, sizes them from EnterView, and tints button backgrounds. Those backgrounds
	 * are cast to StateListDrawable, so the layout must give them selector backgrounds.
	 */
	private void UI_Init() {

		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(
				200, 73, 107, 154), Mode.SRC_ATOP);

		back_Btn = (Button) findViewById(R.id.BTN_Back_Choice);
		back_Btn.getLayoutParams().width = EnterView.back_Btn_width_size;
		back_Btn.getLayoutParams().height = EnterView.back_Btn_height_size;

		StateListDrawable drwBackground_back_Btn = (StateListDrawable) back_Btn
				.getBackground();
		drwBackground_back_Btn.setColorFilter(deepgray);

		back_mainBar_Btn = (Button) findViewById(R.id.Back_mainBar);
		back_mainBar_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		back_mainBar_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;

		StateListDrawable drwBackground_back_mainBar_Btn = (StateListDrawable) back_mainBar_Btn
				.getBackground();
		drwBackground_back_mainBar_Btn.setColorFilter(deepgray);

		Goto_Ok_Btn = (Button) findViewById(R.id.Goto_Ok_Btn);
		Goto_Ok_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		Goto_Ok_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;

		StateListDrawable drwBackground_Goto_Ok_Btn = (StateListDrawable) Goto_Ok_Btn
				.getBackground();
		drwBackground_Goto_Ok_Btn.setColorFilter(deepgray);

		devicePicker = (Spinner) findViewById(R.id.mySpinner);
		StateListDrawable drwBackground_mySpinner = (StateListDrawable) devicePicker
				.getBackground();
		drwBackground_mySpinner.setColorFilter(deepgray);

		chView_Btn = (ImageButton) findViewById(R.id.BTN_choice_CH);
		chView_Btn.getLayoutParams().width = EnterView.icon_size;
		chView_Btn.getLayoutParams().height = EnterView.icon_size;
		chView = (LinearLayout) findViewById(R.id.chView);
		chView.setVisibility(View.INVISIBLE);
		for (int i = 0; i < MAX_CH; i++) {
			ch[i] = (ImageButton) findViewById(ch_Id[i]);
			ch[i].getLayoutParams().width = EnterView.back_Btn_width_size;
			ch[i].getLayoutParams().height = EnterView.back_Btn_width_size;
		}

		split_Btn = (ImageButton) findViewById(R.id.split_Btn);
		split_Btn.getLayoutParams().width = EnterView.icon_size;
		split_Btn.getLayoutParams().height = EnterView.icon_size;
		splitView = (LinearLayout) findViewById(R.id.splitView);
		splitView.setVisibility(View.INVISIBLE);
		// The seven split buttons, in split_Id order.
		for (int i = 0; i < 7; i++) {
			split[i] = (ImageButton) findViewById(split_Id[i]);
			split[i].getLayoutParams().width = EnterView.back_Btn_width_size;
			split[i].getLayoutParams().height = EnterView.back_Btn_width_size;
		}

		desLabel = (TextView) findViewById(R.id.desLabel);
		labelTimer = (TextView) findViewById(R.id.labelTimer);
		
		Channel_View = (LinearLayout) findViewById(R.id.LinearLayout02);
		mainBar = (LinearLayout) findViewById(R.id.LinearLayout01);
		goto_tool_titlebar = (LinearLayout) findViewById(R.id.LinearLayout10);
		goto_tool_titlebar.setVisibility(View.INVISIBLE);
		toolbar1 = (LinearLayout) findViewById(R.id.toolbar1); // 第一層toolBar
		ptzCtrlBar_0 = (LinearLayout) findViewById(R.id.ptzCtrlBar_0); // PTZ控制tool
																		// BAR_0
		ptzCtrlBar_1 = (LinearLayout) findViewById(R.id.ptzCtrlBar_1); // PTZ控制tool
																		// BAR_1
		ptzCtrlBar_2 = (LinearLayout) findViewById(R.id.ptzCtrlBar_2); // PTZ控制tool
																		// BAR_2
		goto_bar = (LinearLayout) findViewById(R.id.goto_bar);
		playbackToolBar = (LinearLayout) findViewById(R.id.playbackToolBar); // 回放工具列
		bar = (LinearLayout) findViewById(R.id.bar);
		FrameLayout01 = (FrameLayout) findViewById(R.id.FrameLayout01);
		FrameLayout02 = (FrameLayout) findViewById(R.id.FrameLayout02);
		Goto_Edit = (EditText) findViewById(R.id.Goto_Edit);

		audioSend_Btn = (ImageButton) findViewById(R.id.audioSend_Btn);
		audioSend_Btn.getLayoutParams().width = EnterView.icon_size;
		audioSend_Btn.getLayoutParams().height = EnterView.icon_size;

		audioRecv_Btn = (ImageButton) findViewById(R.id.audioRecv_Btn);
		audioRecv_Btn.getLayoutParams().width = EnterView.icon_size;
		audioRecv_Btn.getLayoutParams().height = EnterView.icon_size;

		screenPrint_Btn = (ImageButton) findViewById(R.id.screenPrint_Btn);
		screenPrint_Btn.getLayoutParams().width = EnterView.icon_size;
		screenPrint_Btn.getLayoutParams().height = EnterView.icon_size;

		SearchByTime_Btn = (ImageButton) findViewById(R.id.SearchByTime_Btn);
		SearchByTime_Btn.getLayoutParams().width = EnterView.icon_size;
		SearchByTime_Btn.getLayoutParams().height = EnterView.icon_size;

		SearchByEvent_Btn = (ImageButton) findViewById(R.id.SearchByEvent_Btn);
		SearchByEvent_Btn.getLayoutParams().width = EnterView.icon_size;
		SearchByEvent_Btn.getLayoutParams().height = EnterView.icon_size;

		alarmIO_Btn = (ImageButton) findViewById(R.id.alarmIO_Btn);
		alarmIO_Btn.getLayoutParams().width = EnterView.icon_size;
		alarmIO_Btn.getLayoutParams().height = EnterView.icon_size;

		ptz_Btn = (ImageButton) findViewById(R.id.rightarrow_Btn);
		ptz_Btn.getLayoutParams().width = EnterView.icon_size;
		ptz_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_backToBar1_Btn = (ImageButton) findViewById(R.id.leftrow_Btn);
		ptzCtrl_backToBar1_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_backToBar1_Btn.getLayoutParams().height = EnterView.icon_size;

		Zoomin_Btn = (ImageButton) findViewById(R.id.zoomin_Btn);
		Zoomin_Btn.getLayoutParams().width = EnterView.icon_size;
		Zoomin_Btn.getLayoutParams().height = EnterView.icon_size;

		Zoomout_Btn = (ImageButton) findViewById(R.id.zoomout_Btn);
		Zoomout_Btn.getLayoutParams().width = EnterView.icon_size;
		Zoomout_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_Goto_Btn = (ImageButton) findViewById(R.id.goto_Btn);
		ptzCtrl_Goto_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_Goto_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_AutoPan_Btn = (ImageButton) findViewById(R.id.pan_btn);
		ptzCtrl_AutoPan_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_AutoPan_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_SEQ_Btn = (ImageButton) findViewById(R.id.seq_btn);
		ptzCtrl_SEQ_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_SEQ_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_goToptzBar1_Btn = (ImageButton) findViewById(R.id.rightrow_Btn2);
		ptzCtrl_goToptzBar1_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_goToptzBar1_Btn.getLayoutParams().height = EnterView.icon_size;

		ptzCtrl_backToptzBar0_Btn = (ImageButton) findViewById(R.id.leftrow_Btn2);
		ptzCtrl_backToptzBar0_Btn.getLayoutParams().width = EnterView.icon_size;
		ptzCtrl_backToptzBar0_Btn.getLayoutParams().height = EnterView.icon_size;

		Focusout_Btn = (ImageButton) findViewById(R.id.focusout_Btn);
		Focusout_Btn.getLayoutParams().width = EnterView.icon_size;
		Focusout_Btn.getLayoutParams().height = EnterView.icon_size;

		Focusin_Btn = (ImageButton) findViewById(R.id.focusin_Btn);
		Focusin_Btn.getLayoutParams().width = EnterView.icon_size;
		Focusin_Btn.getLayoutParams().height = EnterView.icon_size;

		IrisOut_Btn = (ImageButton) findViewById(R.id.irisout_Btn);
		IrisOut_Btn.getLayoutParams().width = EnterView.icon_size;
		IrisOut_Btn.getLayoutParams().height = EnterView.icon_size;

		Irisin_Btn = (ImageButton) findViewById(R.id.irisin_Btn);
		Irisin_Btn.getLayoutParams().width = EnterView.icon_size;
		Irisin_Btn.getLayoutParams().height = EnterView.icon_size;

		// Preset buttons get their icons from the id and drawable pairs in ptz.
		for (int i = 0; i < 7; i++) {
			ptz_BtnBtn[i] = (ImageButton) findViewById(ptz[i * 2]);
			ptz_BtnBtn[i].setImageResource(ptz[i * 2 + 1]);
		}

		// 回放使用所有的按鈕
		playback_gotoMain_Btn = (ImageButton) findViewById(R.id.playback_gotoMain_Btn);
		playback_gotoMain_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_gotoMain_Btn.getLayoutParams().height = EnterView.icon_size;

		playback_Rewind_Btn = (ImageButton) findViewById(R.id.playback_Rewind);
		playback_Rewind_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_Rewind_Btn.getLayoutParams().height = EnterView.icon_size;

		playback_Forward_Btn = (ImageButton) findViewById(R.id.playback_Forward);
		playback_Forward_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_Forward_Btn.getLayoutParams().height = EnterView.icon_size;

		playback_ForwardToEnd_Btn = (ImageButton) findViewById(R.id.playback_ForwardToEnd);
		playback_ForwardToEnd_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_ForwardToEnd_Btn.getLayoutParams().height = EnterView.icon_size;

		playback_PlayAndPause_Btn = (ImageButton) findViewById(R.id.playback_PlayAndPause);
		playback_PlayAndPause_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_PlayAndPause_Btn.getLayoutParams().height = EnterView.icon_size;

		playback_Stop_Btn = (ImageButton) findViewById(R.id.playback_Stop_Btn);
		playback_Stop_Btn.getLayoutParams().width = EnterView.icon_size;
		playback_Stop_Btn.getLayoutParams().height = EnterView.icon_size;

	}

	/**
	 * Binds click handlers. PTZ action buttons are bound for touch in initWithNibName instead, so
	 * their press and release can be sent.
	 */
	private void Set_Funtion_BTN() {

		// ******************************************//
		// GLOBAL BTN
		// ******************************************//
		split_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				split_Btn_Function();
			}
		});
		// 顯示的頻道
		chView_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ch_Btn_Function();
			}
		});

		// Returns from the goto title bar to the first PTZ bar.
		back_mainBar_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				selectBarMode(TOOLBAR_PTZ_0);
			}
		});
		// -------回到上一頁(返回)-----//
		back_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				back_Btn_Function();
			}
		});

		// ----AUDIO SEND 按鍵-----//
		audioSend_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				audioSend_Btn_Function();
			}
		});
		// ---- AUDIO RECV 按鍵-----//
		audioRecv_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				audioRecv_Btn_Function();
			}
		});

		// -----儲存檔案------//
		screenPrint_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				screenPrint_Btn_Function();
			}
		});

		// ----按時間搜尋-----//
		SearchByTime_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SearchByTime_Btn_Function();
			}
		});
		// ----按事件搜尋------//
		SearchByEvent_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SearchByEvent_Btn_Function();
			}
		});

		// ----alarm IO------//
		alarmIO_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				alarmIO_Btn_Function();
			}
		});

		// ---右邊的三角形ICON--------//
		ptz_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptz_Btn_Function();
			}
		});

		// ***********PTZ 控制選單**************//
		// ---回到toolBar(左三角形)-----//
		ptzCtrl_backToBar1_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptzCtrl_backToBar1_Btn_Function();
			}
		});

		ptzCtrl_Goto_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptzCtrl_Goto_Btn_Function();
			}
		});

		ptzCtrl_goToptzBar1_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptzCtrl_goToptzBar1_Btn_Function();
			}
		});

		ptzCtrl_backToptzBar0_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptzCtrl_backToptzBar0_Btn_Function();
			}
		});

		// -------------自訂義goto 生成鍵盤-------------//

		Goto_Ok_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Empty input sends nothing but still returns to the first PTZ bar.
				// A number too large for an int sends nothing either.
				if (!TextUtils.equals(Goto_Edit.getText().toString(), "")) {
					try {
						// A leading minus sign parses, so "-3" is sent as preset -3; the field is
						// cleared only when parsing succeeds.
						int intValue = Integer.parseInt(Goto_Edit.getText() + "");
						Goto_Edit.setText("");
						ptzCtrl_gotoSide(intValue);
					} catch (NumberFormatException e) {
					}
				}
				selectBarMode(TOOLBAR_PTZ_0);
			}
		});

		/**************** playback *****************/

		playback_gotoMain_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_gotoMain_Btn_Function();
			}
		});

		playback_Rewind_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_Rewind_Btn_Function();
			}
		});

		playback_Forward_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_Forward_Btn_Function();
			}
		});

		playback_ForwardToEnd_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_ForwardToEnd_Btn_Function();
			}
		});

		// -----播放及暫停鍵----//
		playback_PlayAndPause_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_PlayAndPause_Btn_Function();
			}
		});

		// -------stop 停止回放------//
		playback_Stop_Btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				playback_Stop_Btn_Function();
			}
		});

		// -------自訂PTZ(開啟選單功能)------//
		ptz_BtnBtn[6].setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ptzCtrl_callGoto_Btn_Function();
			}
		});

	}

	// ======================================================================================================================//
	// FUNCTION END
	// ======================================================================================================================//

	// **********************************************************//
	// ---**DVR_devicePicker_Btn**---------//
	private void devicePicker(int index) {

		// Names are taken in cursor order, so a spinner position equals the cursor row used by
		// moveToPosition elsewhere.
		deviceNames = new ArrayList<String>();
		DataBase DataBase = new DataBase(DeviceView.this);
		Cursor myCursor = DataBase.select();
		myCursor.moveToFirst();
		for (int i = 0; i < myCursor.getCount(); i++) {
			deviceNames.add(myCursor.getString(2));
			myCursor.moveToNext();
		}

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, deviceNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		devicePicker.setAdapter(adapter);
		// The selection is set before the listener is attached; when the spinner later reports it,
		// dvr_Btn_Function sees the same device and does nothing.
		devicePicker.setSelection(index);
		devicePicker.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int DVR_Select, long arg3) {
				System.out.println("dvr_Btn_Function");

				nowSelectDevice = DVR_Select;
				System.out.println("nowSelectDevice = " + nowSelectDevice);
				System.out.println("lastSelectDevice = " + lastSelectDevice);
				System.out.println("index = " + DVR_Select);
				dvr_Btn_Function(DVR_Select);

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		myCursor.close();
		DataBase.close();
	}

	/**
	 * The label ends INVISIBLE, so it is seen only while the alpha animation runs.
	 */
	private void desLabel_anim() {
		desLabel.setVisibility(View.VISIBLE);
		desLabel.setAnimation(alpha);
		desLabel.startAnimation(alpha);
		desLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Orientation changes that reach this callback relayout the tiles instead of recreating the
	 * view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		shouldAutorotateToInterfaceOrientation(newConfig);
	}

	/**
	 * killProcess is true except after in-app navigation, so leaving for any other reason finishes
	 * the view with RESULT_CLOSE_ALL.
	 */
	protected void onPause() {
		System.out.println("onPause");
		if (killProcess) {
			System.out.println("killProcess");
			setResult(EnterView.RESULT_CLOSE_ALL);
			finish();
		}
		super.onPause();
	}

	/**
	 * Re-armed on each return, so only the next deliberate navigation must clear it again.
	 */
	protected void onResume() {
		System.out.println("onResume");
		killProcess = true;
		super.onResume();

	}

	/**
	 * The switch is on resultCode, not requestCode: RESULT_CLOSE_ALL is passed up, 2 starts
	 * playback of an event, 3 starts playback by time.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("MM onActivityResult");
		switch (resultCode) {

		case EnterView.RESULT_CLOSE_ALL:
			setResult(EnterView.RESULT_CLOSE_ALL);
			finish();
			break;
		case 2:
			Bundle bundle = data.getExtras();
			int ch = bundle.getInt("ch");
			int select = bundle.getInt("Select");

			System.out.println("MM SearchByEvent to DeviceView" + select + " "
					+ ch);

			// Event playback shows the chosen channel alone, creates its object through checkCh,
			// marks it for playback, then opens the event and plays.
			SearchBy();
			showSplit(0, 1);
			showCh(ch, 0);
			checkCh();
			setPlayBack(true);
			MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, (short) select);
			MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value());
			break;

		case 3:

			// Frame updates are ignored while playback by time opens; the worker clears the flag
			// once the play command is sent.
			exitView = true;

			for (int i = 0; i < MAX_CH; i++) {
				objArrayView[i].img.setImageResource(Image_CH[i]);
			}

			bundle = data.getExtras();
			chMask = bundle.getInt("ch");
			year = bundle.getInt("year");
			month = bundle.getInt("month");
			date = bundle.getInt("date");
			hour = bundle.getInt("hour");
			minute = bundle.getInt("minute");

			SearchBy();
			checkCh();
			setPlayBack(true);

			startAnimating.sendMessage(startAnimating.obtainMessage());
			new Thread() {
				public void run() {
					MapCtrl.PlaybackOpenByTime(dvr_Btn_title, chMask, (byte) 15, (short) year,
							(short) month, (short) date, (short) hour,
							(short) minute,(short)0);
					MapCtrl.SetPlaybackCmd(dvr_Btn_title,
							PB_ENUM.PB_PLAY.get_value());

					exitView = false;

					stopAnimating
							.sendMessage(stopAnimating.obtainMessage());

				}
			}.start();
			break;

		}

	}

	/**
	 * Static so the worker thread reads the time-search values stored by onActivityResult; chMask
	 * is the channel bit mask returned by the search.
	 */
	static int chMask = 0;
	static int year = 0;
	static int month = 0;
	static int date = 0;
	static int hour = 0;
	static int minute = 0;

}
