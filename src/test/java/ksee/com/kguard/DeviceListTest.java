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
import android.widget.Spinner;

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

	/** Saves a device on 127.0.0.1 at dvr's ports (1 and 2 without one), user aa/11. */
	static void save(String name, Dvr dvr, String auto, String stream) {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", name, "127.0.0.1", "" + (dvr == null ? 1 : dvr.ctrlPort()), "" + (dvr == null ? 2 : dvr.dataPort()), "aa", "11", auto, stream);
		db.close();
	}

	static boolean online(ActivityController<DeviceList> list, int i) {
		return shadowOf(row(list, i).findViewById(R.id.DeviceState).getBackground()).getCreatedFromResId() == R.drawable.online;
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
		save("Home", null, "N", "Extra");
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
		db.close();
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

	/** J5, J28: a port that is not a number is refused by OK and by Reboot; the form stays and nothing is saved. */
	@Test
	public void portNotANumberIsRefused() {
		save("P", null, "N", "Extra");
		String before = stored();
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, row(list, 0).findViewById(R.id.enterEditDevice_Btn));
		field(edit, R.id.controlPort_textField).setText("");
		edit.get().findViewById(R.id.ok_Btn).performClick();
		assertEquals("Port must be a number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		field(edit, R.id.controlPort_textField).setText("67");
		field(edit, R.id.dataPort_textField).setText("6x");
		edit.get().findViewById(R.id.reboot_Btn).performClick();
		assertEquals("Port must be a number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.get().isFinishing());
		assertEquals(before, stored());
	}

	/** J6: Record chosen in the form is saved and the live view asks the DVR for the main stream. */
	@Test
	public void streamChoiceReachesConnection() throws Exception {
		Dvr dvr = App.dvr();
		save("S", dvr, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, row(list, 0).findViewById(R.id.enterEditDevice_Btn));
		((Spinner) edit.get().findViewById(R.id.spinner)).setSelection(1);
		Phone.run(100);
		edit.get().findViewById(R.id.ok_Btn).performClick();
		Phone.back(edit, list, 3000);
		assertTrue(stored().endsWith(",Record"));
		shown(list);
		App.live(list, 0);
		assertEquals(0, dvr.streamCfg);
		dvr.stop();
	}

	/** J3: an auto-connect device connects by itself and shows online; one whose DVR is off stays offline. */
	@Test
	public void autoConnectShowsOnlineOrOffline() throws Exception {
		Dvr dvr = App.dvr(), off = App.dvr();
		off.stop();
		save("Auto", dvr, "Y", "Extra");
		save("Off", off, "Y", "Extra");
		ActivityController<DeviceList> list = App.start();
		assertTrue(Phone.runUntil(() -> online(list, 0), 15000));
		assertEquals(1, dvr.clients());
		Phone.run(2000);
		assertFalse(online(list, 1));
		dvr.stop();
	}

	/** J7: Edit, arm a row, delete it: the row goes and its auto-connect link is dropped. */
	@Test
	public void deleteRemovesRowAndDisconnects() throws Exception {
		Dvr dvr = App.dvr();
		save("Gone", dvr, "Y", "Extra");
		save("Keep", null, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		assertTrue(Phone.runUntil(() -> dvr.clients() == 1 && online(list, 0), 15000));
		list.get().findViewById(R.id.delete_Btn).performClick();
		row(list, 0).findViewById(R.id.DeleteState).performClick();
		View armed = row(list, 0).findViewById(R.id.delete_Btn2);
		assertEquals(View.VISIBLE, armed.getVisibility());
		armed.performClick();
		assertEquals("Keep,127.0.0.1,1,2,aa,11,N,Extra", stored());
		assertEquals("Keep", shown(list));
		assertTrue(Phone.runUntil(() -> dvr.clients() == 0, 10000));
		dvr.stop();
	}

	/** J8: Edit, a row's order icon, pick a place: the row moves after that device. */
	@Test
	public void reorderMovesRowAfterPick() {
		save("A", null, "N", "Extra");
		save("B", null, "N", "Extra");
		save("C", null, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		list.get().findViewById(R.id.delete_Btn).performClick(); // Edit -> Done
		Phone.run(1000);
		row(list, 0).findViewById(R.id.enterEditDevice_Btn).performClick();
		Phone.run(100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Phone.run(100);
		assertEquals("B C A", shown(list));
		list.get().findViewById(R.id.delete_Btn).performClick();
		assertEquals("B C A", shown(list));
		assertTrue(stored().matches("B,.* C,.* A,.*"));
	}

	/** J8: picking a row's own place moves nothing, also when the list refreshes afterwards. */
	@Test
	public void reorderToOwnPlaceKeepsOrder() {
		save("A", null, "N", "Extra");
		save("B", null, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		list.get().findViewById(R.id.delete_Btn).performClick(); // Edit -> Done
		Phone.run(1000);
		row(list, 1).findViewById(R.id.enterEditDevice_Btn).performClick();
		Phone.run(100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		list.get().findViewById(R.id.delete_Btn).performClick();
		assertEquals("A B", shown(list));
	}

	/** J28: Reboot on a saved device that is not connected, confirmed: the DVR reboots. */
	@Test
	public void rebootSendsRebootToDvr() throws Exception {
		Dvr dvr = App.dvr();
		save("R", dvr, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		ActivityController<EditDevice> edit = tap(list, row(list, 0).findViewById(R.id.enterEditDevice_Btn));
		edit.get().findViewById(R.id.reboot_Btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to reboot this device?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.runUntil(() -> dvr.reboots == 1, 30000));
		dvr.stop();
	}

	/**
	 * J27, J29: back from a live view, and the stop the list's onDestroy makes before it ends the
	 * process, pass over a device saved with auto-connect but no address yet, so never connected.
	 */
	@Test
	public void disconnectsPassOverDeviceNeverConnected() throws Exception {
		Dvr dvr = App.dvr();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "NoAddr", "", "1", "2", "aa", "11", "Y", "Extra");
		db.close();
		save("Live", dvr, "N", "Extra");
		ActivityController<DeviceList> list = App.start();
		Phone.run(1600); // auto-connect has run
		App.leave(list, App.live(list, 1));
		MapCtrl.SetAutoConnect(false, "NoAddr"); // as EditDevice's OK does with auto-connect off
		assertEquals(0, MapCtrl.StopRunning());
		dvr.stop();
	}
}
