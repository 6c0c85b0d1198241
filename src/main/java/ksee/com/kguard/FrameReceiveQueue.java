package ksee.com.kguard;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Two process-wide bounded queues of 20 entries, one for Frames and one for audio byte arrays; put
 * blocks when full and take blocks when empty.
 */
public class FrameReceiveQueue
{
	
	static final int MAX_VIDEO_QUEUE_SIZE = 20; 
	static final int MAX_AUDIO_QUEUE_SIZE = 20;
	
	static ArrayBlockingQueue<Frame> m_videoQueue = new ArrayBlockingQueue<Frame>(MAX_VIDEO_QUEUE_SIZE);
	static ArrayBlockingQueue<byte[]> m_audioQueue = new ArrayBlockingQueue<byte[]>(MAX_AUDIO_QUEUE_SIZE);

}
