/*
 * Add-or-edit screen for one device row. onCreate reads the row index from the intent, then fills
 * the form either from that database row or with defaults for a new device, and wires up Cancel,
 * OK and Reboot. OK refuses a name used by another row and refuses ports that are not numbers.
 * Otherwise it copies the form into static fields, starts a background connect and writes the row.
 * The edit field carries the row index, or -1 for a new device, from load to save, and killProcess
 * decides whether onPause closes the screen with RESULT_CLOSE_ALL.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class EditDevice extends Activity
{
	private Button cancel_Btn;
	private Button ok_Btn;
	private EditText deviceType_textField;
	private EditText deviceName_textField;
	private EditText address_textField;
	private EditText controlPort_textField;
	private EditText dataPort_textField;
	private CheckBox autoConnect_uiswitch;
    private EditText userName_textField;
    private EditText password_textField;
	private Button reboot_Btn;
	/**
	 * Row index being edited, or -1 for a new device; it is also the row that the duplicate-name
	 * check skips.
	 */
	private int edit;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * The index order must match the spinner: position 0 is Extra and position 1 is Record.
	 */
	private String[] Video_stream = {"Extra","Record"};
	/**
	 * Stream name saved with the row; the spinner listener keeps it in step, and so do loadDevice
	 * and newDevice.
	 */
	private String Stream_Type;
	/**
	 * Set true on each resume. Only Cancel, a successful OK and Back clear it before leaving, so
	 * any other way out makes onPause close the screen.
	 */
	private boolean killProcess = true;
	
	/**
	 * Static copies of the last accepted form. They are set on the UI thread just before the
	 * connect thread starts, and that thread reads them.
	 */
	static String dev_name;
	static String ip_addr;
	static String username;
	static String password;
	static int data_port;
	static int ctrl_port;
	static String videostream;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {    	
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editdevice);
        
        Set_Button_Edit_Init();
        
        System.out.println("enter EditDevice");
        
        initWithNibName();
  
        viewDidLoad();
        
        // The intent must carry extras holding row; -1 opens a blank form. This assignment
        // overrides the -1 set by initWithNibName.
        edit = getIntent().getExtras().getInt("row");
        
    	if(edit != -1) 
    	{
    		loadDevice(edit);
        }
    	else 
    	{
    		newDevice();
    	}
    }
    
    private void initWithNibName() 
    {
		edit = -1;
	}
    
    private void viewDidLoad() 
    {
	}
    
    private void newDevice() 
    {   	
		DataBase devTable = new DataBase(this);
		
		Cursor deviceTableData = devTable.select();
		
		// The row count plus one names the new device, so with 3 rows it becomes DVR-4. After
		// deletions this can repeat a name (rows DVR-1 and DVR-3 give DVR-3), and the OK check
		// then refuses it.
		int count = deviceTableData.getCount()+1;
    		
		deviceType_textField.setText("");
		deviceName_textField.setText("DVR-"+count);
    	address_textField.setText("");
    	controlPort_textField.setText("67");
    	dataPort_textField.setText("68");
    	userName_textField.setText("aa");
    	
    	spinner.setSelection(0);
    	Stream_Type = "Extra";
    	
    	password_textField.setText("11");
    	autoConnect_uiswitch.setChecked(false);	
    	// Reboot needs a saved device, so it stays disabled for a new one.
    	reboot_Btn.setEnabled(false);
	    edit = -1;
	    
	    devTable.close();
	    deviceTableData.close();
	}
    
    private void loadDevice(int loadNum) 
    {
		DataBase devTable = new DataBase(this);
		
		Cursor deviceTableData = devTable.select();
		
		// edit already equals loadNum here. Columns 1 to 9 then hold type, name, address, control
		// port, data port, user, password, auto-connect flag and stream.
		deviceTableData.moveToPosition(edit);
		
		deviceType_textField.setText(deviceTableData.getString(1));
		deviceName_textField.setText(deviceTableData.getString(2));
    	address_textField.setText(deviceTableData.getString(3));
    	controlPort_textField.setText(deviceTableData.getString(4));
    	dataPort_textField.setText(deviceTableData.getString(5));
    	userName_textField.setText(deviceTableData.getString(6));
    	password_textField.setText(deviceTableData.getString(7));
    	// Anything other than exactly Y, including lowercase y, leaves auto-connect unchecked.
    	if(deviceTableData.getString(8).equals("Y"))
    		autoConnect_uiswitch.setChecked(true);
    	else
    		autoConnect_uiswitch.setChecked(false);
    	
    	// Any exception from reading or comparing column 9, such as a null value, falls back to
    	// Extra.
    	try
    	{
    		if(deviceTableData.getString(9).equals("Extra"))
    		{
    			Stream_Type = "Extra";
    			spinner.setSelection(0);
    		}
    		else
    		{
    			Stream_Type = "Record";	
    			spinner.setSelection(1);
    		}		
    		
    	}
    	catch (Exception e)
    	{
    		Stream_Type = "Extra";
    		spinner.setSelection(0);
    	}


    	reboot_Btn.setEnabled(true);
    	
    	edit = loadNum;
	    	
	    devTable.close();
	    deviceTableData.close();
	}
	
    
	private void cancel_Btn_Function() 
	{
		cancel_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				killProcess = false;
				setResult(EnterView.Back_from_editDevice);
				finish();
			}
		});		
	}
	 
	private void ok_Btn_Function() 
	{
		ok_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				DataBase devTable = new DataBase(EditDevice.this);
				Cursor deviceTableData = devTable.select();
				NSMutableArray saveData;
				
				boolean Is_repeat = false;
				
				// Walks every row. The row being edited is skipped so it can keep its own name,
				// and with edit at -1 all rows are compared. For example, editing row 2 with the
				// name held by row 0 sets Is_repeat and shows the alert; the match is exact and
				// case-sensitive.
				deviceTableData.moveToFirst();
								
				for(int i = 0 ; i < deviceTableData.getCount();i++)
				{
					if(i != edit)
					{
						if(deviceName_textField.getText().toString().equals(deviceTableData.getString(2)))
						{
							Is_repeat = true;
							new AlertDialog.Builder(EditDevice.this).setTitle("Alert").setMessage("Device Name same")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
										
								}
							}).show();
						}
					}
					deviceTableData.moveToNext();
				}
	  
				// The form is read into saveData even when a repeat was found, but it is only used
				// when none was.
				saveData = new NSMutableArray();
				saveData.deviceName = deviceName_textField.getText().toString();
				saveData.deviceType = deviceType_textField.getText().toString();
				saveData.address = address_textField.getText().toString();
				saveData.controlPort = controlPort_textField.getText().toString();
				saveData.dataPort = dataPort_textField.getText().toString();
				saveData.userName = userName_textField.getText().toString();
				saveData.videoStream= Stream_Type;
				saveData.password = password_textField.getText().toString();
				if(autoConnect_uiswitch.isChecked() == true)
					saveData.autoConnect = "Y";
				else
					saveData.autoConnect = "N";

				if(!Is_repeat)
				{
					// The thread below reads these statics, so they are set before it starts.
					dev_name = saveData.deviceName;
					ip_addr = saveData.address;
					// Both port fields must hold decimal integers. Otherwise nothing is saved and
					// the screen stays open, as for a name in use.
					try
					{
						ctrl_port = Integer.parseInt(saveData.controlPort);
						data_port = Integer.parseInt(saveData.dataPort);
					}
					catch (NumberFormatException e)
					{
						portAlert();
						devTable.close();
						deviceTableData.close();
						return;
					}
					username = saveData.userName;
					videostream = saveData.videoStream;
					password = saveData.password;

					// The connect work runs off the UI thread and nothing waits for it, so it may
					// still be running after the row is written and the screen has finished.
					new Thread()
					{
						public void run()
						{
							// Attributes are set and a connection opened only when SetAutoConnect
							// returns true.
							if( MapCtrl.SetAutoConnect( autoConnect_uiswitch.isChecked(), deviceName_textField.getText().toString())==true )
							{
								// The checkbox becomes 1 or 0 and is passed as a short, alongside
								// a fixed short 0.
								int auto = autoConnect_uiswitch.isChecked() ? 1 : 0;
								MapCtrl.SetDeviceAttr(dev_name, ip_addr, ctrl_port, data_port, username ,password, (short)0, (short)auto);
								MapCtrl.ConnectToDevice(dev_name, true);
							}
						}
					}.start();

					// A new device goes through addObject, while an edited one passes its row
					// index to insertObject.
					if(edit == -1)
					{
						System.out.println("addition");
						devTable.addObject(saveData.deviceType,saveData.deviceName,saveData.address,saveData.controlPort,
								saveData.dataPort,saveData.userName,saveData.password,saveData.autoConnect,saveData.videoStream);
					}
					else
					{
						System.out.println("modify");
						devTable.insertObject(edit,saveData.deviceType,saveData.deviceName,saveData.address,saveData.controlPort,
								saveData.dataPort,saveData.userName,saveData.password,saveData.autoConnect,saveData.videoStream);	
					}
					devTable.close();
					deviceTableData.close();

		    		setResult(EnterView.Back_from_editDevice);
					// Cleared before finish so that the coming onPause does not replace this
					// result with RESULT_CLOSE_ALL.
					killProcess = false;
		    		finish();
				}
				else
				{
					// Repeat case: the database and cursor are closed and the screen stays open
					// for another try.
					devTable.close();
					deviceTableData.close();
				}
			}
		});		
	}
	
	private void portAlert()
	{
		new AlertDialog.Builder(EditDevice.this).setTitle("Alert").setMessage("Port must be a number")
		.setPositiveButton("OK", null).show();
	}
	
	
	
	private void reboot_Btn_Function() 
	{
		reboot_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				alertView();
			}
		});		
	}
	
	/**
	 * Field values are captured when the dialog is built, and later edits are ignored. The port
	 * fields must parse as integers, or the port alert shows instead. On OK, the device reboots
	 * through its existing connection, or else through a short-lived GraphCtrl.
	 */
	private void alertView() 
	{
	
		String name=deviceName_textField.getText().toString();
		String ip=address_textField.getText().toString();
        // These locals shadow the static ctrl_port and data_port, so a reboot uses the form's
        // current ports rather than the last saved ones.
        long ctrl_port, data_port;
        try
        {
            ctrl_port=Integer.parseInt(controlPort_textField.getText().toString());
            data_port=Integer.parseInt(dataPort_textField.getText().toString());
        }
        catch (NumberFormatException e)
        {
            portAlert();
            return;
        }
        String userName=userName_textField.getText().toString();
        String password=password_textField.getText().toString();
	
		new AlertDialog.Builder(this).setTitle("Reboot").setMessage("Do you really want to reboot this device?")
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{	
            	dialog.dismiss();
            }
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int whichButton)
			{
            	
	            new Thread()
		        {
		        	public void run()
			        {
		        		// A device that is already connected is rebooted through MapCtrl by name,
		        		// and the form's address, ports and credentials go unused.
		        		if( MapCtrl.IsDeviceConnected(name) > 0 )
		        			MapCtrl.Reboot(name);
						else
						{
							// Not connected: open a temporary connection just to send the reboot
							GraphCtrl gc_ptr = new GraphCtrl();
							gc_ptr.SetDevice(name,ip);
							gc_ptr.SetDevicePort(ctrl_port,data_port);
							gc_ptr.SetUser(userName,password);
							// The device, ports and user are set first; only then does it connect,
							// reboot and end this GraphCtrl with GraphCtrlExit.
							gc_ptr.AutoConnect_Device();
							gc_ptr.Reboot();
							gc_ptr.GraphCtrlExit();	
						}
			        }
		        }.start();
            }
        }).show();

    }
	
	/**
	 * Must run after setContentView, because it looks up views, and every later method relies on
	 * the fields it sets. The sizes come from EnterView statics, which stay 0 unless
	 * EnterView.onCreate has run in this process.
	 */
	private void Set_Button_Edit_Init()
	{
		cancel_Btn = (Button)findViewById(R.id.cancel_Btn);
	    cancel_Btn.getLayoutParams().width=EnterView.EditDevice_Cancel_reboot_Btn_width_size;
	    cancel_Btn.getLayoutParams().height=EnterView.EditDevice_Cancel_reboot_Btn_height_size;
	    cancel_Btn.setText("Cancel");
	    
	    reboot_Btn = (Button)findViewById(R.id.reboot_Btn);
	    reboot_Btn.getLayoutParams().width=EnterView.EditDevice_Cancel_reboot_Btn_width_size;
	    reboot_Btn.getLayoutParams().height=EnterView.EditDevice_Cancel_reboot_Btn_height_size;
	    reboot_Btn.setText("Reboot");
	    
	    ok_Btn = (Button)findViewById(R.id.ok_Btn);
	    ok_Btn.getLayoutParams().width=EnterView.EditDevice_ok_Btn_size;
	    ok_Btn.getLayoutParams().height=EnterView.EditDevice_ok_Btn_size;
	    ok_Btn.setText("OK");
	    
	    TextView deviceType_text = (TextView)findViewById(R.id.TextView01); 
	    deviceType_textField = (EditText)findViewById(R.id.deviceType_textField);
	    // The type field and its label are hidden, yet its text is still loaded and saved, and it
	    // is empty for a new device.
	    deviceType_textField.setVisibility(View.GONE);
	    deviceType_text.setVisibility(View.GONE);
	    deviceName_textField = (EditText)findViewById(R.id.deviceName_textField);
	    address_textField = (EditText)findViewById(R.id.address_textField);
	    controlPort_textField = (EditText)findViewById(R.id.controlPort_textField);
	    dataPort_textField = (EditText)findViewById(R.id.dataPort_textField);
	    userName_textField = (EditText)findViewById(R.id.userName_textField);
	    password_textField = (EditText)findViewById(R.id.password_textField);
	    autoConnect_uiswitch = (CheckBox)findViewById(R.id.autoConnect_uiswitch);
		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Video_stream);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		    public void onItemSelected(AdapterView<?> arg0, View arg1,
		            int arg2, long arg3) 
		    {
		    	// arg2 is the chosen position and indexes Video_stream.
		    	Stream_Type= Video_stream[arg2];
		    }

		    public void onNothingSelected(AdapterView<?> arg0) 
		    {

		    }
		});
		
		// These casts need each button background to be a StateListDrawable; any other drawable
		// throws ClassCastException.
		StateListDrawable drwBackground_cancel_Btn = (StateListDrawable)cancel_Btn.getBackground();
		StateListDrawable drwBackground_reboot_Btn= (StateListDrawable)reboot_Btn .getBackground();
		StateListDrawable drwBackground_ok_Btn = (StateListDrawable)ok_Btn.getBackground();

		// One filter is shared by all three buttons: an RGB 73,107,154 colour at alpha 200.
		// SRC_ATOP draws it only where the background already has pixels.
		PorterDuffColorFilter deepgray = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);

		drwBackground_cancel_Btn.setColorFilter(deepgray);
		drwBackground_reboot_Btn.setColorFilter(deepgray);
		drwBackground_ok_Btn.setColorFilter(deepgray);

	    // The listeners are attached last, after every field they read has been assigned.
	    cancel_Btn_Function();
	    reboot_Btn_Function();
	    ok_Btn_Function();
	}
	
	@Override
	public void onAttachedToWindow()
	{
	    System.out.println("EditDeivce onAttachedToWindow");
	    // Changes the window type before super.onAttachedToWindow. On older Android releases a
	    // keyguard-type window could receive KEYCODE_HOME, which onKeyDown handles.
	    this.getWindow().setType( WindowManager.LayoutParams.TYPE_KEYGUARD);
	    super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled = true;

		System.out.println("KeyEvent "+keyCode);

	    switch(keyCode)
		{
		    // Back leaves the same way Cancel does, with Back_from_editDevice.
		    case KeyEvent.KEYCODE_BACK:
		    	System.out.println("KeyEvent.KEYCODE_BACK");
				killProcess = false;
		    	setResult(EnterView.Back_from_editDevice);
		    	finish();
		    	break;
		
		    // Home leaves with RESULT_CLOSE_ALL but does not clear killProcess, so the onPause
		    // that follows sets the same result and calls finish again.
		    case KeyEvent.KEYCODE_HOME:
		    	System.out.println("KeyEvent.KEYCODE_HOME");
		    	setResult(EnterView.RESULT_CLOSE_ALL);
		    	finish();
		    	break;
		    	
		    default:
				// Other keys keep the default behaviour and return its handled value.
				handled = super.onKeyDown(keyCode, event);
		    	break;
		}
	    	
	    
	    return handled;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("EditDeivce onPause");

		// Leaving the screen any way other than Cancel, a successful OK or Back ends it with
		// RESULT_CLOSE_ALL.
		if(killProcess)
		{
			System.out.println("killProcess");
			setResult(EnterView.RESULT_CLOSE_ALL);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("EditDeivce onResume");
		// Re-arms the close-on-pause rule each time the screen comes back.
		killProcess = true;
	}
	
}
