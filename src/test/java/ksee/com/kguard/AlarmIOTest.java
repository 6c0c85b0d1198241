package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AlarmIOTest {

	/**
	 * lamps counts a lamp as lit only when its drawable is a ColorDrawable of exactly this color.
	 */
	static final int RED = 0xFFE53935;
	static final int[] LAMP = { R.id.ImageView01, R.id.ImageView02, R.id.ImageView03, R.id.ImageView04,
			R.id.ImageView05, R.id.ImageView06, R.id.ImageView07, R.id.ImageView08, R.id.ImageView09,
			R.id.ImageView10, R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14,
			R.id.ImageView15, R.id.ImageView16 };
	static final int[] OUT = { R.id.ToggleButton01, R.id.ToggleButton02, R.id.ToggleButton03, R.id.ToggleButton04 };

	/** The inputs the screen shows lit, as a mask (bit i = lamp i+1). */
	static int lamps(ActivityController<AlarmIO> io) {
		int m = 0;
		for (int i = 0; i < LAMP.length; i++) {
			Drawable d = ((ImageView) io.get().findViewById(LAMP[i])).getDrawable();
			// Any other drawable, such as the gray one or a bitmap, counts as unlit.
			if (d instanceof ColorDrawable && ((ColorDrawable) d).getColor() == RED)
				m |= 1 << i;
		}
		return m;
	}

	/** The outputs the screen shows on, as a mask. */
	static int outputs(ActivityController<AlarmIO> io) {
		int m = 0;
		for (int i = 0; i < OUT.length; i++)
			if (((ToggleButton) io.get().findViewById(OUT[i])).isChecked())
				m |= 1 << i;
		return m;
	}

	/**
	 * The tap in the live view starts AlarmIO; follow returns its controller, waiting up to 3000
	 * ms.
	 */
	static ActivityController<AlarmIO> open(ActivityController<DeviceView> live) {
		live.get().findViewById(R.id.alarmIO_Btn).performClick();
		return Phone.follow(live, AlarmIO.class, 3000);
	}

	/** J21: the screen shows the DVR's inputs and outputs; switching output 2 on reaches the DVR and is read back. */
	@Test
	public void showsInputsAndSetsOutputs() throws Exception {
		Dvr dvr = App.dvr();
		// 0x0005 means inputs 1 and 3 are active; 0x0001 means output 1 is on.
		dvr.alarmIn = 0x0005;
		dvr.alarmOut = 0x0001;
		App.save("Alarm", dvr, "N");
		ActivityController<DeviceView> live = App.live(App.start(), 0);
		ActivityController<AlarmIO> io = open(live);
		// The long wait covers the connection and the first one-second poll.
		assertTrue(Phone.runUntil(() -> lamps(io) == 0x0005 && outputs(io) == 0x0001, 15000));
		// 0x8004 means inputs 3 and 16; the poll should show the change within 5 s.
		dvr.alarmIn = 0x8004;
		assertTrue(Phone.runUntil(() -> lamps(io) == 0x8004, 5000));

		// Output 1 is already on, so switching output 2 on sends the mask 0x0003.
		io.get().findViewById(R.id.ToggleButton02).performClick();
		assertTrue(Phone.runUntil(() -> dvr.alarmOut == 0x0003, 5000));

		io.get().findViewById(R.id.AlarmIO_back_Btn).performClick();
		Phone.back(io, live, 3000);
		// Leaving the screen must not set any output beyond 1 and 2.
		assertEquals(0, dvr.alarmOut & ~0x0003);
		ActivityController<AlarmIO> again = open(live);
		// The reopened screen reads the outputs again from the DVR, so it must show 0x0003.
		assertTrue(Phone.runUntil(() -> outputs(again) == 0x0003, 15000));
		dvr.stop();
	}
}
