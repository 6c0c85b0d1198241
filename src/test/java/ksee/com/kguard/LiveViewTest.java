package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dvr.Dvr;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/** J9: the row's button connects, logs in, opens the data port and shows decoded pictures. */
	@Test
	public void openShowsDecodedPictures() throws Exception {
		Dvr dvr = App.dvr();
		App.save("Live", dvr, "N");
		ActivityController<DeviceView> live = App.live(App.start(), 0);
		Bitmap b = App.picture(live, R.id.picture_01);
		assertEquals(240, b.getHeight());
		assertNotEquals(b.getPixel(10, 10), b.getPixel(340, 230));
		assertEquals(0x0F, dvr.liveChs & 0xFFFF);
		dvr.stop();
	}
}
