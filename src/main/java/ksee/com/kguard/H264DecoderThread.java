/*
 * Decodes queued video frames for up to 16 channels on a background thread and hands the resulting
 * bitmaps to a DeviceView. run takes each Frame from the shared FrameReceiveQueue.m_videoQueue and
 * reinitialises that channel's native decoder when the frame's byEncSize changes. It then decodes
 * into one shared pixel buffer and calls Refresh, which sizes the channel bitmap and posts
 * messages to the view's handlers. free sets the stop flag and wakes the thread, after which run
 * releases every decoder and empties the queue.
 */
package ksee.com.kguard;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

class H264DecoderThread extends Thread {
	/**
	 * Sizes every per-channel array, so a frame's ch must be 0 to 15.
	 */
	private static final int MAX_CH = 16;
	/**
	 * Last decoded size per channel, starting at 1x1 so the first decoder init and bitmap get a
	 * nonzero size.
	 */
	private int[] give_width;
	private int[] give_height;

	private int set_CH = 0;
	private int set_time = 0;
	private String set_camName = "";
	
	/**
	 * One-element arrays the native decode fills with the frame size; a zero means no picture was
	 * produced.
	 */
	private int[] out_width;
	private int[] out_height;
	private byte[] mPixel;
	private ByteBuffer buffer;

	private Bitmap[] VideoBit = null;
	private DeviceView m_view;
	
	/**
	 * Last byEncSize seen per channel; the starting -1 makes the first frame on each channel
	 * reinitialise its decoder.
	 */
	private byte[] byEncSize;
	
	public H264DecoderThread(DeviceView view) {
		mPixel = null;
		VideoBit = new Bitmap[MAX_CH];
		byEncSize = new byte[MAX_CH];
		give_width = new int[MAX_CH];
		give_height = new int[MAX_CH];
		out_width = new int[1];
		out_height = new int[1];
		for(int i = 0; i < MAX_CH; i++) {
			byEncSize[i] = -1;
			give_height[i] = 1;
			give_width[i] = 1;
		}
		
		out_width[0] = 0;
		out_height[0] = 0;
		
		h264_stopRequested = false;
	    m_view = view;
	}
	
	/**
	 * Volatile so run sees a stop requested from another thread.
	 */
	volatile boolean h264_stopRequested;
	public void free() {
		h264_stopRequested = true;

		// Without this, a run waiting on an empty queue would not notice the flag.
		Notify_Wakeup();
	}
	
	/**
	 * Null before run creates the bitmaps and after it ends; Refresh may replace the returned
	 * object when the size changes.
	 */
	public Bitmap getSnapShot(int ch_num) {
		return VideoBit[ch_num];
	}

	public void Refresh(int ch_num) {
		this.set_CH = ch_num;

		// Replaces the bitmap only on a size change, for example the first 1x1 bitmap with a
		// 704x480 one.
		if(VideoBit[ch_num].getHeight() != give_height[ch_num] || VideoBit[ch_num].getWidth() != give_width[ch_num]) {
			VideoBit[ch_num] = null;
			VideoBit[ch_num] = Bitmap.createBitmap(give_width[ch_num], give_height[ch_num], Bitmap.Config.RGB_565);
		}
		// copyPixelsFromBuffer advances the position, so start each frame from the beginning
		buffer.rewind();
		VideoBit[ch_num].copyPixelsFromBuffer(buffer);

		// Sends the bitmap itself, so the next same-size frame on this channel overwrites pixels
		// the view holds.
		m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(m_view.MSG_UPDATE_IMAGE, set_CH, 0, VideoBit[set_CH]));
		
		m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(m_view.MSG_UPDATE_CAMERA_TITLE, set_CH, 0, set_camName));
		
		if(set_CH == DeviceView.mainChannel)
			m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, set_time, 0));
	}

	/**
	 * run holds the monitor only while it checks the queue and the stop flag again and waits, so a
	 * Notify_Wakeup sent after a frame is queued or a stop is asked is never lost in between.
	 */
	public void run() {
		// Holds 1920x1080 RGB_565 pixels at 2 bytes each. A decoded frame must fit this when
		// copied in Refresh.
		mPixel = new byte[1920 * 1080 * 2];
		buffer = ByteBuffer.wrap(mPixel);
		
		for(int i = 0; i < MAX_CH; i++) {
			H264Decoder.InitDecoder(give_width[i], give_height[i], i);
			VideoBit[i] = Bitmap.createBitmap(give_width[i], give_height[i], Bitmap.Config.RGB_565);
		}
		Log.i("H264Decoder", "=== H264Decoder run ===");

		while (h264_stopRequested == false) {
			try {
				if (FrameReceiveQueue.m_videoQueue.size() == 0) {
					synchronized (this) {
						// Rechecked under the monitor, so a notify arriving between the first
						// check and wait() cannot be missed.
						if (FrameReceiveQueue.m_videoQueue.size() == 0 && h264_stopRequested == false)
							wait();
					}
				} else {
					Frame NF = FrameReceiveQueue.m_videoQueue.take();
					set_CH = NF.ch;
					set_time = NF.nowTime;
					set_camName = NF.camName;
					if(NF.byEncSize != byEncSize[set_CH]) {
						H264Decoder.UninitDecoder(set_CH);
						// Reopens with the channel's last known size.
						H264Decoder.InitDecoder(give_width[set_CH], give_height[set_CH], set_CH);
						byEncSize[set_CH] = NF.byEncSize;
					}
					
					int ret = H264Decoder.DecoderNal(NF.ch_buffer, NF.bytesRead, mPixel, out_width, out_height, set_CH);
					// A refresh needs a positive result and a nonzero width and height.
					if (ret > 0 && out_width[0] != 0 && out_height[0] != 0) {
						if(out_width[0] != give_width[set_CH] || out_height[0] != give_height[set_CH]) {
							give_width[set_CH] = out_width[0];
							give_height[set_CH] = out_height[0];
						}
						Refresh(set_CH);
					}
					
				}
			} catch (InterruptedException e) {
				// Interruption only logs; the loop ends solely through the stop flag.
				Log.i("H264Decoder", e.getStackTrace() + " - " + e.getMessage());
			}
		}

		for(int i = 0; i < MAX_CH; i++) {
			H264Decoder.UninitDecoder(i);
			VideoBit[i] = null;
		}
		mPixel = null;
		buffer = null;
		VideoBit = null;
		byEncSize = null;
		give_height = null;
		give_width = null;
		out_height = null;
		out_width = null;

		// Discards frames still queued after the stop.
		while (FrameReceiveQueue.m_videoQueue.size() > 0) {
			try {
				FrameReceiveQueue.m_videoQueue.take();
			} catch (InterruptedException e) {
				Log.i("H264Decoder", e.getStackTrace() + " - " + e.getMessage());
			}
		}
		Log.i("H264Decoder", "=== H264Decoder Stop ===");
	}

	public synchronized void Notify_Wakeup() {
		notify();
	}
}
