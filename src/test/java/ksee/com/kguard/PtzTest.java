package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PtzTest {

	/** The live view of a fresh stand-in, switched to channel 1 alone. */
	static ActivityController<DeviceView> single(Dvr dvr, String name) {
		App.save(name, dvr, "N");
		ActivityController<DeviceView> live = App.live(App.start(), 0);
		assertTrue(Phone.runUntil(() -> view(live, R.id.LinearLayout22).getVisibility() == View.GONE, 20000));
		click(live, R.id.BTN_choice_CH);
		click(live, R.id.ch_01);
		Phone.run(500);
		return live;
	}

	/** Back to the device list, as the user leaves, then the stand-in is switched off. */
	static void leave(ActivityController<DeviceView> live, Dvr dvr) {
		click(live, R.id.BTN_Back_Choice);
		assertTrue(Phone.runUntil(live.get()::isFinishing, 20000));
		dvr.stop();
	}

	static View view(ActivityController<DeviceView> live, int id) {
		return live.get().findViewById(id);
	}

	static void click(ActivityController<DeviceView> live, int id) {
		assertTrue(view(live, id).performClick());
		Phone.run(100);
	}

	/** Touches v at screen point (x, y), holds it ms milliseconds and lets go. */
	static void hold(View v, float x, float y, long ms) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Phone.run(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		Phone.run(100);
	}

	static void hold(ActivityController<DeviceView> live, int id) {
		hold(view(live, id), 5, 5, 300);
	}

	/** The last n keys the stand-in received, as "press/release code ch param". */
	static String keys(Dvr dvr, int n) {
		List<Dvr.PtzKey> k = dvr.ptzKeys;
		return k.subList(Math.max(0, k.size() - n), k.size()).toString();
	}

	/** J19: the PTZ bars and touches move, zoom, focus and iris camera 1, and start and stop auto-pan and sequence. */
	@Test
	public void barsAndTouchDriveTheCamera() throws Exception {
		Dvr dvr = App.dvr();
		ActivityController<DeviceView> live = single(dvr, "Ptz");
		assertTrue(view(live, R.id.rightarrow_Btn).isEnabled());
		click(live, R.id.rightarrow_Btn);
		assertEquals(View.VISIBLE, view(live, R.id.ptzCtrlBar_0).getVisibility());

		hold(view(live, R.id.picture_01), EnterView.DM_WITDH - 5, EnterView.DM_HEIGHT / 2, 500);
		assertEquals("[press key 3 ch 0 param 0, release key 3 ch 0 param 0]", keys(dvr, 2));
		assertTrue(dvr.ptz[0].pan >= 4);
		hold(view(live, R.id.picture_01), EnterView.DM_WITDH / 2, 5, 300);
		assertTrue(dvr.ptz[0].tilt >= 2);

		hold(live, R.id.zoomin_Btn);
		assertEquals("[press key 4 ch 0 param 0, release key 4 ch 0 param 0]", keys(dvr, 2));
		hold(live, R.id.pan_btn);
		assertTrue(dvr.ptz[0].autoPan);
		hold(live, R.id.zoomout_Btn); // another key ends auto-pan; the pan button starts it again
		hold(live, R.id.pan_btn);
		assertTrue(dvr.ptz[0].autoPan);
		hold(live, R.id.seq_btn);
		assertTrue(dvr.ptz[0].seq);
		hold(view(live, R.id.picture_01), 5, EnterView.DM_HEIGHT / 2, 200); // a move ends the sequence
		hold(live, R.id.seq_btn);
		assertTrue(dvr.ptz[0].seq);
		hold(live, R.id.seq_btn);
		assertFalse(dvr.ptz[0].seq);

		click(live, R.id.rightrow_Btn2);
		assertEquals(View.VISIBLE, view(live, R.id.ptzCtrlBar_1).getVisibility());
		hold(live, R.id.focusout_Btn);
		hold(live, R.id.irisin_Btn);
		assertTrue(dvr.ptz[0].focus > 0 && dvr.ptz[0].iris > 0);
		click(live, R.id.leftrow_Btn2);
		assertEquals(View.VISIBLE, view(live, R.id.ptzCtrlBar_0).getVisibility());
		click(live, R.id.leftrow_Btn);
		assertEquals(View.VISIBLE, view(live, R.id.toolbar1).getVisibility());
		System.out.println("PTZ keys " + dvr.ptzKeys + "\ncam 1: " + dvr.ptz[0]);
		leave(live, dvr);
	}

	/** J20: a preset button and a typed preset number call those presets on camera 1. */
	@Test
	public void presetsAreCalled() throws Exception {
		Dvr dvr = App.dvr();
		ActivityController<DeviceView> live = single(dvr, "Preset");
		click(live, R.id.rightarrow_Btn);
		click(live, R.id.goto_Btn);
		assertEquals(View.VISIBLE, view(live, R.id.ptzCtrlBar_2).getVisibility());
		click(live, R.id.PTZ_Btn3);
		assertEquals("[press key 12 ch 0 param 3]", keys(dvr, 1));
		assertEquals(3, dvr.ptz[0].lastPreset);

		click(live, R.id.goto_Btn);
		click(live, R.id.PTZ_Btn);
		((EditText) view(live, R.id.Goto_Edit)).setText("7");
		click(live, R.id.Goto_Ok_Btn);
		assertEquals(7, dvr.ptz[0].lastPreset);
		assertEquals(View.VISIBLE, view(live, R.id.ptzCtrlBar_0).getVisibility());

		click(live, R.id.goto_Btn);
		click(live, R.id.PTZ_Btn);
		click(live, R.id.Back_mainBar);
		assertEquals(View.INVISIBLE, view(live, R.id.goto_bar).getVisibility());
		leave(live, dvr);
	}

	/** A PTZ key on a link whose login was refused is not reported as sent. */
	@Test
	public void keyWithoutLoginFails() throws Exception {
		Dvr dvr = App.dvr();
		App.connect(dvr, "NoLogin", "12");
		assertTrue(Phone.runUntil(() -> dvr.failedLogins == 1, 10000));
		assertEquals(-1, MapCtrl.SendPTZKeyCode("NoLogin", (short) 0, true, 3, 0));
		MapCtrl.DisconnectAllGraph();
		dvr.stop();
	}

	/** A channel the DVR reports without PTZ leaves the PTZ button disabled. */
	@Test
	public void channelWithoutPtzDisablesButton() throws Exception {
		Dvr dvr = App.dvr();
		dvr.ptzMask = 0x000E;
		ActivityController<DeviceView> live = single(dvr, "NoPtz");
		assertFalse(view(live, R.id.rightarrow_Btn).isEnabled());
		leave(live, dvr);
	}
}
