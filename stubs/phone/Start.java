/*
 * The start command: runs the app on the stand-in phone (Robolectric) as a user would open it.
 * It starts the stand-in DVR on two free loopback ports and saves two device entries, one for that
 * DVR with auto-connect and one where nothing answers, then starts the launcher activity EnterView,
 * which opens DeviceList after a second. For -Dphone.seconds (default 10) it prints what the device
 * list shows, then presses back, which ends the app.
 */
package phone;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import ksee.com.kguard.DataBase;
import ksee.com.kguard.DeviceList;
import ksee.com.kguard.EnterView;
import ksee.com.kguard.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Dvr dvr = new Dvr(0, 0);
		dvr.start();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "DVR-1", "127.0.0.1", "" + dvr.ctrlPort(), "" + dvr.dataPort(), "aa", "11", "Y", "0");
		db.addObject("", "DVR-2", "127.0.0.1", "9", "9", "aa", "11", "N", "0");
		db.close();

		ActivityController<EnterView> enter = Phone.launch(EnterView.class, null);
		System.out.println("[phone] EnterView shown");
		ActivityController<DeviceList> list = Phone.follow(enter, DeviceList.class, 5000);
		long seconds = Long.getLong("phone.seconds", 10);
		for (long s = 0; s < seconds; s++) {
			Phone.run(1000);
			ListView rows = list.get().getListView();
			StringBuilder shown = new StringBuilder("[phone] Device List:");
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				int state = shadowOf(row.findViewById(R.id.DeviceState).getBackground()).getCreatedFromResId();
				shown.append("  ").append(((Button) row.findViewById(R.id.enterDeviceView_Btn)).getText())
						.append(state == R.drawable.online ? " (online)" : " (offline)");
			}
			System.out.println(shown);
		}
		System.out.println("[phone] back key");
		list.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dvr.stop();
	}
}
