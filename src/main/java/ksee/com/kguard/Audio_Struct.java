package ksee.com.kguard;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Audio both ways. The player thread plays what the device sends (8 kHz mono 16-bit PCM from
 * m_audioQueue); the recorder thread reads the microphone in 4096-byte blocks and hands each to
 * MapCtrl.SendAudioToNetwork while MapCtrl.m_is_capturing_audio holds.
 */
class Audio_Struct {
	static PCMAudioTrack m_player;

	private static MyRecorder m_recorder;
	private static AudioRecord m_record;
	private static Thread m_rec_thread;

	/**
	 * Called again whenever the live audio mask changes, so an existing player is kept.
	 */
	static synchronized void AudioThread_Player_Init() {
		if (m_player == null)
			m_player = new PCMAudioTrack();
	}

	static synchronized void AudioThread_Player_Start() {
		if (m_player != null && m_player.getState() == Thread.State.NEW)
			m_player.start();
	}

	static synchronized void AudioThread_Player_Wakeup() {
		if (m_player != null) // the player checks its queue again under its monitor before wait()
			m_player.Notify_Wakeup();
	}

	static synchronized void AudioThread_Player_Stop() {
		if (m_player != null)
			m_player.free();
		m_player = null;
	}

	static synchronized void AudioThread_Rec_Init() {
		AudioThread_Rec_Stop();
		m_record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 8192);
		m_recorder = new MyRecorder();
		MapCtrl.AudioDataInit();
	}

	static synchronized void AudioThread_Rec_Start() {
		if (m_record == null || m_rec_thread != null)
			return;
		final MyRecorder recorder = m_recorder;
		final AudioRecord record = m_record;
		recorder.running = true;
		record.startRecording();
		m_rec_thread = new Thread() {
			public void run() {
				// SendAudioToNetwork works in whole 4096-byte blocks: 2048 samples, 256 ms.
				byte[] pcm = new byte[4096];
				while (recorder.running && MapCtrl.m_is_capturing_audio) {
					int n = 0;
					while (n < pcm.length && recorder.running) {
						int r = record.read(pcm, n, pcm.length - n);
						if (r <= 0) {
							recorder.running = false;
							break;
						}
						n += r;
					}
					if (n == pcm.length)
						MapCtrl.SendAudioToNetwork(pcm, n);
				}
			}
		};
		m_rec_thread.start();
	}

	static synchronized void AudioThread_Rec_Stop() {
		if (m_recorder != null)
			m_recorder.running = false;
		if (m_rec_thread != null) {
			try {
				m_rec_thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			m_rec_thread = null;
		}
		if (m_record != null) {
			if (m_record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				m_record.stop();
			m_record.release();
			m_record = null;
		}
	}
}
