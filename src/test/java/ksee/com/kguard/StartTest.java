/*
 * Checks the app's start path under Robolectric: a device row written straight into the database
 * appears, marked offline, in the list that follows the splash screen, and the back key then ends
 * the process.
 */
package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** J1, J2, J29: the splash opens the list, a saved device shows offline, back ends the app. */
	@Test
	public void startListsSavedDeviceOfflineAndBackLeaves() {
		// The row is stored before EnterView launches, so DeviceList already finds it on its first
		// load.
		new DataBase(RuntimeEnvironment.getApplication()).addObject("", "Nobody", "127.0.0.1", "1", "2", "aa", "11", "N", "0");

		ActivityController<EnterView> enter = Phone.launch(EnterView.class, null);
		assertTrue(EnterView.icon_size > 0);
		// The splash must hand over to DeviceList within 3000 ms; the extra second lets the list
		// fill its rows.
		ActivityController<DeviceList> list = Phone.follow(enter, DeviceList.class, 3000);
		Phone.run(1000);

		ListView rows = list.get().getListView();
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Nobody", ((Button) row.findViewById(R.id.enterDeviceView_Btn)).getText().toString());
		// Robolectric's shadow records which resource built the background, so the offline icon is
		// matched by id.
		assertEquals(R.drawable.offline, shadowOf(row.findViewById(R.id.DeviceState).getBackground()).getCreatedFromResId());

		// Back goes straight to onKeyDown, and the test passes only if that kills the app's own
		// process.
		list.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
