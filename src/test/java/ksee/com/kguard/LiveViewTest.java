package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private Dvr dvr;
	private ActivityController<DeviceView> live;

	@After
	public void stop() {
		if (live != null && !live.get().isFinishing())
			live.get().findViewById(R.id.BTN_Back_Choice).performClick();
		Phone.runUntil(() -> live == null || live.get().isFinishing(), 10000);
		if (dvr != null)
			dvr.stop();
	}

	/** Opens the live view of one saved device on a fresh stand-in. */
	private DeviceView open() throws Exception {
		dvr = App.dvr();
		App.save("Live", dvr, "N");
		live = App.live(App.start(), 0);
		return live.get();
	}

	private View view(String name) {
		return live.get().findViewById(live.get().getResources().getIdentifier(name, "id", "ksee.com.kguard"));
	}

	private View tile(int ch) {
		return view(String.format("picture_%02d", ch + 1));
	}

	private String title(int ch) {
		return ((TextView) view(ch == 0 ? "TextView01" : String.format("TextView%02d", ch + 2))).getText().toString();
	}

	/** Channels whose tiles show. */
	private int shown() {
		int m = 0;
		for (int c = 0; c < 16; c++)
			m |= tile(c).getVisibility() == View.VISIBLE ? 1 << c : 0;
		return m;
	}

	/** Waits until the stand-in streams exactly these channels and the tile of ch shows a decoded picture. */
	private void streams(int mask, int ch) {
		assertTrue(Phone.runUntil(() -> dvr.liveChs == mask, 10000));
		((ImageView) tile(ch)).setImageDrawable(null);
		assertTrue(Phone.runUntil(() -> App.picture(live, tile(ch).getId()) != null, 10000));
		assertEquals(mask, shown());
	}

	/** Whether the clock label shows the time now in this zone. */
	private boolean clockIn(String zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone(zone));
		try {
			String t = ((TextView) live.get().findViewById(R.id.labelTimer)).getText().toString();
			return Math.abs(System.currentTimeMillis() - f.parse(t).getTime()) < 5000;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private static void touch(View v, int action, float x) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, 200, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		Phone.run(50);
	}

	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 100);
		touch(v, MotionEvent.ACTION_UP, 100);
	}

	private static AbsoluteLayout.LayoutParams place(View v) {
		return (AbsoluteLayout.LayoutParams) v.getLayoutParams();
	}

	/** J9: the row's button connects, logs in, opens the data port and shows decoded pictures. */
	@Test
	public void openShowsDecodedPictures() throws Exception {
		open();
		Bitmap b = App.picture(live, R.id.picture_01);
		assertEquals(240, b.getHeight());
		assertNotEquals(b.getPixel(10, 10), b.getPixel(340, 230));
		streams(0x0F, 3);
		assertTrue(Phone.runUntil(() -> title(3).equals("CAM04"), 5000));
	}

	/** J9: a camera above 800x600 (the stand-in's 1280x720 clip) shows its decoded pictures too. */
	@Test
	public void openShowsHighResolutionPictures() throws Exception {
		System.setProperty("dvr.clip", "stubs/dvr/clip720.h264");
		try {
			dvr = App.dvr();
		} finally {
			System.clearProperty("dvr.clip");
		}
		App.save("Live", dvr, "N");
		ActivityController<DeviceList> list = App.start();
		live = App.open(list, 0);
		ImageView tile = (ImageView) tile(0);
		assertTrue(Phone.runUntil(() -> tile.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() == 1280, 30000));
		assertEquals(720, ((BitmapDrawable) tile.getDrawable()).getBitmap().getHeight());
	}

	/** J9: a refused password ends in the code's error dialog; its Cancel goes back to the list. */
	@Test
	public void refusedPasswordShowsErrorAndCancelGoesBack() throws Exception {
		dvr = App.dvr();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "Wrong", "127.0.0.1", "" + dvr.ctrlPort(), "" + dvr.dataPort(), "aa", "99", "N", "Extra");
		db.close();
		ActivityController<DeviceList> list = App.start();
		live = App.open(list, 0);
		assertTrue(Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connect Failed!", shadowOf(d).getMessage().toString());
		assertEquals(1, dvr.failedLogins);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.back(live, list, 10000);
		assertEquals(3, shadowOf(live.get()).getResultCode());
	}

	/** J9: a device that can't be connected (here a control port out of range) ends in the same "Connect Failed!" dialog. */
	@Test
	public void refusedConnectionShowsConnectFailed() throws Exception {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "Gone", "127.0.0.1", "70000", "70001", "aa", "11", "N", "Extra");
		db.close();
		ActivityController<DeviceList> list = App.start();
		live = App.open(list, 0);
		assertTrue(Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
		assertEquals("Connect Failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** J9: a data port that failed to connect is connected by the next try. */
	@Test
	public void dataPortConnectsAfterAFailedTry() throws Exception {
		dvr = App.dvr();
		GraphCtrl g = App.link(dvr);
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		g.SetDevicePort(dvr.ctrlPort(), gone.getLocalPort());
		g.starDataPort();
		assertTrue(Phone.runUntil(() -> g.is_ERROR() != 0, 10000));
		Phone.run(6000); // the stand-in gives up waiting for that data connection
		g.SetDevicePort(dvr.ctrlPort(), dvr.dataPort());
		g.starDataPort();
		assertTrue(Phone.runUntil(g::Is_Connect_Data, 10000));
		App.unlink(g);
	}

	/** J10: a channel picked in the channel view shows alone, titled, and only it is streamed. */
	@Test
	public void channelButtonShowsThatChannelAlone() throws Exception {
		DeviceView a = open();
		a.findViewById(R.id.BTN_choice_CH).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.chView).getVisibility());
		a.findViewById(R.id.ch_06).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.chView).getVisibility());
		streams(1 << 5, 5);
		assertTrue(Phone.runUntil(() -> title(5).equals("CAM06"), 5000));
		assertEquals(EnterView.DM_WITDH, place(tile(5)).width);
	}

	/** J11: splits 4 (third page), 9, 16 and 1 show and stream those channels. */
	@Test
	public void splitsShowAndStreamTheirChannels() throws Exception {
		DeviceView a = open();
		int[][] steps = { { R.id.split_Four_Three, 0x0F00, 11 }, { R.id.split_Nine, 0x01FF, 8 },
				{ R.id.split_Sixteen, 0xFFFF, 15 }, { R.id.split_One, 0x0001, 0 } };
		for (int[] s : steps) {
			a.findViewById(R.id.split_Btn).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.splitView).getVisibility());
			a.findViewById(s[0]).performClick();
			streams(s[1], s[2]);
		}
		assertEquals(EnterView.DM_WITDH, place(tile(0)).width);
	}

	/** J12: a tap frames a tile, a picked channel replaces it, and a second tap solos it and back. */
	@Test
	public void tapFramesSwapsAndSolosATile() throws Exception {
		DeviceView a = open();
		View frame = a.findViewById(R.id.camFrame);
		tap(tile(1));
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(place(tile(1)).x, place(frame).x);
		assertEquals(place(tile(1)).y, place(frame).y);
		a.findViewById(R.id.BTN_choice_CH).performClick();
		a.findViewById(R.id.ch_07).performClick();
		streams(0x4D, 6);
		assertEquals(place(tile(1)).x, place(tile(6)).x);
		assertEquals(View.INVISIBLE, frame.getVisibility());

		tap(tile(2));
		tap(tile(2));
		streams(0x04, 2);
		tap(tile(2));
		tap(tile(2));
		streams(0x4D, 0);

		tap(tile(3));
		assertEquals(View.VISIBLE, frame.getVisibility());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, frame.getVisibility());
	}

	/** J13: in single view a drag past half the width goes to the next channel, back the other way. */
	@Test
	public void swipeGoesToNextAndPreviousChannel() throws Exception {
		DeviceView a = open();
		a.findViewById(R.id.split_Btn).performClick();
		a.findViewById(R.id.split_One).performClick();
		streams(0x1, 0);
		float far = EnterView.DM_WITDH / 2 + 20;
		touch(tile(0), MotionEvent.ACTION_DOWN, far + 10);
		touch(tile(0), MotionEvent.ACTION_MOVE, 10);
		touch(tile(0), MotionEvent.ACTION_UP, 10);
		streams(0x2, 1);
		touch(tile(1), MotionEvent.ACTION_DOWN, 10);
		touch(tile(1), MotionEvent.ACTION_MOVE, far + 10);
		touch(tile(1), MotionEvent.ACTION_UP, far + 10);
		streams(0x1, 0);
		assertEquals(0, place(tile(0)).x);
	}

	/** J14: turned to landscape the bars hide and the tiles fill the screen; portrait brings them back. */
	@Test
	public void landscapeIsFullScreen() throws Exception {
		DeviceView a = open();
		RuntimeEnvironment.setQualifiers("+land");
		Configuration c = new Configuration(a.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		live.configurationChange(c);
		Phone.run(200);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.bar).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.FrameLayout02).getVisibility());
		int h = EnterView.DM_WITDH / 2;
		assertEquals(h, place(tile(0)).height);
		assertEquals(EnterView.DM_HEIGHT / 2 - h * 4 / 3, place(tile(0)).x);
		assertEquals(h, place(tile(3)).y);
		RuntimeEnvironment.setQualifiers("+port");
		c.orientation = Configuration.ORIENTATION_PORTRAIT;
		live.configurationChange(c);
		Phone.run(200);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bar).getVisibility());
		assertEquals(EnterView.DM_WITDH / 2, place(tile(0)).width);
	}

	/** J15: picking another device in the spinner closes the old connection and shows the new one. */
	@Test
	public void spinnerSwitchesDevice() throws Exception {
		Dvr first = App.dvr();
		first.dstEnable = true;
		first.tzIndex = 56;
		try {
			dvr = App.dvr();
			App.save("Live", first, "N");
			App.save("Other", dvr, "N");
			live = App.live(App.start(), 0);
			((Spinner) live.get().findViewById(R.id.mySpinner)).setSelection(1);
			assertTrue(Phone.runUntil(() -> dvr.logins == 1, 30000));
			streams(0x0F, 0);
			assertEquals(0, MapCtrl.IsDeviceConnected("Live"));
			assertEquals(0, first.liveChs);
			assertTrue(Phone.runUntil(() -> clockIn("GMT+08:00"), 10000));
		} finally {
			first.stop();
		}
	}

	/** J15: while a picked device does not answer, the screen is not held: it stays busy, and Back returns to the list. */
	@Test
	public void switchToSilentDeviceKeepsScreenResponsive() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			dvr = App.dvr();
			App.save("Live", dvr, "N");
			DataBase db = new DataBase(RuntimeEnvironment.getApplication());
			db.addObject("", "Silent", "127.0.0.1", "" + silent.getLocalPort(), "" + silent.getLocalPort(), "aa", "11", "N", "Extra");
			db.close();
			ActivityController<DeviceList> list = App.start();
			live = App.live(list, 0);
			((Spinner) live.get().findViewById(R.id.mySpinner)).setSelection(1);
			long t = System.currentTimeMillis();
			Phone.run(10000); // the switch connects after 2 s or more, then waits for the login answer
			assertTrue(System.currentTimeMillis() - t < 30000); // a held screen takes the whole 40 s wait
			assertEquals(View.VISIBLE, live.get().findViewById(R.id.LinearLayout22).getVisibility());
			live.get().findViewById(R.id.BTN_Back_Choice).performClick();
			Phone.back(live, list, 30000);
		}
	}

	/** J16: the snapshot button writes the 640x480 JPEG composed from the decoded pictures. */
	@Test
	public void snapshotWritesJpeg() throws Exception {
		DeviceView a = open();
		streams(0x0F, 3);
		a.findViewById(R.id.screenPrint_Btn).performClick();
		File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/dvr_image").listFiles();
		assertEquals(1, files.length);
		byte[] jpeg = java.nio.file.Files.readAllBytes(files[0].toPath());
		Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(640, b.getWidth());
		assertEquals(480, b.getHeight());
		assertNotEquals(b.getPixel(5, 5), b.getPixel(315, 235));
	}

	/** J26: the clock shows the main channel's frame time in the DVR's time zone (a named zone with DST). */
	@Test
	public void clockShowsFrameTimeInDvrZone() throws Exception {
		dvr = App.dvr();
		dvr.dstEnable = true;
		dvr.tzIndex = 34;
		App.save("Live", dvr, "N");
		live = App.live(App.start(), 0);
		assertTrue(Phone.runUntil(() -> clockIn("Asia/Tehran"), 10000));
	}

	/** J27: back closes the connection, stops the decoder and returns result 3 to the refreshed list. */
	@Test
	public void backClosesAndReturnsToList() throws Exception {
		dvr = App.dvr();
		App.save("Live", dvr, "N");
		ActivityController<DeviceList> list = App.start();
		live = App.live(list, 0);
		Thread decoder = H264Decoder.m_decoder;
		live.get().findViewById(R.id.BTN_Back_Choice).performClick();
		Phone.back(live, list, 20000);
		assertEquals(3, shadowOf(live.get()).getResultCode());
		assertNull(H264Decoder.m_decoder);
		decoder.join(5000);
		assertFalse(decoder.isAlive());
		assertEquals(0, MapCtrl.IsDeviceConnected("Live"));
		assertTrue(Phone.runUntil(() -> dvr.liveChs == 0, 5000));
		ListView rows = list.get().getListView();
		assertTrue(Phone.runUntil(() -> R.drawable.offline == shadowOf(rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.DeviceState).getBackground()).getCreatedFromResId(), 5000));
	}
}
