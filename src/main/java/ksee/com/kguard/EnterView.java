/*
 * Startup screen. It shows the enterview layout fullscreen and records the display size. From that
 * it derives static pixel sizes that other screens read, such as EditDevice's button sizes. After
 * one second it opens DeviceList and finishes itself.
 */
package ksee.com.kguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class EnterView extends Activity implements Message_H
{	
	static final int Back_from_DeviceView = 3;
	static final int Back_from_editDevice = 2;
	/**
	 * Result code that EditDevice returns when it closes other than by Cancel, OK or Back; as a
	 * Java int this value is negative.
	 */
	static final int RESULT_CLOSE_ALL = 0xFF00FF00;
	public static int DM_WITDH=0,DM_HEIGHT=0;
	private PowerManager mPowerManager;

	static int DeviceList_icon_size;
	static int DeviceList_Title_Btn_height;
	static int DeviceList_Title_Btn_width;
	static int DeviceList_Table_height;
	static int DeviceList_state_icon_width_size;
	static int DeviceList_state_icon_height_size;
	static int DeviceList_Delete_icon_width_size;
	static int DeviceList_Delete_icon_height_size;
	static int EditDevice_Cancel_reboot_Btn_height_size;
	static int EditDevice_Cancel_reboot_Btn_width_size;
	static int EditDevice_ok_Btn_size;
	static int StatusBarHeight;

	static int back_Btn_height_size;
	static int back_Btn_width_size;
	static int icon_size;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		             			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.enterview);
        
		DisplayMetrics dm = new DisplayMetrics(); 
    	getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	DM_WITDH = dm.widthPixels;
    	DM_HEIGHT = dm.heightPixels; 
    	
    	mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    	mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"BackLight");
    	
    	// Integer division truncates. On a 320x480 display this gives icon_size 32, title buttons
    	// 80 by 45, a back button 53 by 45 and list icons of 32.
    	icon_size = DM_WITDH*32/320;
    	DeviceList_Title_Btn_width = DM_WITDH/4;
    	DeviceList_Title_Btn_height = DM_WITDH/7;
    	back_Btn_width_size=DM_WITDH/6;
	    back_Btn_height_size=DM_WITDH/7;
	    DeviceList_icon_size=DM_WITDH/10;
	    
	    // Width-based sizes use the width and height-based ones use the height. At 320x480 the
	    // state icon is 75 by 30, the delete icon 75 by 36 and a table row 48.
	    DeviceList_state_icon_width_size = DM_WITDH*75/320;
	    DeviceList_state_icon_height_size= DM_HEIGHT*30/480;
	    DeviceList_Delete_icon_width_size =DM_WITDH*75/320;
	    DeviceList_Delete_icon_height_size=DM_HEIGHT/13;
	    DeviceList_Table_height = DM_HEIGHT/10;
	    
	    // At 320x480 the EditDevice Cancel and Reboot buttons are 80 by 45, and OK is 45 square.
	    EditDevice_Cancel_reboot_Btn_width_size=DM_WITDH/4;
	    EditDevice_Cancel_reboot_Btn_height_size= DM_WITDH/7;
	    EditDevice_ok_Btn_size=DM_WITDH/7;
	    
        // Waits 1000 ms off the UI thread, then starts DeviceList and finishes this screen. An
        // interrupt or any other exception is only printed, which leaves this screen open.
        new Thread()  
        { 
        	public void run() 
            { 
              try  
                {    
                	System.out.println("print logo picture");
                	sleep(1000); 
                	Intent intent = new Intent();
                	System.out.println("Enter DeviceList");
                    intent.setClass(EnterView.this,DeviceList.class);
                    startActivity(intent);
                    EnterView.this.finish();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                } 
            }
        }.start();
    }
    
}
