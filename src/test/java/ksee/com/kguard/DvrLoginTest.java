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
		App.connect(dvr, name, password);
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

	/** A device that refuses the connection reports the connect error, not a login error. */
	@Test
	public void unreachableDeviceReportsConnectError() throws Exception {
		dvr = App.dvr();
		dvr.stop();
		App.connect(dvr, "Gone", "11");
		assertTrue(Phone.runUntil(() -> MapCtrl.IsERROR("Gone") != 0, 40000));
		assertEquals((short) 0x8000, MapCtrl.IsERROR("Gone"));
		assertEquals(0, MapCtrl.IsDeviceConnected("Gone"));
	}

	/** PTZ acks the device sends unasked leave the link answering: its system info is still read. */
	@Test
	public void systemInfoIsReadAfterUnaskedPtzAcks() throws Exception {
		connect("Info", "11");
		assertTrue(Phone.runUntil(() -> MapCtrl.IsDeviceConnected("Info") > 0, 20000));
		dvr.send(129, new byte[1 + 93]);
		dvr.send(128, new byte[3 + 20 * 93]);
		_SystemInfo_ info = MapCtrl.GetDeviceInfo("Info");
		assertEquals(16, info.byNumOfCameras);
		assertEquals(0x0102, info.nSWVersion);
	}

	/** A link closed and opened again logs in again. */
	@Test
	public void linkConnectsAgainAfterDisconnect() throws Exception {
		dvr = App.dvr();
		GraphCtrl g = App.link(dvr);
		g.Disconnect_Device(true);
		g.Connect_Device();
		assertTrue(Phone.runUntil(g::Is_Connect_State, 10000));
		assertEquals(2, dvr.logins);
		App.unlink(g);
	}

	/** The system and user blocks written to the device arrive as given. */
	@Test
	public void shareMemoryWritesReachTheDevice() throws Exception {
		dvr = App.dvr();
		GraphCtrl g = App.link(dvr);
		SysData_Tag sys = new SysData_Tag();
		sys.tzone.offset_hour = 5;
		sys.tzone.dst.e_hour = 3;
		assertEquals(1, g.ShareMemAccess(10, sys, sys.SysData_Tag_Size, true));
		assertEquals(4 + 100, dvr.shareMemSet.length);
		assertEquals(10, dvr.shareMemSet[0]);
		assertEquals(5, dvr.shareMemSet[4 + 67]);
		assertEquals(3, dvr.shareMemSet[4 + 77]);
		Auth_Tag auth = new Auth_Tag();
		auth.data[1].username[0] = 'b';
		assertEquals(1, g.ShareMemAccess(5, auth, 559, true));
		assertEquals(4 + 559, dvr.shareMemSet.length);
		assertEquals('b', dvr.shareMemSet[4 + 31]);
		App.unlink(g);
	}
}
