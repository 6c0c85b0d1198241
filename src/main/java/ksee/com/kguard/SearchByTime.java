/*
 * Lets the user pick a date and time for playback and returns it to the caller. onCreate reads
 * dev_name, ch and nowSelectDevice from the intent and seeds mYear through mMinute from the
 * current clock. The picker listeners write into those fields and refresh the text view through
 * updateDisplay. The OK button packs the channel and the chosen fields into a result with code 3
 * and finishes. killProcess, cleared on the in-app exits, decides whether onPause finishes with
 * RESULT_CLOSE_ALL.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class SearchByTime extends Activity {
	
	private int mYear;
	/**
	 * Zero-based, as Calendar and DatePicker supply it. One is added when it is displayed or sent.
	 */
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	private TextView tv;

	private Button back_Btn;
	private ImageButton ok_Btn;
	private DatePicker datepicker;
	private TimePicker timepicker;
	private int nowSelectDevice = 0;
	private String dev_name; // device name
	
	/**
	 * Passed from the incoming bundle into the result unchanged.
	 */
	private int ch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);

		// 透過 Bundle 來取得上一個 activity 傳過來的資料
		Bundle bundle = this.getIntent().getExtras();
		nowSelectDevice = bundle.getInt("nowSelectDevice");
		System.out.println("nowSelectDevice is " + nowSelectDevice);

		dev_name = bundle.getString("dev_name");
		System.out.println("dev_name is " + dev_name);
		
		ch = bundle.getInt("ch");

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		setContentView(R.layout.searchbytime);

		// UI_init finds views in the layout, so it runs after setContentView.
		UI_init();

		tv = (TextView) findViewById(R.id.SearchByTime_Date);
		// updateDisplay writes to tv, so it can run only after tv is looked up.
		updateDisplay();

		datepicker = (DatePicker) findViewById(R.id.DatePicker01);
		// The date picker starts at today's date, and its listener keeps mYear, mMonth and mDay in
		// step with it.
		datepicker.init(mYear, mMonth, mDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay();

					}
				});

		// Only a listener is set here, so mHour and mMinute keep the clock time from onCreate
		// until the user changes the picker.
		timepicker = (TimePicker) findViewById(R.id.TimePicker01);
		timepicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						mHour = hourOfDay;
						mMinute = minute;
						updateDisplay();
					}
				});

	}
	
	/**
	 * Set while the screen is shown. onPause finishes with RESULT_CLOSE_ALL unless the back or OK
	 * button cleared this first.
	 */
	private boolean killProcess = true;

	private void back_Btn_Function() {
		killProcess = false;
		this.finish();
	}

	private void ok_Btn_Function() {
		int year = mYear;
		// Converts to a one-based month. A February pick holds mMonth 1 and is sent as 2.
		int month = mMonth + 1;
		int date = mDay;
		int hour = mHour;
		int minute = mMinute;

		System.out.println(year + " / " + month + "/" + date + " " + hour + ":"
				+ minute);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putBoolean("isPlayBack", true);
		bundle.putInt("ch", ch);
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		bundle.putInt("date", date);
		bundle.putInt("hour", hour);
		bundle.putInt("minute", minute);

		intent.putExtras(bundle);
		// The caller gets result code 3 with isPlayBack, the channel and the five date and time
		// fields.
		setResult(3, intent);
		
		// Clearing killProcess keeps onPause from overriding result code 3 with RESULT_CLOSE_ALL.
		killProcess = false;
		this.finish();
	}

	/**
	 * Shows year/month/day, two spaces, then hour:minute. Every field except the year is padded to
	 * two digits, so hour 9 and minute 5 show as 09:05.
	 */
	private void updateDisplay() {
		tv.setText(new StringBuilder().append(mYear).append("/")
				.append(format(mMonth + 1)).append("/").append(format(mDay))
				.append("  ").append(format(mHour)).append(":")
				.append(format(mMinute)));
	}

	/**
	 * Pads one-character values with a leading zero: 7 becomes "07" and 12 stays "12". The Object
	 * return value goes straight to StringBuilder.append.
	 */
	private Object format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	private void UI_init() {

		back_Btn = (Button) findViewById(R.id.SearchByTime_back_Btn);
		back_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		back_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;
		this.back_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back_Btn_Function();
			}
		});
		StateListDrawable drwBackground_back_Btn = (StateListDrawable) back_Btn
				.getBackground();
		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(200, 73,
				107, 154), PorterDuff.Mode.SRC_ATOP);
		drwBackground_back_Btn.setColorFilter(deepgray);

		ok_Btn = (ImageButton) findViewById(R.id.SearchByTime_ok_Btn);
		ok_Btn.getLayoutParams().width = EnterView.EditDevice_ok_Btn_size;
		ok_Btn.getLayoutParams().height = EnterView.EditDevice_ok_Btn_size;
		this.ok_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ok_Btn_Function();
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		// keyguard window type
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

		super.onAttachedToWindow();
	}
	
	/**
	 * Returns true for BACK and HOME. HOME finishes with RESULT_CLOSE_ALL, and other keys fall
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key = true;

		System.out.println("KeyEvent " + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("KeyEvent.KEYCODE_BACK");

			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			System.out.println("KeyEvent.KEYCODE_HOME");
			
			setResult(EnterView.RESULT_CLOSE_ALL);
			this.finish();
		} else
			key = super.onKeyDown(keyCode, event);

		return key;
	}
	protected void onPause() {
		System.out.println("onPause");
		if (killProcess) {
			System.out.println("killProcess");
			setResult(EnterView.RESULT_CLOSE_ALL);
			this.finish();
		}
		super.onPause();
	}

	/**
	 * Sets killProcess again each time the screen comes back to the foreground.
	 */
	protected void onResume() {
		System.out.println("onResume");
		killProcess = true;
		super.onResume();
	}
}
