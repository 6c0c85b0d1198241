package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dvr.Dvr;
import phone.Phone;

/** J3–J8, J28: the device list's jobs, driven as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	static View row(ActivityController<DeviceList> list, int i) {
		ListView rows = list.get().getListView();
		return rows.getAdapter().getView(i, null, rows);
	}

	/** The names the list shows, in order, after it has refreshed. */
	static String shown(ActivityController<DeviceList> list) {
		Phone.run(1600); // the list refreshes a second after it comes back
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.get().getListView().getAdapter().getCount(); i++)
			s.append(((Button) row(list, i).findViewById(R.id.enterDeviceView_Btn)).getText()).append(' ');
		return s.toString().trim();
	}

	/** The stored rows, columns 2..9 of each joined by commas, rows by spaces. */
	static String stored() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		Cursor c = db.select();
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			for (int col = 2; col <= 9; col++)
				s.append(c.getString(col)).append(col < 9 ? "," : " ");
		}
		c.close();
		db.close();
		return s.toString().trim();
	}

	static ActivityController<EditDevice> tap(ActivityController<DeviceList> list, View button) {
		button.performClick();
		return Phone.follow(list, EditDevice.class, 3000);
	}

	static EditText field(ActivityController<EditDevice> edit, int id) {
		return (EditText) edit.get().findViewById(id);
	}

	/** J4: Add opens the form with defaults; OK saves the device and the list shows it. */
	@Test
	public void addSavesNewDevice() {
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, list.get().findViewById(R.id.add_Btn));
		assertEquals("DVR-1", field(edit, R.id.deviceName_textField).getText().toString());
		assertFalse(edit.get().findViewById(R.id.reboot_Btn).isEnabled());
		field(edit, R.id.deviceName_textField).setText("Home");
		field(edit, R.id.address_textField).setText("127.0.0.1");
		field(edit, R.id.controlPort_textField).setText("6000");
		edit.get().findViewById(R.id.ok_Btn).performClick();
		Phone.back(edit, list, 3000);
		assertEquals("Home,127.0.0.1,6000,68,aa,11,N,Extra", stored());
		assertEquals("Home", shown(list));
	}

	/** J4: a name another row already uses is not saved; the alert shows and the form stays. */
	@Test
	public void addRefusesNameInUse() {
		new DataBase(RuntimeEnvironment.getApplication()).addObject("", "Home", "127.0.0.1", "1", "2", "aa", "11", "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, list.get().findViewById(R.id.add_Btn));
		field(edit, R.id.deviceName_textField).setText("Home");
		edit.get().findViewById(R.id.ok_Btn).performClick();
		Phone.run(200);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Device Name same", shadowOf(alert).getMessage().toString());
		assertFalse(edit.get().isFinishing());
		assertEquals(1, stored().split(" ").length);
	}

	/** J5: a row's edit button loads that row; OK rewrites it, Cancel leaves it. */
	@Test
	public void editRewritesRowAndCancelKeepsIt() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "A", "127.0.0.1", "1", "2", "aa", "11", "N", "Extra");
		db.addObject("", "B", "127.0.0.2", "3", "4", "admin", "123", "N", "Record");
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, row(list, 1).findViewById(R.id.enterEditDevice_Btn));
		assertEquals("127.0.0.2", field(edit, R.id.address_textField).getText().toString());
		assertEquals("admin", field(edit, R.id.userName_textField).getText().toString());
		field(edit, R.id.deviceName_textField).setText("C");
		field(edit, R.id.dataPort_textField).setText("5");
		edit.get().findViewById(R.id.ok_Btn).performClick();
		Phone.back(edit, list, 3000);
		String after = "A,127.0.0.1,1,2,aa,11,N,Extra C,127.0.0.2,3,5,admin,123,N,Record";
		assertEquals(after, stored());
		assertEquals("A C", shown(list));

		edit = tap(list, row(list, 0).findViewById(R.id.enterEditDevice_Btn));
		field(edit, R.id.deviceName_textField).setText("Z");
		edit.get().findViewById(R.id.cancel_Btn).performClick();
		Phone.back(edit, list, 3000);
		assertEquals(after, stored());
	}
}
