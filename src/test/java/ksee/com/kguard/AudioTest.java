package ksee.com.kguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import dvr.Dvr;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/** Opens the live view and shows channel 2 alone, as a user does from the channel menu. */
	private static DeviceView single(Dvr dvr) {
		App.save("Audio", dvr, "N");
		ActivityController<DeviceView> live = App.live(App.start(), 0);
		DeviceView v = live.get();
		v.findViewById(R.id.BTN_choice_CH).performClick();
		v.findViewById(R.id.ch_02).performClick();
		assertTrue(Phone.runUntil(() -> dvr.liveChs == 0x0002, 5000));
		assertTrue(v.findViewById(R.id.audioRecv_Btn).isEnabled());
		return v;
	}

	/** Zero crossings of 16-bit little-endian PCM samples. */
	private static int crossings(byte[] pcm, int from, int samples) {
		int n = 0;
		short prev = 0;
		for (int i = from; i < from + samples; i++) {
			short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
			if (i > from && (prev < 0) != (s < 0))
				n++;
			prev = s;
		}
		return n;
	}

	/** J17: audioRecv_Btn turns on the channel's audio; the DVR's tone is written to the AudioTrack. */
	@Test
	public void listenPlaysTheChannelsTone() throws Exception {
		Dvr dvr = App.dvr();
		DeviceView v = single(dvr);
		ByteArrayOutputStream heard = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (heard) {
				heard.write(data, 0, data.length);
			}
		});
		v.findViewById(R.id.audioRecv_Btn).performClick();
		assertTrue(Phone.runUntil(() -> heard.size() >= 4 * 4096, 10000));
		assertEquals(0x0002, dvr.liveAuds);
		byte[] pcm;
		synchronized (heard) {
			pcm = heard.toByteArray();
		}
		// 437.5 Hz at 8 kHz: 112 cycles, 224 zero crossings in each 2048-sample block
		int c = crossings(pcm, 2048, 2048);
		assertTrue("crossings " + c, c >= 220 && c <= 228);
		v.findViewById(R.id.audioRecv_Btn).performClick();
		assertTrue(Phone.runUntil(() -> dvr.liveAuds == 0 && Audio_Struct.m_player == null, 5000));
		dvr.stop();
	}

	/** J18: audioSend_Btn starts the broadcast; the microphone's tone reaches the DVR, decoded. */
	@Test
	public void talkSendsTheMicrophoneToTheDvr() throws Exception {
		Dvr dvr = App.dvr();
		DeviceView v = single(dvr);
		// the microphone hears a 500 Hz tone (16 samples a cycle), amplitude 6000
		int[] pos = new int[1];
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				try {
					Thread.sleep(len / 16); // 16 bytes a millisecond at 8 kHz
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i + 1 < len; i += 2, pos[0]++) {
					short s = (short) (6000 * Math.sin(2 * Math.PI * pos[0] / 16));
					b[off + i] = (byte) s;
					b[off + i + 1] = (byte) (s >> 8);
				}
				return len & ~1;
			}
		});
		v.findViewById(R.id.audioSend_Btn).performClick();
		assertTrue(dvr.talking);
		assertTrue(Phone.runUntil(() -> dvr.audioPackets >= 3, 10000));
		short[] got = dvr.lastAudio;
		assertEquals(2048, got.length);
		int c = 0, peak = 0;
		for (int i = 1; i < got.length; i++) {
			if ((got[i - 1] < 0) != (got[i] < 0))
				c++;
			peak = Math.max(peak, Math.abs(got[i]));
		}
		assertTrue("crossings " + c, c >= 252 && c <= 260); // 128 cycles
		assertTrue("peak " + peak, peak > 5000 && peak < 7000);
		v.findViewById(R.id.audioSend_Btn).performClick();
		assertFalse(dvr.talking);
		long n = dvr.audioPackets;
		Phone.run(1000);
		assertEquals(n, dvr.audioPackets);
		dvr.stop();
	}

	/** J17: a channel change while the device's audio is on keeps that audio on. */
	@Test
	public void channelChangeKeepsAudio() throws Exception {
		Dvr dvr = App.dvr();
		GraphCtrl g = App.link(dvr);
		g.SetLiveAudio((short) 0x0002);
		g.SetLiveChs((short) 0x0003);
		assertTrue(Phone.runUntil(() -> dvr.liveChs == 0x0003, 5000));
		assertEquals(0x0002, dvr.liveAuds);
		g.SetLiveAudio((short) 0);
		App.unlink(g);
		dvr.stop();
	}
}
