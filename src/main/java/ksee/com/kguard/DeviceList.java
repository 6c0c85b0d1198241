/*
 * Shows each device stored in DataBase as a list row with its name and an online or offline icon
 * taken from MapCtrl.IsDeviceConnected, and opens DeviceView or EditDevice for a row. Startup
 * starts MapCtrl, connects devices marked for auto-connect, and runs a refresh loop that posts to
 * reloadHandler every 300 ms; the handler rebuilds DeviceTable on the main thread and redraws
 * through MyAdapter. The text of delete_Btn, "Edit" or "Done", is the mode flag that every row and
 * handler reads. Launching a child activity clears killProcess and stops the refresh;
 * onActivityResult restores both, and any other pause kills the process.
 */
package ksee.com.kguard;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceList extends ListActivity
{
	/**
	 * While true, the refresh loop keeps rescheduling itself. It is cleared when a child activity
	 * opens or edit mode starts, and set again by viewWillAppear or by leaving edit mode.
	 */
	private boolean reloadEnable = true;
	private boolean rotate_mode = false;

	/**
	 * rotate_num is the row whose delete button is shown in edit mode, or -1 for none.
	 * NowSelectDevice is the row drawn blue, or -1. from is the row waiting to be moved by the
	 * spinner, or -1 when no move is pending.
	 */
	private int rotate_num = -1, NowSelectDevice = -1, from = -1;

	private Button add_Btn, delete_Btn;

	/**
	 * Entry 0 of deviceNames is blank and the devices follow in database order, so spinner index i
	 * stands for list row i - 1.
	 */
	private Spinner spinner;
	private List<String> deviceNames;
	private ArrayAdapter<String> adapter;
	private Animation rotateAnimation, alpha;

	/**
	 * Holds one map per database row, with "DeviceName" and a "DeviceState" drawable id; MyAdapter
	 * reads its size and rows, so replacing it and notifying redraws the list.
	 */
	private List<Map<String, Object>> DeviceTable;
	private MyAdapter mAdapter;
	/**
	 * Holder for the row built by the latest getView call; each call overwrites it.
	 */
	private DeviceList_contents List = null;
	private TextView Text_Device_List;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView below, which the platform requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		AnimationUtils.loadAnimation(this, R.anim.translate_animation);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);

		setContentView(R.layout.devicelist);

		// Must run before TableView, which sets an adapter on the spinner found here.
		init_Button();
		DeviceTable = TableView();

		// DeviceTable is already filled above, so the adapter's getCount has a list to read.
		mAdapter = new MyAdapter(this);
		setListAdapter(mAdapter);

		System.out.println("viewDidLoad");
		// viewDidLoad blocks this main thread for about 1 s after starting MapCtrl, before the
		// threads of viewWillAppear are started.
		viewDidLoad();
		System.out.println("viewWillAppear");
		viewWillAppear();

	}

	/**
	 * Runs on create and on each return from a child activity: re-enables refresh, then two
	 * threads wait 1 s and start auto-connect and a new numbered refresh loop.
	 */
	private void viewWillAppear()
	{
		reloadEnable = true;

		new Thread()
		{
			public void run()
			{
				try
				{
					sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				autoConnect();
			}
		}.start();

		new Thread()
		{
			public void run()
			{
				try
				{
					sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				reloadData(++reloadLoop);
			}
		}.start();

	}

	/**
	 * Numbers the refresh loop. Each start takes a new number, so a loop that has not yet seen
	 * reloadEnable cleared ends at its next check instead of running beside the new one.
	 */
	private volatile int reloadLoop = 0;

	// Refreshes the list and keeps rescheduling itself every 300 ms while reloadEnable is set
	private void reloadData(final int loop)
	{
		// The post to reloadHandler is made from a separate thread, so this loop's 300 ms timing
		// does not wait on it.
		new Thread()
		{
			public void run()
			{
				reloadDataOnMainThread();
			}
		}.start();

		try
		{
			Thread.sleep(300);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Each round starts a new thread instead of looping, so the call depth stays at one.
		// Example: a second start sets reloadLoop to 2, and loop 1 wakes, sees 1 != 2 and stops.
		if (reloadEnable && loop == reloadLoop)
		{
			new Thread()
			{
				public void run()
				{
					reloadData(loop);
				}
			}.start();
		}
	}

	private void reloadDataOnMainThread()
	{
		// reloadHandler was created with the activity on the main thread, so its handleMessage
		// runs there, where adapter changes must be made.
		reloadHandler.sendMessage(reloadHandler.obtainMessage());
	}

	/**
	 * Starts MapCtrl, then sleeps 1 s on the calling thread, which is the main thread when called
	 * from onCreate.
	 */
	private void viewDidLoad()
	{
		Log.i("DeviceList", "=== MapCtrl.StartRunning ===");
		new MapCtrl(); // creates the log sizing objects
		MapCtrl.StartRunning();

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each message re-reads the database and connection states into a new DeviceTable, replaces
	 * the spinner entries and redraws the rows.
	 */
	Handler reloadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			DeviceTable = TableView();
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs on a background thread. Column 8 equal to "Y" marks a row for auto-connect; columns 2
	 * to 7 give the name, address, control port, data port, username and password.
	 */
	private void autoConnect()
	{
		Log.i("DeviceList", "=== autoConnect ===");
		DataBase DeviceTableData = new DataBase(this);
		Cursor thisDevice = DeviceTableData.select();
		int count = thisDevice.getCount();

		thisDevice.moveToFirst();

		for (int i = 0; i < count; i++)
		{
			if (thisDevice.getString(8).equals("Y"))
			{
				String dev_name = thisDevice.getString(2), ip_addr = thisDevice.getString(3), username = thisDevice.getString(6), password = thisDevice.getString(7);
				// A port column that is not a decimal integer throws NumberFormatException out of
				// this thread's run.
				int ctrl_port = Integer.valueOf(thisDevice.getString(4)), data_port = Integer.valueOf(thisDevice.getString(5)), flags1 = 0;
				short flags2 = 1;

				// Only devices reporting 0 get attributes set and a connection started, so
				// repeated calls leave connected devices alone.
				if (MapCtrl.IsDeviceConnected(dev_name) == 0)
				{
					MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port, username, password, (short) flags1, flags2);

					Log.i("DeviceList", "=== ConnectToDevice start ===");
					MapCtrl.ConnectToDevice(dev_name, true);
				}
			}
			thisDevice.moveToNext();
		}
		DeviceTableData.close();
		thisDevice.close();
	}

	/**
	 * Stops the refresh and opens DeviceView with the row index as "nowSelectDevice" and PageFrom
	 * 1. The index follows database order, because DeviceTable is built in that order.
	 */
	private void didSelectRowAtIndexPath(int position)
	{
		reloadEnable = false;

		Intent DeviceListIntent = new Intent();
		Bundle mBundle_item = new Bundle();

		DeviceTable = TableView();
		setListAdapter(mAdapter);

		mBundle_item.putInt("nowSelectDevice", position);
		mBundle_item.putInt("PageFrom", 1);

		DeviceListIntent.putExtras(mBundle_item);
		DeviceListIntent.setClass(DeviceList.this, DeviceView.class);

		// Set back to true in onActivityResult when the child activity returns.
		killProcess = false;

		startActivityForResult(DeviceListIntent, 0);
	}

	/**
	 * Opens EditDevice for an existing row; add_Btn_Function uses the same screen with row -1 for
	 * a new device.
	 */
	private void accessoryButtonTappedForRowWithIndexPath(int position)
	{
		Bundle mBundle_item = new Bundle();
		Intent DeviceListIntent = new Intent();

		mBundle_item.putInt("row", position);
		System.out.println("row = " + position);

		reloadEnable = false;

		DeviceListIntent.setClass(DeviceList.this, EditDevice.class);
		DeviceListIntent.putExtras(mBundle_item);

		killProcess = false;

		startActivityForResult(DeviceListIntent, 0);
	}

	/**
	 * Builds the list rows and the spinner entries in one pass over the cursor. Example: with
	 * devices A and B, deviceNames becomes ["", A, B] and mData gets two maps. It runs on every
	 * refresh, and each run gives the spinner a new adapter.
	 */
	private List<Map<String, Object>> TableView()
	{
		DataBase DeviceTableData = new DataBase(this);
		Cursor MyCursor = DeviceTableData.select();
		int count = MyCursor.getCount();
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		deviceNames = new ArrayList<String>();
		deviceNames.add("");

		MyCursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			String dev_name = MyCursor.getString(2);
			deviceNames.add(dev_name);

			map.put("DeviceName", MyCursor.getString(2));

			// Any positive value counts as online; 0 or a negative value shows offline.
			if (MapCtrl.IsDeviceConnected(dev_name) > 0)
			{
				map.put("DeviceState", R.drawable.online);
				
			}
			else
			{
				map.put("DeviceState", R.drawable.offline);
			}
			mData.add(map);
			MyCursor.moveToNext();
		}
		DeviceTableData.close();
		MyCursor.close();

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		from = -1; // a move not picked by now is dropped, or the new adapter's entry 0 would move the row to the top
		spinner.setAdapter(adapter);

		return mData;

	}

	private void commitEditingStyle(int position)
	{
		DataBase DeviceTableData = new DataBase(this);
		Cursor MyCursor = DeviceTableData.select();
		// The name is read while the row still exists, before removeObjectAtIndex deletes it by
		// the same index.
		MyCursor.moveToPosition(position);
		MapCtrl.SetAutoConnect(false, MyCursor.getString(2));
		DeviceTableData.removeObjectAtIndex(position);
		MyCursor.close();
		DeviceTableData.close();

		// The deleted row's selection is cleared, so the row that moves into this index does not
		// show a delete button.
		rotate_mode = false;
		rotate_num = -1;

		DeviceTable = TableView();
		setListAdapter(mAdapter);
	}

	/**
	 * Leaving edit mode restarts the refresh with a new loop number and re-enables Add. Entering
	 * edit mode stops the refresh, so rows are not rebuilt during editing.
	 */
	private void delete_Btn_Function()
	{
		if (delete_Btn.getText().toString().equals("Done"))
		{
			reloadEnable = true;
			new Thread()
			{
				public void run()
				{
					reloadData(++reloadLoop);
				}
			}.start();
			delete_Btn.setText("Edit");

			add_Btn.setEnabled(true);
			rotate_mode = false;
			rotate_num = -1;

		}
		else
		{
			reloadEnable = false;
			delete_Btn.setText("Done");

			add_Btn.setEnabled(false);
		}

		// Redraws the rows so they switch to the controls and icons of the new mode.
		mAdapter.notifyDataSetChanged();
	}

	private void add_Btn_Function()
	{
		System.out.println("add_Btn_Function");

		reloadEnable = false;

		Bundle mBundle_item = new Bundle();
		Intent DeviceListIntent = new Intent();

		mBundle_item.putInt("row", -1);
		DeviceListIntent.setClass(DeviceList.this, EditDevice.class);
		DeviceListIntent.putExtras(mBundle_item);

		killProcess = false;

		startActivityForResult(DeviceListIntent, 0);
	}

	@Override
	protected void onDestroy()
	{

		// A refresh loop still sleeping stops at its next check.
		reloadEnable = false;

		MapCtrl.StopRunning();
		System.exit(0);
		Log.i("DeviceList", "=== KILL Data ===");
		super.onDestroy();
	}

	/**
	 * Sizes the title buttons from EnterView constants, tints them, and wires the spinner used for
	 * reordering and the Add and Edit/Done clicks.
	 */
	private void init_Button()
	{
		add_Btn = (Button) this.findViewById(R.id.add_Btn);
		add_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		add_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;
		add_Btn.setText("Add");

		delete_Btn = (Button) this.findViewById(R.id.delete_Btn);
		delete_Btn.getLayoutParams().width = EnterView.DeviceList_Title_Btn_width;
		delete_Btn.getLayoutParams().height = EnterView.DeviceList_Title_Btn_height;
		delete_Btn.setText("Edit");

		Text_Device_List = (TextView) findViewById(R.id.Text_Device_List);
		Text_Device_List.setText("Device List");

		// Spinner is used to pick the new position when reordering devices
		spinner = (Spinner) findViewById(R.id.Spinner01);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Example: from = 2 and the user picks spinner index 1, so InsertAfter(2, 0) runs.
				// Picking index 3, the row's own entry, moves nothing. The blank entry 0 passes
				// -1.
				if (from != -1 && from != (arg2 - 1))
				{
					Log.i("DeviceList", from + " to " + (arg2 - 1));
					DataBase DeviceTableData = new DataBase(DeviceList.this);
					DeviceTableData.InsertAfter(from, arg2 - 1);
					// TableView also resets from and rebuilds the spinner adapter, so no move is
					// pending afterwards.
					DeviceTable = TableView();
					setListAdapter(mAdapter);
					DeviceTableData.close();
					from = -1;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{
				Log.i("DeviceList", "noting select");
			}
		});

		// The casts below assume both button backgrounds are StateListDrawable; any other drawable
		// throws ClassCastException.
		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(200, 0x49, 0x6B, 0x9A), android.graphics.PorterDuff.Mode.SRC_ATOP);
		StateListDrawable drwBackground_add_Btn =(StateListDrawable) add_Btn.getBackground();
		StateListDrawable drwBackground_delete_Btn = (StateListDrawable) delete_Btn.getBackground();

		drwBackground_add_Btn.setColorFilter(deepgray);
		drwBackground_delete_Btn.setColorFilter(deepgray);
		
		
		add_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				add_Btn_Function();
			}
		});

		delete_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				delete_Btn_Function();
			}
		});
	}

	public void onAttachedToWindow()
	{
		System.out.println("DeviceList onAttachedToWindow");

		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/**
	 * Back and Home kill the process at once, so finish and onDestroy are skipped; other keys get
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		System.out.println("KeyEvent " + keyCode);
		boolean isOK = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			android.os.Process.killProcess(android.os.Process.myPid());

		}
		else if (keyCode == KeyEvent.KEYCODE_HOME)
		{

			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			isOK = super.onKeyDown(keyCode, event);
		}
		return isOK;
	}
	
	// Cleared before starting a child activity so onPause does not kill the process
	private boolean killProcess = true;
	
	
	/**
	 * Sets killProcess back so a later pause kills the process. Results from EnterView either kill
	 * the process or clear the highlight and rerun viewWillAppear.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		killProcess = true;
		
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode)
		{
			case EnterView.RESULT_CLOSE_ALL:
			{
				System.out.println("killProcess");
				System.out.println("killProcess");
				System.out.println("killProcess");
				System.out.println("killProcess");
				Log.i("DeviceList", "killProcess");
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			case EnterView.Back_from_editDevice:
			{
				NowSelectDevice = -1;

				Log.i("DeviceList", "DeviceList Back_from_editDevice");

				viewWillAppear();
				break;
			}
			case EnterView.Back_from_DeviceView:
			{
				Log.i("DeviceList", "DeviceList Back_from_DeviceView");

				NowSelectDevice = -1;

				viewWillAppear();
				// Redraws at once so the blue highlight clears without waiting for the first
				// refresh, which is 1 s away.
				mAdapter.notifyDataSetChanged();

				break;
			}
		}
	}
	/**
	 * Kills the process when the pause was not caused by launching one of this screen's child
	 * activities.
	 */
	protected void onPause()
	{
		super.onPause();
		System.out.println("DeviceList onPause");
		if(killProcess)
		{
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Widgets of one row, stored as the row view's tag.
	 */
	private class DeviceList_contents
	{
		private ImageView Device_State;
		private ImageButton Warning_State_Btn, enterEditDevice_Btn;
		private Button enterDeviceView_Btn, delete_Btn2;

		private LinearLayout List_color;

	}

	/**
	 * Each call of getView inflates a new row instead of reusing convertView, so the listeners and
	 * sizes set there are always fresh.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return DeviceTable.size();
		}

		public Object getItem(int position)
		{
			return DeviceTable.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			List = new DeviceList_contents();
			convertView = mInflater.inflate(R.layout.devicelist2, null);

			List.Warning_State_Btn = (ImageButton) convertView.findViewById(R.id.DeleteState);
			List.Warning_State_Btn.getLayoutParams().width = EnterView.DeviceList_icon_size;
			List.Warning_State_Btn.getLayoutParams().height = EnterView.DeviceList_icon_size;

			List.Device_State = (ImageView) convertView.findViewById(R.id.DeviceState);
			List.Device_State.getLayoutParams().width = EnterView.DeviceList_state_icon_width_size;
			List.Device_State.getLayoutParams().height = EnterView.DeviceList_state_icon_height_size;

			List.enterDeviceView_Btn = (Button) convertView.findViewById(R.id.enterDeviceView_Btn);
			List.enterDeviceView_Btn.getLayoutParams().width = EnterView.DM_WITDH * 2 / 3;
			List.enterDeviceView_Btn.getLayoutParams().height = EnterView.DeviceList_Table_height;

			List.enterEditDevice_Btn = (ImageButton) convertView.findViewById(R.id.enterEditDevice_Btn);
			List.enterEditDevice_Btn.getLayoutParams().width = EnterView.DeviceList_icon_size;
			List.enterEditDevice_Btn.getLayoutParams().height = EnterView.DeviceList_icon_size;

			List.delete_Btn2 = (Button) convertView.findViewById(R.id.delete_Btn2);
			List.delete_Btn2.getLayoutParams().width = EnterView.DeviceList_Delete_icon_width_size;
			List.delete_Btn2.getLayoutParams().height = EnterView.DeviceList_Delete_icon_height_size;

			List.List_color = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
			List.List_color.getLayoutParams().height = EnterView.DeviceList_Table_height;

			List.delete_Btn2.setVisibility(View.GONE);

			// In edit mode, the row equal to rotate_num shows a rotated warning button, hides its
			// edit icon and shows a red delete button that fades in.
			if (delete_Btn.getText().toString().equals("Done"))
			{

				if (rotate_mode && rotate_num == position)
				{
					List.Warning_State_Btn.setAnimation(rotateAnimation);
					List.Warning_State_Btn.startAnimation(rotateAnimation);
					rotateAnimation.setFillAfter(true);

					List.enterEditDevice_Btn.setVisibility(View.GONE);
					

					PorterDuffColorFilter red = new PorterDuffColorFilter(Color.argb(200, 255, 0, 0), android.graphics.PorterDuff.Mode.SRC_ATOP);
					StateListDrawable drwBackground_delete_Btn2 = (StateListDrawable) List.delete_Btn2.getBackground();
					drwBackground_delete_Btn2.setColorFilter(red);
					
					List.delete_Btn2.setVisibility(View.VISIBLE);
					List.delete_Btn2.setAnimation(alpha);
					List.delete_Btn2.startAnimation(alpha);
				}
				else if (!rotate_mode)
				{
					List.Warning_State_Btn.setVisibility(View.VISIBLE);
				}

			}
			else
			{

				// Outside edit mode, the warning button is hidden on every row.
				List.Warning_State_Btn.setVisibility(View.GONE);

			}

			if (NowSelectDevice == position && NowSelectDevice != -1)
			{
				List.List_color.setBackgroundColor(Color.BLUE);
			}

			convertView.setTag(List);

			View.OnClickListener Warning_Btn_Function = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Tapping a new row selects it for delete; tapping the selected row again
					// clears the selection.
					if (rotate_num != position)
					{
						rotate_mode = true;
						rotate_num = position;
					}
					else
					{
						rotate_num = -1;
					}

					mAdapter.notifyDataSetChanged();
				}
			};

			View.OnClickListener didSelectRowAtIndexPath = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// In normal mode this opens DeviceView; in edit mode it only cancels a pending
					// delete.
					if (delete_Btn.getText().toString().equals("Edit"))
					{
						NowSelectDevice = position;
						didSelectRowAtIndexPath(position);
						Log.i("DeviceList", "Enter_DeviceView");
					}
					else
					{
						rotate_num = -1;

						mAdapter.notifyDataSetChanged();
						Log.i("DeviceList", "cancel delete");
					}
				}
			};

			View.OnClickListener accessoryButtonTappedForRowWithIndexPath = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (delete_Btn.getText().toString().equals("Edit"))
					{
						accessoryButtonTappedForRowWithIndexPath(position);
					}
					else 
					{
						// Starts a move: the spinner preselects this row's own entry (position +
						// 1) and opens. Example: row 1 selects index 2, which onItemSelected
						// treats as no move.
						from = position;
						
						adapter.notifyDataSetChanged();
						
						spinner.setSelection(from + 1);
						
						spinner.performClick();
					}
				}
			};

			View.OnClickListener commitEditingStyle = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					commitEditingStyle(position);
				}
			};

			// DeviceState holds a drawable resource id boxed as Integer.
			List.Device_State.setBackgroundResource((Integer) DeviceTable.get(position).get("DeviceState"));
			List.enterDeviceView_Btn.setText((String) DeviceTable.get(position).get("DeviceName"));

			if (delete_Btn.getText().toString().equals("Done"))
			{
				// In edit mode the same button shows the order icon and starts a move instead of
				// opening EditDevice.
				List.enterEditDevice_Btn.setImageResource(R.drawable.order);
			}
			else
			{
				List.enterEditDevice_Btn.setImageResource(R.drawable.enter_edit_device);
			}

			List.Warning_State_Btn.setOnClickListener(Warning_Btn_Function);
			List.enterDeviceView_Btn.setOnClickListener(didSelectRowAtIndexPath);
			List.enterEditDevice_Btn.setOnClickListener(accessoryButtonTappedForRowWithIndexPath);
			List.delete_Btn2.setOnClickListener(commitEditingStyle);
			return convertView;
		}
	}
}
