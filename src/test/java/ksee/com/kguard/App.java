package ksee.com.kguard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import phone.Phone;

/**
 * The app opened as a user opens it: devices saved first, then the launcher activity, the device
 * list, and a row's button to the live view.
 */
class App {

	static Dvr dvr() throws Exception {
		Dvr dvr = new Dvr(0, 0);
		dvr.verbose = false;
		dvr.start();
		return dvr;
	}

	static void save(String name, Dvr dvr, String autoConnect) {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", name, "127.0.0.1", "" + dvr.ctrlPort(), "" + dvr.dataPort(), "aa", "11", autoConnect, "Extra");
		db.close();
	}

	/** Connects the app's facade to the stand-in under a name, user aa, as the live view does. */
	static void connect(Dvr dvr, String name, String password) {
		MapCtrl.StartRunning();
		MapCtrl.SetDeviceAttr(name, "127.0.0.1", dvr.ctrlPort(), dvr.dataPort(), "aa", password, (short) 0, (short) 0);
		MapCtrl.ConnectToDevice(name, true);
	}

	static ActivityController<DeviceList> start() {
		return Phone.follow(Phone.launch(EnterView.class, null), DeviceList.class, 3000);
	}

	/** Taps the row's device button; the live view it opens. */
	static ActivityController<DeviceView> open(ActivityController<DeviceList> list, int row) {
		ListView rows = list.get().getListView();
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.enterDeviceView_Btn).performClick();
		return Phone.follow(list, DeviceView.class, 3000);
	}

	/** Taps the row's device button and waits until the live view shows a picture in its first tile. */
	static ActivityController<DeviceView> live(ActivityController<DeviceList> list, int row) {
		ActivityController<DeviceView> live = open(list, row);
		if (!Phone.runUntil(() -> picture(live, R.id.picture_01) != null, 30000))
			throw new AssertionError("no picture");
		return live;
	}

	/** The decoded picture a tile shows, or null while it shows none. */
	static Bitmap picture(ActivityController<DeviceView> live, int id) {
		Drawable d = ((ImageView) live.get().findViewById(id)).getDrawable();
		if (!(d instanceof BitmapDrawable))
			return null;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getWidth() == 352 ? b : null;
	}

	/** Waits until the live view has connected (its progress overlay is gone), as a user waits to tap. */
	static void ready(ActivityController<DeviceView> live) {
		View busy = live.get().findViewById(R.id.LinearLayout22);
		if (!Phone.runUntil(() -> busy.getVisibility() == View.GONE, 30000))
			throw new AssertionError("still connecting");
	}

	/** A device link of its own to the stand-in, logged in as aa/11, as MapCtrl opens one. */
	static GraphCtrl link(Dvr dvr) {
		GraphCtrl g = new GraphCtrl();
		g.SetDevice("Link", "127.0.0.1");
		g.SetDevicePort(dvr.ctrlPort(), dvr.dataPort());
		g.SetUser("aa", "11");
		g.Connect_Device();
		if (!Phone.runUntil(g::Is_Connect_State, 10000))
			throw new AssertionError("not connected");
		return g;
	}

	static void unlink(GraphCtrl g) {
		g.Disconnect_Device(true);
		g.GraphCtrlExit();
	}

	/** The back key in the live view, then the device list again; the device and the decoder are closed. */
	static void leave(ActivityController<DeviceList> list, ActivityController<DeviceView> live) {
		live.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.back(live, list, 30000);
	}
}
