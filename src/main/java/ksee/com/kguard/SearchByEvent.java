/*
 * Shows up to eleven log rows for one device and returns the tapped row to the caller. onCreate
 * and each toolbar button post threadStartAnimating to show a progress overlay, then start a
 * worker thread running logCtrl. logCtrl fills StrGet through MapCtrl, using the filter toggles in
 * fourBtnState and the paging mode in Type. It then messages threadStopAnimating, which hides the
 * overlay and copies StrGet into the row buttons, disabling the empty ones. In event mode, tapping
 * a row packs its index and channel into a result with code 2 and finishes.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SearchByEvent extends Activity{

	/**
	 * Filled in UI_Init in the order of Event_Button_Id, so Event_Button[i] shows StrGet[i] and a
	 * row's index is its position in that id list.
	 */
	private Button[] Event_Button = new Button[MAX_EVENT];
	private static final int MAX_EVENT = 11;

	private Button back_Btn;

	private ImageButton red_Btn;
	private ImageButton green_Btn;
	private ImageButton blue_Btn;
	private ImageButton gray_Btn;
	private ImageButton reload_Btn;
	/**
	 * Indices 0 to 2 are the red, green and blue event filters, and index 3 switches to the system
	 * log. The screen starts with all three event filters on and system mode off.
	 */
	private boolean[] fourBtnState = { true, true, true, false };

	private int[] Event_Button_Id = { R.id.Event01, R.id.Event02, R.id.Event03,
			R.id.Event04, R.id.Event05, R.id.Event06, R.id.Event07,
			R.id.Event08, R.id.Event09, R.id.Event10, R.id.Event11 };

	private ImageButton up_Btn;
	private ImageButton down_Btn;
	/**
	 * Holds -1 until a row is tapped. threadStartAnimating paints the button at this index blue,
	 * so it must stay below MAX_EVENT.
	 */
	private int select = -1;
	/**
	 * logCtrl writes these on a worker thread and threadStopAnimating reads them on the UI thread.
	 * An empty string marks an unused row, and that row's button gets disabled.
	 */
	String[] StrGet = { "", "", "", "", "", "", "", "", "", "", "" };
	private Handler handler;

	/**
	 * Static, so the name read from the latest intent is shared by every instance and by the
	 * worker threads.
	 */
	private static String dev_name; // device name
	private static int eventType;

	private LinearLayout uiavi_bg;
	private ProgressBar uiavi;
	/**
	 * Paging mode passed to MapCtrl: 0 for a fresh load, 2 from the up button and 3 from the down
	 * button. It starts at 0, so the first load in onCreate is a fresh one.
	 */
	private int Type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchbyevent);
		// UI_Init looks up views in the layout, so it must run after setContentView.
		UI_Init();
		// Runnables posted here run on the thread that created the handler, which is the one
		// running onCreate, so they can touch views.
		handler = new Handler();

		// Get the data from previous activity
		dev_name = this.getIntent().getExtras().getString("dev_name");
		
		uiavi_bg = (LinearLayout) findViewById(R.id.searchbyevent_bar);
		uiavi = (ProgressBar) findViewById(R.id.ProgressBar01);

		System.out
				.printf("========================================================================\n");
		System.out.printf("dev_name %s\n", dev_name);
		System.out
				.printf("========================================================================\n");

		// Marks the selected row and shows the overlay. It is posted before every load so the
		// overlay is visible while the worker thread runs.
		threadStartAnimating = new Runnable() {
			@Override
			public void run() {
				if (select != -1)
					Event_Button[select].setBackgroundColor(Color.BLUE);

				System.out.println("show Progressbar");
				uiavi_bg.setVisibility(View.VISIBLE);
				uiavi.setVisibility(View.VISIBLE);
			}
		};

		handler.post(threadStartAnimating);

		// Loading runs off the UI thread, and its rows come back only through the message logCtrl
		// sends to threadStopAnimating.
		new Thread() {
			public void run() {
				logCtrl();
			}
		}.start();
	}

	/**
	 * Each of the red, green and blue icons shows its normal image when its toggle is on and its
	 * _down image when it is off. When system mode is on, the last branch overrides all three with
	 * _down images. For example, state {true, false, true, true} gives three _down event icons and
	 * the system_log image.
	 */
	private void checkButtonColor() {
		if (fourBtnState[0] == true)
			red_Btn.setImageResource(R.drawable.alarm);
		else
			red_Btn.setImageResource(R.drawable.alarm_down);
		if (fourBtnState[1] == true)
			green_Btn.setImageResource(R.drawable.motion_log);
		else
			green_Btn.setImageResource(R.drawable.motion_log_down);
		if (fourBtnState[2] == true)
			blue_Btn.setImageResource(R.drawable.vloss_log);
		else
			blue_Btn.setImageResource(R.drawable.vloss_log_down);
		if (fourBtnState[3] == true) {
			red_Btn.setImageResource(R.drawable.alarm_down);
			green_Btn.setImageResource(R.drawable.motion_log_down);
			blue_Btn.setImageResource(R.drawable.vloss_log_down);
			gray_Btn.setImageResource(R.drawable.system_log);
		} else
			gray_Btn.setImageResource(R.drawable.system_log_down);
	}

	private Runnable threadStartAnimating;

	/**
	 * Bound to the thread that constructs the activity, so handleMessage applies the rows there
	 * rather than on logCtrl's worker thread.
	 */
	Handler threadStopAnimating = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("hide Progressbar");
			uiavi.setVisibility(View.GONE);
			uiavi_bg.setVisibility(View.GONE);

			// A button is enabled only when its row has text, so rows past the number read cannot
			// be tapped.
			for (int i = 0; i < MAX_EVENT; i++) {
				Event_Button[i].setText(StrGet[i]);
				if (StrGet[i].equals(""))
					Event_Button[i].setEnabled(false);
				else
					Event_Button[i].setEnabled(true);
			}
		}
	};

	/**
	 * Loads one page of either the system log or the event log into StrGet, then signals the UI
	 * thread to hide the overlay. Synchronized, so a reload tapped during a load waits for it
	 * instead of mixing its rows.
	 */
	private synchronized void logCtrl() {
		System.out.println("=============== logCtrl() =============");

		int readnumber;

		// In system log mode the three event filters are ignored.
		if (fourBtnState[3] == true) {
			eventType = 0x10;

			readnumber = (int) MapCtrl.GetSystemLog_init(dev_name, Type);

			// If a paging request returns no rows, it is retried once in the other direction so
			// the list is not left empty. Type 2 with 0 rows retries with 3, and Type 3 with 0
			// rows retries with 2. Type 0 gets no retry.
			if (readnumber == 0 && Type == 2)
				readnumber = (int) MapCtrl.GetSystemLog_init(dev_name, 3);
			else if (readnumber == 0 && Type == 3)
				readnumber = (int) MapCtrl.GetSystemLog_init(dev_name, 2);

			// All eleven rows are cleared before filling, so rows from a longer earlier page do
			// not linger.
			for (int i = 0; i < MAX_EVENT; i++) {
				StrGet[i] = "";
			}

			for (int i = 0; i < readnumber; i++) {
				StrGet[i] = MapCtrl.GetSystemLogByString(dev_name, i);
			}

		} else {
			// Bit 0x01 is always set, and each enabled filter adds its own bit. For example, red
			// and blue on with green off gives 0x01 | 0x02 | 0x08 = 0x0B.
			eventType = 0x01;
			if (fourBtnState[0] == true)
				eventType |= 0x02;
			if (fourBtnState[1] == true)
				eventType |= 0x04;
			if (fourBtnState[2] == true)
				eventType |= 0x08;

			readnumber = (int) MapCtrl.GetEventLog_init(dev_name, eventType,
					Type);

			if (readnumber == 0 && Type == 2)
				readnumber = (int) MapCtrl.GetEventLog_init(dev_name,
						eventType, 3);
			else if (readnumber == 0 && Type == 3)
				readnumber = (int) MapCtrl.GetEventLog_init(dev_name,
						eventType, 2);

			for (int i = 0; i < MAX_EVENT; i++) {
				StrGet[i] = "";
			}

			for (int i = 0; i < readnumber; i++) {
				StrGet[i] = MapCtrl.GetEventLogByString(dev_name, (short) i);
			}
		}


		// Sent only after StrGet is fully written, so the UI thread never shows a half-filled
		// page.
		threadStopAnimating.sendMessage(threadStopAnimating
				.obtainMessage());
	}


	/**
	 * Acts only in event mode; in system log mode a tap does nothing. The view id is mapped to the
	 * row index.
	 */
	public void Event_Function(View v) {
		if (fourBtnState[3] == false) {
			select = -1;
			switch (v.getId()) {
			case R.id.Event01:
				select = 0;
				break;
			case R.id.Event02:
				select = 1;
				break;
			case R.id.Event03:
				select = 2;
				break;
			case R.id.Event04:
				select = 3;
				break;
			case R.id.Event05:
				select = 4;
				break;
			case R.id.Event06:
				select = 5;
				break;
			case R.id.Event07:
				select = 6;
				break;
			case R.id.Event08:
				select = 7;
				break;
			case R.id.Event09:
				select = 8;
				break;
			case R.id.Event10:
				select = 9;
				break;
			case R.id.Event11:
				select = 10;
				break;
			}

			CharSequence reCam = Event_Button[select].getText();
			handler.post(threadStartAnimating);

			// The channel comes from the first two characters of the row text, minus one. Text
			// starting "03" gives ch 2. The row text must begin with two digits.
			int ch = Integer.valueOf(reCam.subSequence(0, 2).toString())
					.intValue() - 1;

			System.out.println("MM !fourBtnState[3] " + select + " " + ch);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putBoolean("isPlayBack", true);

			bundle.putInt("Select", select);
			bundle.putInt("ch", ch);

			intent.putExtras(bundle);
			// The caller gets result code 2 with isPlayBack, the row index and the channel.
			setResult(2, intent);

			// Clearing killProcess before finish stops onPause from replacing this result with
			// RESULT_CLOSE_ALL.
			killProcess = false;
			this.finish();
		}
	}

	/**
	 * Leaves without setting a result. Clearing killProcess keeps onPause from finishing with
	 * RESULT_CLOSE_ALL.
	 */
	private void back_Btn_Function() {
		killProcess = false;
		this.finish();
	}

	/**
	 * The filter toggles only repaint icons. The list is reloaded only by the gray, reload, up or
	 * down buttons.
	 */
	private void red_Btn_Function() {
		fourBtnState[0] = !fourBtnState[0];
		checkButtonColor();
	}

	private void green_Btn_Function() {
		fourBtnState[1] = !fourBtnState[1];
		checkButtonColor();
	}

	private void blue_Btn_Function() {
		fourBtnState[2] = !fourBtnState[2];
		checkButtonColor();
	}

	/**
	 * Flips system mode, locks the three event filters while it is on, and reloads from a fresh
	 * page with Type 0.
	 */
	private void gray_Btn_Function() {
		handler.post(threadStartAnimating);
		fourBtnState[3] = !fourBtnState[3];

		if (fourBtnState[3] == true) {
			red_Btn.setEnabled(false);
			green_Btn.setEnabled(false);
			blue_Btn.setEnabled(false);
		} else {
			red_Btn.setEnabled(true);
			green_Btn.setEnabled(true);
			blue_Btn.setEnabled(true);
		}

		Type = 0;
		new Thread() {
			public void run() {
				logCtrl();
			}
		}.start();

		checkButtonColor();
	}

	private void reload_Btn_Function() {
		handler.post(threadStartAnimating);
		Type = 0;
		new Thread() {
			public void run() {
				logCtrl();
			}
		}.start();
	}

	/**
	 * Requests the page in mode 2. logCtrl falls back to mode 3 if this returns nothing.
	 */
	private void up_Btn_Function() {

		handler.post(threadStartAnimating);
		Type = 2;
		new Thread() {
			public void run() {
				logCtrl();
			}
		}.start();
	}

	/**
	 * Requests the page in mode 3. logCtrl falls back to mode 2 if this returns nothing.
	 */
	private void down_Btn_Function() {
		handler.post(threadStartAnimating);
		Type = 3;
		new Thread() {
			public void run() {
				logCtrl();
			}
		}.start();
	}

	/**
	 * Finds every view, sizes the buttons from EnterView dimensions, wires the click listeners,
	 * tints the back button and paints the starting filter icons.
	 */
	private void UI_Init() {
		for (int i = 0; i < MAX_EVENT; i++) {
			Event_Button[i] = (Button) findViewById(Event_Button_Id[i]);
		}
		back_Btn = (Button) findViewById(R.id.SearchByEvent_back_Btn);
		back_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		back_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;

		red_Btn = (ImageButton) findViewById(R.id.red_Btn);
		red_Btn.getLayoutParams().width = EnterView.icon_size;
		red_Btn.getLayoutParams().height = EnterView.icon_size;
		green_Btn = (ImageButton) findViewById(R.id.green_Btn);
		green_Btn.getLayoutParams().width = EnterView.icon_size;
		green_Btn.getLayoutParams().height = EnterView.icon_size;
		blue_Btn = (ImageButton) findViewById(R.id.blue_Btn);
		blue_Btn.getLayoutParams().width = EnterView.icon_size;
		blue_Btn.getLayoutParams().height = EnterView.icon_size;
		gray_Btn = (ImageButton) findViewById(R.id.gray_Btn);
		gray_Btn.getLayoutParams().width = EnterView.icon_size;
		gray_Btn.getLayoutParams().height = EnterView.icon_size;

		reload_Btn = (ImageButton) findViewById(R.id.SearchByEvent_reload_Btn);
		reload_Btn.getLayoutParams().width = EnterView.icon_size;
		reload_Btn.getLayoutParams().height = EnterView.icon_size;
		up_Btn = (ImageButton) findViewById(R.id.SearchByEvent_up_Btn);
		up_Btn.getLayoutParams().width = EnterView.icon_size;
		up_Btn.getLayoutParams().height = EnterView.icon_size;
		down_Btn = (ImageButton) findViewById(R.id.SearchByEvent_down_Btn);
		down_Btn.getLayoutParams().width = EnterView.icon_size;
		down_Btn.getLayoutParams().height = EnterView.icon_size;

		this.back_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back_Btn_Function();
			}
		});

		this.red_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				red_Btn_Function();
			}
		});
		this.green_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				green_Btn_Function();
			}
		});
		this.blue_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				blue_Btn_Function();
			}
		});
		this.gray_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gray_Btn_Function();
			}
		});

		this.reload_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reload_Btn_Function();
			}
		});
		this.up_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				up_Btn_Function();
			}
		});
		this.down_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				down_Btn_Function();
			}
		});

		// The back button background must be a StateListDrawable. SRC_ATOP draws the alpha-200
		// tint only over pixels the background already covers.
		StateListDrawable drwBackground_back_Btn = (StateListDrawable) back_Btn
				.getBackground();
		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(200, 73,
				107, 154), PorterDuff.Mode.SRC_ATOP);
		drwBackground_back_Btn.setColorFilter(deepgray);

		checkButtonColor();
	}

	@Override
	public void onAttachedToWindow() {
		// keyguard window type
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

		super.onAttachedToWindow();
	}

	/**
	 * Returns true for BACK and HOME, which are handled here. BACK goes through back_Btn_Function,
	 * HOME finishes with RESULT_CLOSE_ALL, and other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key = true;
		System.out.println("KeyEvent " + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("KeyEvent.KEYCODE_BACK");
			this.back_Btn_Function();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			System.out.println("KeyEvent.KEYCODE_HOME");
			setResult(EnterView.RESULT_CLOSE_ALL);

			this.finish();
		} else
			key = super.onKeyDown(keyCode, event);

		return key;
	}

	/**
	 * Set while the screen is shown. onPause finishes with RESULT_CLOSE_ALL unless an in-app exit
	 * cleared this first.
	 */
	private boolean killProcess = true;

	protected void onPause() {
		System.out.println("onPause");
		if (killProcess) {
			System.out.println("KeyEvent.KEYCODE_HOME");

			setResult(EnterView.RESULT_CLOSE_ALL);
			this.finish();
		}
		super.onPause();
	}

	/**
	 * Sets killProcess again each time the screen returns to the foreground.
	 */
	protected void onResume() {
		System.out.println("onResume");
		killProcess = true;
		super.onResume();
	}
}
