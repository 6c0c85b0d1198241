/*
 * Reads the device name from the starting intent, builds the lamps and toggles, then starts one
 * background thread that reads the outputs once and polls the inputs until onDestroy clears the
 * refreshing flag. That thread never touches views itself; it posts each result to the UI thread
 * through the handler. A toggle tap builds the whole output mask on the UI thread and sends it
 * from a short-lived thread of its own. The killProcess flag decides, at each pause, whether the
 * activity closes quietly or with the close-all result.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

/**
 * Alarm inputs and outputs of one device. The 16 lamps follow MapCtrl.GetAlarmInState, refreshed
 * every second; the 4 toggles show MapCtrl.GetAlarmOutState and a switch sends the new output mask
 * through MapCtrl.TriggerAlarmOut. Network calls run off the UI thread.
 */
public class AlarmIO extends Activity {

	/**
	 * Lamp i shows bit i of alarmIn_State, so this order fixes which input each view stands for;
	 * the 16 entries match the 16 bits of a short.
	 */
	private static final int[] IN_ID = { R.id.ImageView01, R.id.ImageView02, R.id.ImageView03, R.id.ImageView04,
			R.id.ImageView05, R.id.ImageView06, R.id.ImageView07, R.id.ImageView08, R.id.ImageView09,
			R.id.ImageView10, R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14,
			R.id.ImageView15, R.id.ImageView16 };
	private static final int[] OUT_ID = { R.id.ToggleButton01, R.id.ToggleButton02, R.id.ToggleButton03,
			R.id.ToggleButton04 };

	private Button back_Btn;
	private ImageView[] alarmIn = new ImageView[IN_ID.length];
	private ToggleButton[] alarmOut = new ToggleButton[OUT_ID.length];
	private int nowSelectDevice = 0;
	private String dev_name; // device name
	private Handler handler;
	/**
	 * Cleared on the UI thread in onDestroy and read by the poll thread, so it is volatile to make
	 * the change visible there.
	 */
	private volatile boolean refreshing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this precedes the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		// Both extras must be present; dev_name is the key for every MapCtrl call below.
		nowSelectDevice = bundle.getInt("nowSelectDevice");
		dev_name = bundle.getString("dev_name");
		System.out.println("AlarmIO dev_name is " + dev_name + " nowSelectDevice is " + nowSelectDevice);

		setContentView(R.layout.alarmio);
		handler = new Handler();
		UI_init();

		// Set before the thread starts, so the loop runs until onDestroy.
		refreshing = true;
		new Thread() {
			public void run() {
				// Outputs are read only once; after this only the user's taps change the toggles.
				final Alarm_state out = new Alarm_state();
				// Only a result of 1 updates the views; any other result leaves the toggles as
				// they are.
				if (MapCtrl.GetAlarmOutState(dev_name, out) == 1L)
					handler.post(new Runnable() {
						public void run() {
							for (int i = 0; i < alarmOut.length; i++)
								alarmOut[i].setChecked((out.alarmOut_State & (1 << i)) != 0);
						}
					});
				while (refreshing) {
					// A new object each pass, so a runnable still waiting to run keeps its own
					// reading. For example, alarmIn_State 0x0005 lights lamps 1 and 3.
					final Alarm_state in = new Alarm_state();
					if (MapCtrl.GetAlarmInState(dev_name, in) == 1L)
						handler.post(new Runnable() {
							public void run() {
								for (int i = 0; i < alarmIn.length; i++)
									alarmIn[i].setImageResource((in.alarmIn_State & (1 << i)) != 0 ? R.drawable.red : R.drawable.gray);
							}
						});
					try {
						// One reading a second; after onDestroy the thread can still finish its
						// current sleep and make one more read before it exits.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * Sends the outputs as one mask, bit i for output i+1.
	 */
	private void alarmOut_Function() {
		// The whole mask is sent, not just the toggle that changed: with toggles 1 and 2 checked,
		// mask is 0x3.
		long mask = 0;
		for (int i = 0; i < alarmOut.length; i++)
			if (alarmOut[i].isChecked())
				mask |= 1 << i;
		final long value = mask;
		new Thread() {
			public void run() {
				MapCtrl.TriggerAlarmOut(dev_name, value);
			}
		}.start();
	}

	private void UI_init() {
		back_Btn = (Button) findViewById(R.id.AlarmIO_back_Btn);
		back_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		back_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;
		back_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back_Btn_Function();
			}
		});
		// The cast needs a state-list background; the color filter tints every state of the back
		// button.
		StateListDrawable drwBackground_back_Btn = (StateListDrawable) back_Btn.getBackground();
		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154),
				PorterDuff.Mode.SRC_ATOP);
		drwBackground_back_Btn.setColorFilter(deepgray);

		for (int i = 0; i < alarmIn.length; i++) {
			alarmIn[i] = (ImageView) findViewById(IN_ID[i]);
			// Every lamp starts gray until the first successful poll.
			alarmIn[i].setImageResource(R.drawable.gray);
		}
		for (int i = 0; i < alarmOut.length; i++) {
			alarmOut[i] = (ToggleButton) findViewById(OUT_ID[i]);
			// A ToggleButton flips its checked state before the listener runs, so
			// alarmOut_Function already sees the new state.
			alarmOut[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alarmOut_Function();
				}
			});
		}
	}

	/**
	 * Cleared only by the back button. Any other pause finishes the activity with the home result
	 * code.
	 */
	private boolean killProcess = true;

	private void back_Btn_Function() {
		// Cleared first so that the onPause this finish causes does not set the close-all result.
		killProcess = false;
		this.finish();
	}

	@Override
	public void onAttachedToWindow() {
		// keyguard window type
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

		super.onAttachedToWindow();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			killProcess = false;
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home closes the activity with the close-all result, the same as an unplanned pause.
			setResult(EnterView.RESULT_CLOSE_ALL);
			this.finish();
		} else
			key = super.onKeyDown(keyCode, event);

		return key;
	}

	protected void onPause() {
		// Any pause not caused by a back action finishes the activity with the close-all result.
		if (killProcess) {
			setResult(EnterView.RESULT_CLOSE_ALL);
			this.finish();
		}
		super.onPause();
	}

	protected void onResume() {
		// Re-armed on every resume, so only a back action taken while on screen avoids the
		// close-all result.
		killProcess = true;
		super.onResume();
	}

	protected void onDestroy() {
		// Ends the poll loop; the thread exits once its current pass finishes.
		refreshing = false;
		super.onDestroy();
	}
}
