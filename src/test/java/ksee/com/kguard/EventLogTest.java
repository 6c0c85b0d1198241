package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
	static final int[] ROWS = { R.id.Event01, R.id.Event02, R.id.Event03, R.id.Event04, R.id.Event05, R.id.Event06,
			R.id.Event07, R.id.Event08, R.id.Event09, R.id.Event10, R.id.Event11 };

	ActivityController<DeviceList> list;
	ActivityController<DeviceView> live;
	ActivityController<SearchByEvent> search;

	private void open(Dvr dvr, String name) {
		App.save(name, dvr, "N");
		live = App.live(list = App.start(), 0);
		App.ready(live);
		live.get().findViewById(R.id.SearchByEvent_Btn).performClick();
		search = Phone.follow(live, SearchByEvent.class, 3000);
		loaded();
	}

	private void leave(Dvr dvr) {
		App.leave(list, live);
		dvr.stop();
	}

	/** Waits until the page has loaded (the overlay is gone). */
	private void loaded() {
		View bar = search.get().findViewById(R.id.searchbyevent_bar);
		assertTrue(Phone.runUntil(() -> bar.getVisibility() == View.GONE, 60000));
	}

	private List<String> tap(int id) {
		search.get().findViewById(id).performClick();
		loaded();
		return rows();
	}

	/** The texts of the rows that can be tapped. */
	private List<String> rows() {
		List<String> r = new ArrayList<>();
		for (int id : ROWS) {
			Button b = (Button) search.get().findViewById(id);
			if (b.isEnabled())
				r.add(b.getText().toString());
		}
		return r;
	}

	/** J23: eleven events a page, newest first; filters, paging, reload; a tapped row plays its channel. */
	@Test
	public void eventLogPagesFiltersAndPlaysBackAnEvent() throws Exception {
		Dvr dvr = App.dvr();
		open(dvr, "Events");
		List<String> page = rows();
		assertEquals(11, page.size());
		SimpleDateFormat dvrTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dvrTime.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		assertEquals("01-01-01  " + dvrTime.format(new Date(dvr.eventLog.get(23).time() * 1000L)) + "  Loss", page.get(0));
		assertTrue(page.get(1), page.get(1).startsWith("02-02-01  ") && page.get(1).endsWith("  Motion"));
		assertTrue(page.get(2), page.get(2).startsWith("03-03-01  ") && page.get(2).endsWith("  Alarm"));

		assertEquals(11, tap(R.id.SearchByEvent_down_Btn).size());
		assertEquals(2, tap(R.id.SearchByEvent_down_Btn).size());
		assertEquals(2, tap(R.id.SearchByEvent_down_Btn).size()); // past the end: the last page again
		assertEquals(11, tap(R.id.SearchByEvent_up_Btn).size());
		assertEquals(page, tap(R.id.SearchByEvent_reload_Btn));

		search.get().findViewById(R.id.red_Btn).performClick(); // alarms off
		List<String> noAlarm = tap(R.id.SearchByEvent_reload_Btn);
		assertEquals(11, noAlarm.size());
		for (String r : noAlarm)
			assertFalse(r, r.endsWith("Alarm"));

		search.get().findViewById(ROWS[1]).performClick(); // "02-..": motion on channel 2
		Phone.back(search, live, 3000);
		assertTrue(Phone.runUntil(() -> dvr.pbCmd == 2 && App.picture(live, R.id.picture_02) != null, 30000));
		assertEquals(1 << 1, dvr.pbPlayChs);
		Dvr.Event e = dvr.eventLog.get(22); // the second newest
		assertEquals(e.time() - e.prealarm(), dvr.pbSec, 10);
		assertEquals(0, dvr.liveChs);
		leave(dvr);
	}

	/** J24: the gray button shows the system log with user names and times in the DVR's zone. */
	@Test
	public void systemLogShowsPowerAndLogins() throws Exception {
		Dvr dvr = App.dvr();
		dvr.systemLog.clear();
		dvr.addSysLog(1700000000, 2); // 2023-11-14 22:13:20 UTC, 06:13:20 at UTC+8
		dvr.addSysLog(1700000060, 0x27 + 1);
		open(dvr, "Sys");
		List<String> sys = tap(R.id.gray_Btn);
		assertEquals(3, sys.size()); // newest first: the live view's own login
		assertTrue(sys.get(0), sys.get(0).endsWith("  Login:aa"));
		assertEquals("2023-11-15 06:14:20  Login:admin", sys.get(1));
		assertEquals("2023-11-15 06:13:20  power on", sys.get(2));
		assertEquals(11, tap(R.id.gray_Btn).size()); // back to the event log
		leave(dvr);
	}

	/**
	 * Log calls before a log was read on the connection (the Record stream's settings drop the old
	 * handles), or for a device not in the list, give no rows.
	 */
	@Test
	public void logCallsBeforeAnyReadGiveNoRows() throws Exception {
		Dvr dvr = App.dvr();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.addObject("", "Rec", "127.0.0.1", "" + dvr.ctrlPort(), "" + dvr.dataPort(), "aa", "11", "N", "Record");
		db.close();
		live = App.live(list = App.start(), 0);
		App.ready(live);
		assertEquals("", MapCtrl.GetEventLogByString("Rec", (short) 0));
		assertEquals(0, MapCtrl.GetEventLog_init("Rec", 0x0F, 4));
		assertEquals(0, MapCtrl.GetSystemLog_init("Rec", 4));
		assertEquals(0, MapCtrl.GetEventLog_init("Nobody", 0x0F, 0));
		leave(dvr);
	}

	/** An empty event log shows no rows, and none can be tapped. */
	@Test
	public void emptyLogShowsNoRows() throws Exception {
		Dvr dvr = App.dvr();
		dvr.eventLog.clear();
		open(dvr, "Empty");
		assertEquals(0, rows().size());
		assertEquals(0, tap(R.id.SearchByEvent_down_Btn).size());
		leave(dvr);
	}

	/** J23: the log request that names its device returns the page it asked for, newest first. */
	@Test
	public void namedLogRequestReturnsThePage() throws Exception {
		Dvr dvr = App.dvr();
		GraphCtrl g = App.link(dvr);
		VtGetLog2Tag q = new VtGetLog2Tag();
		q.isEvent = true;
		q.isReset = true;
		q.actType = 1;
		q.readNumber = 11;
		q.srcId = 0xFFFF;
		q.eventType = 0x0F;
		q.alarm_srcId = 0xFFFFFF;
		VtAckGetLogTag2 a = new VtAckGetLogTag2();
		assertEquals(1, g.GetLog("Link", q, a));
		assertEquals(11, a.readNumber);
		assertEquals(dvr.eventLog.stream().mapToInt(Dvr.Event::time).max().getAsInt(), a.data.logListData[0].time);
		App.unlink(g);
		dvr.stop();
	}
}
