/*
 * Plays 8 kHz mono 16-bit PCM frames taken from FrameReceiveQueue.m_audioQueue on its own thread.
 * When the queue is empty, run waits on this object with no timeout, so Notify_Wakeup must be
 * called to resume it. free clears the running flag and wakes the thread. After that the thread
 * stops and releases the player, then empties the shared queue.
 */
package ksee.com.kguard;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class PCMAudioTrack extends Thread
{
	protected volatile boolean	m_keep_running;
	protected AudioTrack			Player;

	PCMAudioTrack()
	{
		super();
		m_keep_running = true;
		// The 8192-byte buffer holds 4096 samples, which is 512 ms at 8000 Hz.
		Player = new AudioTrack ( AudioManager.STREAM_MUSIC,
				                    8000,
				                    AudioFormat.CHANNEL_OUT_MONO,
				                    AudioFormat.ENCODING_PCM_16BIT,
				                    8192,
				                    AudioTrack.MODE_STREAM );
	}

	public void free() {
		m_keep_running = false;
		// Woken whatever its state: run checks the flag again under the monitor before wait().
		Notify_Wakeup();
	}


	@Override
	public void run() {
		Player.play();
		while( m_keep_running ) {
			try
			{
				if( 0 == FrameReceiveQueue.m_audioQueue.size() ) {
					synchronized( this ) {
						if( 0 == FrameReceiveQueue.m_audioQueue.size() && m_keep_running )
							wait();
					}
				}
				else{
					byte[]	data = FrameReceiveQueue.m_audioQueue.take();
					Player.write( data, 0, data.length );
				}
			}
			catch ( InterruptedException e )
			{
				Log.i( "audio_track", e.getMessage() );
			}
		}
		Player.stop();
		Player.release();
		Player = null;

		// Frames left in the shared queue are dropped so they are not read by anything later.
		while( 0 < FrameReceiveQueue.m_audioQueue.size() ) {
			try
			{
				FrameReceiveQueue.m_audioQueue.take();
			}
			catch ( InterruptedException e )
			{
                Log.i( "audio_track", e.getMessage() );
			}
		}
	}

	public synchronized void Notify_Wakeup() {
		notify();
	}
}
