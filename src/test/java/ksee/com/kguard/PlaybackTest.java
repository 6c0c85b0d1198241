package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	ActivityController<DeviceList> list;
	ActivityController<DeviceView> live;

	/** Opens the live view, then search by time: 2026-05-07 09:30 (the DVR's clock) → playback of the 4-split. */
	private void playFromTime(Dvr dvr, String name) {
		App.save(name, dvr, "N");
		live = App.live(list = App.start(), 0);
		App.ready(live);
		live.get().findViewById(R.id.SearchByTime_Btn).performClick();
		ActivityController<SearchByTime> search = Phone.follow(live, SearchByTime.class, 3000);
		((DatePicker) search.get().findViewById(R.id.DatePicker01)).updateDate(2026, 4, 7);
		TimePicker t = (TimePicker) search.get().findViewById(R.id.TimePicker01);
		t.setHour(9);
		t.setMinute(30);
		search.get().findViewById(R.id.SearchByTime_ok_Btn).performClick();
		Phone.back(search, live, 3000);
		assertTrue(Phone.runUntil(() -> dvr.pbCmd == 2 && App.picture(live, R.id.picture_04) != null, 30000));
	}

	private void leave(Dvr dvr) {
		App.leave(list, live);
		dvr.stop();
	}

	private void tap(int id) {
		live.get().findViewById(id).performClick();
		Phone.run(1500);
	}

	private boolean shown(int id) {
		return live.get().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** J22: search by time plays back the shown channels from the chosen minute. */
	@Test
	public void searchByTimePlaysBackShownChannels() throws Exception {
		Dvr dvr = App.dvr();
		playFromTime(dvr, "Time");
		assertEquals(0x0F, dvr.pbPlayChs);
		assertEquals(0, dvr.liveChs);
		String clock = ((TextView) live.get().findViewById(R.id.labelTimer)).getText().toString();
		assertTrue(clock, clock.startsWith("2026-05-07 09:3"));
		assertTrue(shown(R.id.playbackToolBar));
		leave(dvr);
	}

	/** J25: pause, play, forward, slow, backward, main tools and back, stop → live again. */
	@Test
	public void playbackToolbarDrivesTheStream() throws Exception {
		Dvr dvr = App.dvr();
		playFromTime(dvr, "Tools");
		tap(R.id.playback_PlayAndPause);
		assertEquals(3, dvr.pbCmd);
		long at = dvr.pbSec;
		Phone.run(1000);
		// After pause, the playback second must not move over a further second of run time.
		assertEquals(at, dvr.pbSec);
		tap(R.id.playback_PlayAndPause);
		assertEquals(2, dvr.pbCmd);
		tap(R.id.playback_Forward);
		assertEquals(4, dvr.pbCmd);
		at = dvr.pbSec;
		Phone.run(1000);
		// Forward must move the playback second at least 3 ahead within one second of run time;
		// backward below must move it at least 3 back.
		assertTrue(dvr.pbSec >= at + 3);
		tap(R.id.playback_Rewind); // carries slow forward
		assertEquals(5, dvr.pbCmd);
		tap(R.id.playback_ForwardToEnd); // carries fast backward
		assertEquals(6, dvr.pbCmd);
		at = dvr.pbSec;
		Phone.run(1000);
		assertTrue(dvr.pbSec <= at - 3);

		tap(R.id.playback_gotoMain_Btn);
		assertTrue(shown(R.id.toolbar1));
		assertFalse(shown(R.id.playbackToolBar));
		// While the main tools show during playback, search by time stays disabled.
		assertFalse(live.get().findViewById(R.id.SearchByTime_Btn).isEnabled());
		tap(R.id.rightarrow_Btn);
		assertTrue(shown(R.id.playbackToolBar));

		tap(R.id.playback_Stop_Btn);
		assertFalse(dvr.pbOpen);
		assertEquals(0x0F, dvr.liveChs);
		assertEquals(0, dvr.pbChs);
		assertTrue(shown(R.id.toolbar1));
		assertTrue(Phone.runUntil(() -> App.picture(live, R.id.picture_01) != null, 10000));
		leave(dvr);
	}

	/** J23: an event opened with its period flag plays its channel from the event's time. */
	@Test
	public void eventWithPeriodPlaysItsChannel() throws Exception {
		Dvr dvr = App.dvr();
		App.connect(dvr, "Period", "11");
		assertTrue(Phone.runUntil(() -> MapCtrl.IsDeviceConnected("Period") > 0, 20000));
		Dvr.Event e = dvr.eventLog.get(1);
		_VtOpenPlaybackTag p = new _VtOpenPlaybackTag();
		p.lld.time = e.time();
		p.lld.ch = (short) e.ch();
		p.lld.prealarm_time = (byte) e.prealarm();
		// The event type keeps the event's own type bits and sets 0x80 and 0x10 on top; playback
		// must start at the event time minus its prealarm, on that channel alone.
		p.lld.event_type = (byte) (0x80 | 0x10 | e.type());
		assertEquals(1, MapCtrl.OpenPlayback("Period", p));
		assertEquals(1 << e.ch(), dvr.pbPlayChs);
		assertEquals(e.time() - e.prealarm(), dvr.pbSec);
		// No activities were opened here, so the graphs are disconnected directly instead of
		// through leave.
		MapCtrl.DisconnectAllGraph();
		dvr.stop();
	}
}
