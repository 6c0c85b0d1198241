package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dvr.Dvr;
import phone.Phone;

/** The app's connection facade logging in to the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class DvrLoginTest {
	private Dvr dvr;

	@After
	public void stop() {
		MapCtrl.DisconnectAllGraph();
		dvr.stop();
	}

	private void connect(String name, String password) throws Exception {
		dvr = App.dvr();
		MapCtrl.StartRunning();
		MapCtrl.SetDeviceAttr(name, "127.0.0.1", dvr.ctrlPort(), dvr.dataPort(), "aa", password, (short) 0, (short) 0);
		MapCtrl.ConnectToDevice(name, true);
	}

	@Test
	public void loginReachesConnected() throws Exception {
		connect("Right", "11");
		assertTrue(Phone.runUntil(() -> MapCtrl.IsDeviceConnected("Right") > 0, 20000));
		assertEquals(1, dvr.logins);
	}

	@Test
	public void wrongPasswordIsNotConnected() throws Exception {
		connect("Wrong", "12");
		assertFalse(Phone.runUntil(() -> MapCtrl.IsDeviceConnected("Wrong") > 0, 3000));
		assertEquals(1, dvr.failedLogins);
		assertEquals(0xA0FF, MapCtrl.IsERROR("Wrong"));
	}
}
